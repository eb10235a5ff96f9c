/*
 * Reports events and session changes through a GoogleAnalytics Tracker that is chosen once in the
 * constructor. The caller's two strings fill the first two event slots, with an empty third slot
 * and a null value. A start sets the tracker's session flag, logs an app_session event and records
 * a view, and a stop clears the flag and logs the closing event.
 */
package com.ixlalio.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsV2Legacy implements Analytics {
    private final Tracker tracker;

    public AnalyticsV2Legacy(Context context, boolean ga) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // ga picks which of the two tracker IDs receives the hits.
        tracker = analytics.getTracker(ga ? "UA-XXXXXXXX-1" : "UA-XXXXXXXX-2");

    }

    @Override
    public final void sendEvent(String category, String label) {
        tracker.sendEvent(category, label, "", null);
    }

    @Override
    public final void sendStartSession() {
        tracker.setStartSession(true);
        tracker.sendEvent("app_session", "session_in", "", null);
        tracker.sendView("View");
    }

    @Override
    public final void sendStopSession() {
        tracker.setStartSession(false);
        tracker.sendEvent("app_session", "session_out", "", null);
    }
}
