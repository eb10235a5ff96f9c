/*
 * Builds the JSON array from the events held at this moment and sends it as a UTF-8 POST to the
 * tracker's Settings2 events address, then checks the status.
 */
package com.cybeto.sdk.common.events;

import com.cybeto.sdk.common.util.Logger;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Posts the stored events as one JSON array. Only a 2xx reply drops the events it sent and
 * records the flush time; on any failure they stay for the next flush.
 */
class FlushTask implements Callable<Boolean> {
    private final EventTracker tracker;

    FlushTask(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Boolean call() {
        // A view over every event present now. Clearing it after success removes just these
        // events. The view stays valid only while nothing else adds to or removes from the list
        // before the clear runs.
        List<Event> batch = tracker.events.subList(0, tracker.events.size());
        JSONArray body = new JSONArray();
        for (Event event : batch) {
            body.put(event.json);
        }
        try {
            // A bad URL, a refused connection or any IO error ends in the catch below, which
            // leaves the events list untouched.
            HttpURLConnection connection = (HttpURLConnection) new URL(tracker.sdkSettings.getEventsUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("utf-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // Integer division groups the status by hundreds. 200 and 204 give 2 and pass; 404
            // gives 4, so the events are kept.
            if (code / 100 != 2) {
                Logger.debug(EventTracker.LOG_TAG, "Flush refused: HTTP {0}", code);
                return false;
            }
        } catch (Exception e) {
            Logger.debug(EventTracker.LOG_TAG, "Flush failed: " + e);
            return false;
        }
        batch.clear();
        // The time is set only after the clear, so a failed flush leaves the old time, and the
        // next due check still counts from it.
        tracker.timeStore.setLastFlushTime(System.currentTimeMillis());
        return true;
    }
}
