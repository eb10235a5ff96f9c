/*
 * Wraps a GoogleAnalytics Tracker with the same calls as AnalyticsV2Legacy. Events go straight to
 * Tracker.sendEvent. Session start and stop toggle the tracker's session flag around their
 * app_session events, and the start also records a single view named View.
 */
package com.ixlalio.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class Analytics_v2 implements Analytics {
	private final Tracker mGaTracker;

	public Analytics_v2(Context context, boolean ga) {
		GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(context);
		mGaTracker = mGaInstance.getTracker(ga ? "UA-XXXXXXXX-1" : "UA-XXXXXXXX-2");

	}

	@Override
	public void sendEvent(String category, String label) {
		mGaTracker.sendEvent(category, label, "", null);
	}

	@Override
	public void sendStartSession() {
		mGaTracker.setStartSession(true);
		mGaTracker.sendEvent("app_session", "session_in", "", null);
		mGaTracker.sendView("View");
	}

	@Override
	public void sendStopSession() {
		mGaTracker.setStartSession(false);
		mGaTracker.sendEvent("app_session", "session_out", "", null);
	}
}
