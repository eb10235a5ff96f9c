// Stand-in for the Google Analytics v2/v3 tracker: each hit is written to the Android log, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		send(MapBuilder.createEvent(category, action, label, value).build());
	}

	public void setStartSession(boolean start) {
		Log.i("GoogleAnalytics", trackingId + " session " + (start ? "start" : "end"));
	}

	public void sendView(String screen) {
		send(Collections.singletonMap("screen", screen));
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", trackingId + " " + hit);
	}
}
