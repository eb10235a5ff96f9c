package com.cybeto.sdk.common;

/**
 * The time of the last successful flush, in milliseconds; 0 before any.
 */
public class TimeStore {
    private volatile long lastFlushTime;

    public long getLastFlushTime() {
        return lastFlushTime;
    }

    public void setLastFlushTime(long lastFlushTime) {
        this.lastFlushTime = lastFlushTime;
    }
}
