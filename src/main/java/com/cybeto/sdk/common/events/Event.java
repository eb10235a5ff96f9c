/*
 * Holds one tracker event as a JSONObject, with one key for each constructor parameter, built once
 * in the constructor. FlushTask puts that same object into the batch array it posts, and tests
 * read fields from it directly.
 */
package com.cybeto.sdk.common.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event, kept in the JSON form that the flush sends.
 */
public class Event {
    /**
     * Package-private so FlushTask and the tests in this package read it without copying.
     */
    final JSONObject json = new JSONObject();

    public Event(int networkType, boolean rooted, long timestamp, String category, String name,
                 String deviceId, String appKey, String fromAppKey, String toAppKey,
                 String fromAppVersion, String toAppVersion, String sessionId, String userId,
                 String appVersion, String sdkVersion, String osVersion, String deviceModel,
                 String bee7Points, String errorDetails, long impressionDuration, long bytes,
                 String downloadUrl, String impressionType, long campaignId) throws JSONException {
        // JSONObject.put with a null value removes the key, so null strings leave their key out
        // instead of sending JSON null. Numbers and booleans are always present. bee7Points is
        // stored as text, so a reward of 25 is read back as "25".
        json.put("networkType", networkType)
                .put("rooted", rooted)
                .put("timestamp", timestamp)
                .put("category", category)
                .put("name", name)
                .put("deviceId", deviceId)
                .put("appKey", appKey)
                .put("fromAppKey", fromAppKey)
                .put("toAppKey", toAppKey)
                .put("fromAppVersion", fromAppVersion)
                .put("toAppVersion", toAppVersion)
                .put("sessionId", sessionId)
                .put("userId", userId)
                .put("appVersion", appVersion)
                .put("sdkVersion", sdkVersion)
                .put("osVersion", osVersion)
                .put("deviceModel", deviceModel)
                .put("bee7Points", bee7Points)
                .put("errorDetails", errorDetails)
                .put("impressionDuration", impressionDuration)
                .put("bytes", bytes)
                .put("downloadUrl", downloadUrl)
                .put("impressionType", impressionType)
                .put("campaignId", campaignId);
    }

    @Override
    public String toString() {
        // Gives the compact JSON text, the same form the event takes inside a flush body.
        return json.toString();
    }
}
