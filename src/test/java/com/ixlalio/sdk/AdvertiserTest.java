/*
 * Tests Publisher's sessions, actions, saved failed URLs, analytics hits and install referrer
 * against the back end on port 9001. Each Publisher is an anonymous subclass with a fresh Volley
 * queue for the application context, and its sandbox mode is on. Analytics hits are read back from
 * the GoogleAnalytics log tag. Failed request URLs are read from the "urls" entry of the
 * com.ixlalio shared preferences.
 */
package com.ixlalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.BackendStandIn;
import backend.Host;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		server.requests.clear();
		Host.wifi(context);
	}

	/**
	 * googleVersion picks which analytics hit an action sends: 2 reports the action name, 3
	 * reports a uiAction click.
	 */
	static Publisher publisher(final Context context, int googleVersion) {
		Publisher publisher = new Publisher(context, "game", "secret", googleVersion) {
			@Override
			protected RequestQueue getRequestQueue() {
				return Volley.newRequestQueue(context);
			}
		};
		publisher.setSandboxEnabled(true);
		return publisher;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE);
	}

	private static String analytics() {
		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics"))
			hits.append(item.msg).append('\n');
		return hits.toString();
	}

	@Test
	public void firstStartSendsASignedSessionAndResendsFailedUrlsLastStopReportsTheEnd() throws Exception {
		// A URL left by an earlier failed send; the first startSession resends it.
		prefs().edit().putString("urls", "https://workers2.qa.sdk-backend.example:9001/action?actionId=kept").commit();
		Publisher publisher = publisher(context, 2);
		publisher.startSession();
		publisher.startSession();
		// Two requests are expected: the signed session request and the resent action.
		assertTrue(Host.await(() -> server.requests.size() == 2));
		String all = server.requests.toString();
		assertTrue(all, all.contains("GET /session?") && all.contains("secret=") && all.contains("GET /action?actionId=kept"));
		// The resend succeeded, so the saved entry is removed.
		assertEquals(null, prefs().getString("urls", null));
		assertTrue(analytics().contains("action=session_in"));

		// Sessions are counted: after two starts, the first stop sends no session_out and the
		// second one does.
		publisher.stopSession();
		assertTrue(!analytics().contains("session_out"));
		publisher.stopSession();
		assertTrue(analytics().contains("action=session_out"));
	}

	@Test
	public void anActionIsSignedAndReportedAndAFailedOneIsKept() throws Exception {
		Publisher publisher = publisher(context, 2);
		publisher.sendAction("buy");
		assertTrue(Host.await(() -> server.requests.size() == 1));
		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("GET /action?") && request.contains("actionId=buy") && request.contains("secret="));
		assertTrue(analytics().contains("UA-XXXXXXXX-1 {category=action, action=buy"));

		// The live back end is not on this machine, so the request fails.
		publisher.setSandboxEnabled(false);
		publisher.sendAction("sell");
		// String.valueOf turns the missing entry into "null", so the check can run before the URL
		// is saved.
		assertTrue(Host.await(() -> String.valueOf(prefs().getString("urls", null)).contains("actionId=sell")));
		assertTrue(prefs().getString("urls", null).startsWith("https://workers.sdk-backend.example/action?"));
	}

	@Test
	public void withoutThePhoneStatePermissionTheActionIsStillSent() throws Exception {
		// Without the phone-state permission the action still goes out, but without an imei
		// parameter.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		publisher(context, 2).sendAction("buy");
		assertTrue(Host.await(() -> server.requests.size() == 1));
		assertTrue(server.requests.get(0), server.requests.get(0).contains("actionId=buy") && !server.requests.get(0).contains("imei="));
	}

	@Test
	public void googleVersionPicksTheTrackerAndBadArgumentsAreRefused() {
		publisher(context, 3).sendAction("buy");
		assertTrue(analytics().contains("category=uiAction, action=click"));
		assertTrue(!analytics().contains("action=buy"));
		// A googleVersion of 4, an empty app id and an empty secret are each refused by the
		// constructor with IllegalArgumentException.
		for (final String[] bad : new String[][]{{"game", "secret", "4"}, {"", "secret", "2"}, {"game", "", "2"}}) {
			try {
				new Publisher(context, bad[0], bad[1], Integer.parseInt(bad[2])) {
					@Override
					protected RequestQueue getRequestQueue() {
						return null;
					}
				};
				fail("accepted " + String.join(",", bad));
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void theInstallReferrerIsStoredAndCarriedByLaterRequests() throws Exception {
		// The referrer broadcast is handled once the main looper idles. From then on, requests
		// carry its utm parameters, with the "+" kept as sent.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=play&utm_campaign=spring+sale"));
		shadowOf(Looper.getMainLooper()).idle();
		publisher(context, 2).sendAction("buy");
		assertTrue(Host.await(() -> server.requests.size() == 1));
		List<String> requests = server.requests;
		assertTrue(requests.get(0), requests.get(0).contains("utm_source=play") && requests.get(0).contains("utm_campaign=spring+sale"));
	}
}
