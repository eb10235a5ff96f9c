/*
 * A Callable that appends one event to the tracker's shared events list and returns null; it takes
 * no lock of its own.
 */
package com.cybeto.sdk.common.events;

import java.util.concurrent.Callable;

class AddEventTask implements Callable<Void> {
    private final EventTracker tracker;
    private final Event event;

    AddEventTask(EventTracker tracker, Event event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public Void call() {
        tracker.events.add(event);
        return null;
    }
}
