package com.cybeto.sdk.common;

/**
 * The SDK settings the event tracker reads: the device id, test mode and the events address.
 */
public class Settings2 {
    private final String deviceId;
    private final boolean testMode;
    private final String eventsUrl;

    public Settings2(String deviceId, boolean testMode, String eventsUrl) {
        this.deviceId = deviceId;
        this.testMode = testMode;
        this.eventsUrl = eventsUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }
}
