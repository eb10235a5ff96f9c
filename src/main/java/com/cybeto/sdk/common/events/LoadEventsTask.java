/*
 * Returns a copy of the tracker's events, so a caller can iterate it while the live list keeps
 * changing.
 */
package com.cybeto.sdk.common.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LoadEventsTask implements Callable<List<Event>> {
    private final EventTracker tracker;

    LoadEventsTask(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public List<Event> call() {
        return new ArrayList<Event>(tracker.events);
    }
}
