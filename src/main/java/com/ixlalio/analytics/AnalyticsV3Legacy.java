/*
 * Builds each hit with MapBuilder.createEvent and hands it to Tracker.send. Session start and stop
 * are plain app_session events with a session_in or session_out action, and neither one touches a
 * session flag or records a view. The constructor chooses between two tracker IDs by ga.
 */
package com.ixlalio.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsV3Legacy implements Analytics {
    private final Tracker tracker;

    public AnalyticsV3Legacy(Context context, boolean ga) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.getTracker(ga ? "UA-XXXXXXXX-1" : "UA-XXXXXXXX-2");
    }

    @Override
    public final void sendEvent(String category, String label) {
        tracker.send(MapBuilder.createEvent("uiAction", "click", "", null).build());
    }

    @Override
    public final void sendStartSession() {
        tracker.send(MapBuilder.createEvent("app_session", "session_in", "", null).build());
    }

    @Override
    public final void sendStopSession() {
        tracker.send(MapBuilder.createEvent("app_session", "session_out", "", null).build());
    }
}
