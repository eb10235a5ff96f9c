/*
 * Drives one full run of the game under Robolectric against the BackendStandIn server on port
 * 9001. MainActivity is built first, then Wi-Fi, a fixed ANDROID_ID, disk block counts and
 * available memory are set, so the SDK calls that follow get known answers. The calls then run in
 * turn: banners, the offer wall, a native dialog, disk and memory queries, device ids, a
 * trim-memory callback, a publisher session, and the event tracker. Each one prints what it
 * produced. After each asynchronous call, Host.await idles the main looper until the result is
 * there. Later waits count log lines and requests that earlier steps made, so the steps depend on
 * this order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import backend.BackendStandIn;
import backend.Host;

import com.cybeto.sdk.common.Dispatcher;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.Settings2;
import com.cybeto.sdk.common.TimeStore;
import com.cybeto.sdk.common.category.EventCategory;
import com.cybeto.sdk.common.events.EventTracker;
import com.ixlalio.android_plugin.IxlalioCaller;
import com.ixlalio.android_plugin.Location;
import com.ixlalio.banner.Banner;
import com.ixlalio.offers.OfferWallItem;
import com.ixlalio.offers.SendImpressionsCallback;
import com.ixlalio.sdk.Publisher;
import com.welvotia.activities.MainActivity;
import com.welvotia.utils.DialogUtils;
import com.welvotia.utils.DiskUtils;
import com.welvotia.utils.UDID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * The start: Robolectric is the Android host, the stand-in back end answers on 127.0.0.1, and
 * this class makes the calls that the game's Unity scripts and the SDK's users make.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		final BackendStandIn server = Host.server();
		// setup() takes the activity through create, start and resume, so its content view exists
		// for the banner lookups below.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.wifi(activity);
		// A fixed value for UDID.getAndroidId to read back near the end.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Block counts for the files directory: 1000000 in all, 400000 free and 250000 available
		// to the app. A StatFs query on that path, such as the disk-space call below, sees these.
		ShadowStatFs.registerStats(activity.getFilesDir(), 1000000, 400000, 250000);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1536 << 20 is 1536 × 1048576 = 1610612736 bytes, or 1.5 GiB, reported as available
		// memory.
		memory.availMem = 1536L << 20;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		Publisher publisher = IxlalioCaller.getIxlalio(activity, "welvotia-app", "welvotia-secret");
		// Sandbox mode keeps requests on the back end running on this machine. With it off they go
		// to the live back end, which is not reachable here.
		publisher.setSandboxEnabled(true);

		IxlalioCaller.askForBanners(activity, new Location[]{
				new Location("top", 0, 0, 320, 50), new Location("bottom", 0, 430, 0, 50)});
		final ViewGroup content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Banners are added only after the back end answers, so the loop below waits until both
		// are children of the content view.
		Host.await(() -> banners(content).size() == 2);
		for (Banner banner : banners(content)) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
			System.out.println("banner '" + banner.getEntity().getLocationName() + "' drawn at " + lp.leftMargin + "," + lp.topMargin
					+ " size " + lp.width + "x" + lp.height + ": " + shadowOf(banner).getLastLoadDataWithBaseURL().data);
		}
		Banner first = banners(content).get(0);
		// The close link is passed to the banner's WebViewClient as a page click would be. The
		// removal comes a second later, so the looper clock is moved on one second before
		// counting.
		shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "ixlalio://close");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("after ixlalio://close: " + banners(content).size() + " banner(s) left");

		IxlalioCaller.getOffers();
		// getOffers returns at once; isResponse turns true when sResponse has been published.
		Host.await(() -> IxlalioCaller.isResponse);
		for (OfferWallItem offer : IxlalioCaller.sResponse)
			System.out.println("offer: " + offer.getName() + ", payout " + offer.getPayout() + ", campaign " + offer.getCampaignId());

		DialogUtils.showAlertDialogOkCancel("Enjoying Welvotia?", "Rate us", "OK", "Later");
		Host.await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getMessage() + "; pressing OK");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK logs one message under the Unity tag. Waiting for exactly one keeps the
		// later printout of that tag in a known state.
		Host.await(() -> ShadowLog.getLogsForTag("Unity").size() == 1);

		String files = activity.getFilesDir().getAbsolutePath();
		System.out.println("free disk space of " + files + ": " + DiskUtils.getAvailableDiskSpace(files) + " bytes");
		System.out.println("available memory: " + DiskUtils.getAvailableMemory() + " bytes, low: " + DiskUtils.isLowMemory());
		System.out.println("storage folder: " + DiskUtils.getStorageDir());

		final String[] ids = new String[2];
		// Runs off the main thread. join both waits for the thread and makes its writes to ids
		// visible here.
		Thread unity = new Thread(() -> {
			ids[0] = UDID.getGoogleAID();
			ids[1] = UDID.getAndroidId();
		});
		unity.start();
		unity.join();
		System.out.println("advertising id: " + ids[0] + ", ANDROID_ID: " + ids[1]);

		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// Prints every Unity-tag message, including the dialog result logged earlier.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("Unity received: " + item.msg);

		publisher.startSession();
		publisher.sendAction("level_complete");
		final boolean[] impressions = new boolean[2];
		// The callback writes both flags; impressions[0] only marks that it ran, so the wait below
		// can tell "not yet" apart from a false result.
		publisher.sendImpressions(new ArrayList<Long>(Arrays.asList(101L, 0L, 102L)), new SendImpressionsCallback() {
			@Override
			public void onSendImpressionsResult(boolean success) {
				impressions[0] = true;
				impressions[1] = success;
			}
		});
		publisher.stopSession();
		// sendAction above is the only action request so far, so exactly one GET /action means it
		// has arrived.
		Host.await(() -> impressions[0] && count(server, "GET /action") == 1);
		System.out.println("impressions sent: " + impressions[1]);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics"))
			System.out.println("analytics: " + item.msg);

		EventTracker tracker = new EventTracker(activity, new Dispatcher(),
				new Settings2("device-1", true, "https://localhost:9001/events"), new TimeStore(), "welvotia-app");
		tracker.setEnabled(true);
		// trackServiceFailed below is in neither allowed category, so it is not recorded.
		tracker.setAllowedCategories(EnumSet.of(EventCategory.OFFERING, EventCategory.REWARD));
		tracker.setPublisherId("welvotia-app");
		tracker.setSessionId("session-1");
		tracker.trackOpen("advertiser-7");
		tracker.trackImpression("advertiser-7", 1500, 1, "banner", 101);
		tracker.trackClaim(new Reward("advertiser-7", 25, 101), true);
		tracker.trackServiceFailed("not an allowed category");
		// A fresh TimeStore reads 0, so in test mode the one-minute interval has long passed and
		// this flush posts.
		tracker.flushIfDue();
		System.out.println("events flushed; the stand-in back end saw " + server.requests.size() + " requests in all");
	}

	/**
	 * Collects only the Banner children of the content view, in child order, so index 0 is the
	 * first banner added.
	 */
	private static List<Banner> banners(ViewGroup content) {
		List<Banner> banners = new ArrayList<Banner>();
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof Banner)
				banners.add((Banner) content.getChildAt(i));
		return banners;
	}

	/**
	 * Counts the recorded requests whose text starts with the prefix, such as "GET /action".
	 */
	private static int count(BackendStandIn server, String prefix) {
		int n = 0;
		for (String request : server.requests)
			if (request.startsWith(prefix)) n++;
		return n;
	}
}
