/*
 * Exercises IxlalioCaller's static entry points with a real MainActivity: one shared Publisher,
 * banners laid out over the content view, and offers published into static fields. IxlalioCaller
 * keeps its Publisher in the static field sIxlalio. Each test clears that field through
 * reflection, so the app id "game" and sandbox mode set here apply to that test.
 */
package com.ixlalio.android_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import backend.Host;

import com.ixlalio.banner.Banner;
import com.welvotia.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IxlalioCallerTest {
	private MainActivity activity;

	@Before
	public void startGame() throws Exception {
		Host.server();
		ReflectionHelpers.setStaticField(IxlalioCaller.class, "sIxlalio", null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.wifi(activity);
		IxlalioCaller.getIxlalio(activity, "game", "secret").setSandboxEnabled(true);
	}

	@Test
	public void getIxlalioCreatesOneSharedPublisher() {
		// Later calls ignore their arguments and return the first Publisher, so its app id stays
		// "game".
		assertSame(IxlalioCaller.getIxlalio(activity, "game", "secret"), IxlalioCaller.getIxlalio(activity, "other", "other"));
		assertEquals("game", IxlalioCaller.getIxlalio(activity, "other", "other").getAppId());
	}

	@Test
	public void bannersAreDrawnAtTheirLocationsAndTheCloseLinkRemovesOne() throws Exception {
		// The top banner asks for position 5,6 and size 320x50. The bottom one gives 0 for both
		// width and height.
		IxlalioCaller.askForBanners(activity, new Location[]{new Location("top", 5, 6, 320, 50), new Location("bottom", 0, 430, 0, 0)});
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// await returns false after 10 s, so a banner that never arrives fails the assert instead
		// of hanging the test.
		assertTrue(Host.await(() -> content.getChildCount() == 2));
		Banner top = (Banner) content.getChildAt(0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top.getLayoutParams();
		assertEquals("top", top.getEntity().getLocationName());
		// The left and top margins carry the location's x and y.
		assertEquals("5,6 320x50", lp.leftMargin + "," + lp.topMargin + " " + lp.width + "x" + lp.height);
		lp = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
		// A width and height of 0 come out as -1, the value of MATCH_PARENT.
		assertEquals("0,430 -1x-1", lp.leftMargin + "," + lp.topMargin + " " + lp.width + "x" + lp.height);
		// The body is loaded through loadDataWithBaseURL; the sandbox back end answers with text
		// naming the location.
		assertTrue(shadowOf(top).getLastLoadDataWithBaseURL().data.contains("Banner for top"));

		shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "ixlalio://close");
		// The banner goes a second later, and the main thread is not held up meanwhile.
		assertEquals(2, content.getChildCount());
		// Moving the looper clock on one second runs the delayed removal, and the remaining banner
		// is the bottom one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, content.getChildCount());
		assertEquals("bottom", ((Banner) content.getChildAt(0)).getEntity().getLocationName());
	}

	@Test
	public void offersArePublishedAndAnErrorPublishesAnEmptyArray() throws Exception {
		IxlalioCaller.getOffers();
		assertTrue(Host.await(() -> IxlalioCaller.isResponse));
		// The sandbox back end answers with three offers, named after the app id.
		assertEquals(3, IxlalioCaller.sResponse.length);
		assertEquals("Offer 1 for game", IxlalioCaller.sResponse[0].getName());

		// The live back end is not on this machine, so the request fails.
		IxlalioCaller.getIxlalio(activity, "game", "secret").setSandboxEnabled(false);
		IxlalioCaller.getOffers();
		assertTrue(Host.await(() -> IxlalioCaller.isResponse));
		assertEquals(0, IxlalioCaller.sResponse.length);
	}
}
