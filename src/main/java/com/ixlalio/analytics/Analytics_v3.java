/*
 * Sends every event and session change as a MapBuilder event hit through Tracker.send, on the
 * tracker picked in the constructor. Session start and stop differ only in the session_in or
 * session_out action, and neither touches the tracker's session flag.
 */
package com.ixlalio.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class Analytics_v3 implements Analytics {
	private final Tracker mGaTracker;

	public Analytics_v3(Context context, boolean ga) {
		GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(context);
		// ga selects which of the two tracker IDs receives the hits.
		mGaTracker = mGaInstance.getTracker(ga ? "UA-XXXXXXXX-1" : "UA-XXXXXXXX-2");
	}

	@Override
	public void sendEvent(String category, String label) {
		mGaTracker.send(MapBuilder
				.createEvent("uiAction",           // Event category (required)
						"click",         // Event action (required)
						"",   // Event label
						null)            // Event value
				.build()
		);
	}

	@Override
	public void sendStartSession() {
		mGaTracker.send(MapBuilder
				.createEvent("app_session",
						"session_in",
						"",
						null
				)
				.build()
		);
	}

	@Override
	public void sendStopSession() {
		mGaTracker.send(MapBuilder
				.createEvent("app_session",
						"session_out",
						"",
						null
				)
				.build()
		);
	}
}
