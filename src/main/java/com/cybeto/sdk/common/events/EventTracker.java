/*
 * Records analytics events and batches them for upload through a shared Dispatcher. Each track
 * method fills a fixed argument layout and calls enqueueEvent. enqueueEvent drops the event unless
 * tracking is enabled and its category is allowed. Otherwise it stamps the event with network
 * type, device, session, user and version data and hands it to an AddEventTask. flushIfDue loads
 * the queued events with a LoadEventsTask. It runs a FlushTask once 100 are queued or the flush
 * interval has passed since the time held in TimeStore. Nothing is recorded until setEnabled(true)
 * and setAllowedCategories have both been called.
 */
package com.cybeto.sdk.common.events;

import android.content.Context;
import android.os.Build;

import com.cybeto.sdk.common.Dispatcher;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.Settings2;
import com.cybeto.sdk.common.TimeStore;
import com.cybeto.sdk.common.category.EventCategory;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventTracker {
    /**
     * Shows which of the two id setters ran last; NONE until either is called.
     */
    enum Role {
        NONE,
        ADVERTISER,
        PUBLISHER
    }

    private enum EventType {
        CLIENT_EARN,
        CLIENT_EARN_FAILED,
        CLIENT_CLAIM,
        CLIENT_CLAIM_FAILED,
        CLIENT_SERVICE_CREATE_FAILED,
        CLIENT_SERVICE_FAILED,
        IMPRESSION,
        IMPRESSION_GW,
        IMPRESSION_GW_CLOSE,
        IMPRESSION_GW_BUTTON,
        IMPRESSION_APP,
        OPEN
    }

    static final String LOG_TAG = EventTracker.class.getName();
    /**
     * Queue size at which flushIfDue flushes whatever the elapsed time.
     */
    private static final int MAX_BATCH_SIZE = 100;

    final TimeStore timeStore;
    final Settings2 sdkSettings;
    final String appKey;

    private final Context context;
    final Dispatcher taskRunner;
    // Touched only by the tasks, on the Dispatcher's one thread.
    final List<Event> events = new ArrayList<Event>();
    /**
     * Null until set, and while null enqueueEvent drops every event.
     */
    private Set<EventCategory> allowedCategories;
    /**
     * With the default 0 and test mode off, flushIfDue treats a flush as due whenever the stored
     * last flush time is not in the future.
     */
    private int flushIntervalSeconds;
    private boolean enabled;
    private String sessionId;

    /**
     * Copied into every event; holds the id from whichever of setAdvertiserId or setPublisherId
     * ran last.
     */
    private String currentUserId;
    private String advertiserId;
    private String publisherId;

    Role role = Role.NONE;

    private String sdkVersion;
    private String appVersion;

    /**
     * Computed once here and sent with every event.
     */
    private final boolean rooted;

    public EventTracker(Context context, Dispatcher taskRunner, Settings2 sdkSettings, TimeStore timeStore, String appKey) {
        this.context = context;
        this.taskRunner = taskRunner;
        this.sdkSettings = sdkSettings;
        rooted = Utils.isRooted();
        this.timeStore = timeStore;
        this.appKey = appKey;
        
        // If the lookup fails, appVersion stays null in every event rather than failing
        // construction.
        try {
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "Failed to get app version" + e.getMessage());
        }
        this.sdkVersion = "1.1.4";
    }

    public void setAllowedCategories(Set<EventCategory> allowedCategories) {
        this.allowedCategories = allowedCategories;
    }

    public void setFlushIntervalSeconds(int flushIntervalSeconds) {
        this.flushIntervalSeconds = flushIntervalSeconds;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A later setPublisherId replaces the role and current user id, but advertiserId is kept and
     * still used as an app key in earn and gateway events.
     */
    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
        role = Role.ADVERTISER;
        currentUserId = advertiserId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
        role = Role.PUBLISHER;
        currentUserId = publisherId;
    }

    /**
     * Earn events run from the reward's app to this advertiser, with bytes and impression fields
     * left at zero.
     */
    public void trackEarn(Reward reward, long campaignId) {
        enqueueEvent(EventType.CLIENT_EARN.toString(), EventCategory.REWARD, reward.getAppId(), advertiserId, 0,
                reward.getBee7Points(), "", 0, "",campaignId);
    }

    public void trackEarnFailed(Reward reward, String errorDetails, long campaignId) {
        enqueueEvent(EventType.CLIENT_EARN_FAILED.toString(), EventCategory.REWARD, reward.getAppId(), advertiserId, 0,
                reward.getBee7Points(), errorDetails, 0, "",campaignId);
    }

    /**
     * Claims run the other way, from this publisher to the reward's app, and carry the success
     * flag as the text "true" or "false" in the error details field.
     */
    public void trackClaim(Reward reward, boolean success) {
        enqueueEvent(EventType.CLIENT_CLAIM.toString(), EventCategory.REWARD, publisherId, reward.getAppId(), 0,
                reward.getBee7Points(), String.valueOf(success), 0, "", reward.getCampaignId());
    }

    public void trackClaimFailed(Reward reward, String errorDetails) {
        enqueueEvent(EventType.CLIENT_CLAIM_FAILED.toString(), EventCategory.REWARD, publisherId, reward.getAppId(), 0,
                reward.getBee7Points(), errorDetails, 0, "", reward.getCampaignId());
    }

    /**
     * The appKey parameter is the target app and shadows the field; the field appKey still goes
     * into the event as the host app key.
     */
    public void trackImpression(String appKey, long duration, long seen, String type, long campaignId) {
        enqueueEvent(EventType.IMPRESSION.toString(), EventCategory.OFFERING, publisherId, appKey, seen, 0, "", duration, type, campaignId);
    }

    public void trackImpressionGateway() {
        enqueueEvent(EventType.IMPRESSION_GW.toString(), EventCategory.OFFERING, publisherId, advertiserId, 0, 0, "", 0, "", 0);
    }

    public void trackImpressionGatewayClose() {
        enqueueEvent(EventType.IMPRESSION_GW_CLOSE.toString(), EventCategory.OFFERING, publisherId, advertiserId, 0, 0, "", 0, "", 0);
    }

    public void trackImpressionGatewayButton() {
        enqueueEvent(EventType.IMPRESSION_GW_BUTTON.toString(), EventCategory.OFFERING, publisherId, advertiserId, 0, 0, "", 0, "", 0);
    }

    public void trackImpressionApp() {
        enqueueEvent(EventType.IMPRESSION_APP.toString(), EventCategory.OFFERING, publisherId, advertiserId, 0, 0, "", 0, "", 0);
    }

    public void trackOpen(String appKey) {
        enqueueEvent(EventType.OPEN.toString(), EventCategory.OFFERING, publisherId, appKey, 0, 0, "", 0, "", 0);
    }

    public void trackServiceCreateFailed(String errorDetails) {
        enqueueEvent(EventType.CLIENT_SERVICE_CREATE_FAILED.toString(), EventCategory.CLIENT_SERVICE, publisherId, "", 0,
                0, errorDetails, 0, "", 0);
    }

    public void trackServiceFailed(String errorDetails) {
        enqueueEvent(EventType.CLIENT_SERVICE_FAILED.toString(), EventCategory.CLIENT_SERVICE, publisherId, "", 0, 0,
                errorDetails, 0, "", 0);
    }

    private void enqueueEvent(String name, EventCategory category, String fromAppKey, String toAppKey,
                              long bytes, int bee7Points, String errorDetails, long impressionDuration, String impressionType, long campaignId) {
        // Drops the event without logging when tracking is off, no categories were set, or this
        // category is not allowed.
        if (!enabled || allowedCategories == null || !allowedCategories.contains(category)) {
            return;
        }

        // 0 = offline, 1 = online without broadband, 2 = broadband
        int networkType = 0;
        // For example, online on a network that is not broadband gives 1.
        if (Utils.isOnline(context)) {
            if (Utils.isBroadbandNetwork(context)) {
                networkType = 2;
            } else {
                networkType = 1;
            }
        }

        // Any exception while building or queueing the event is logged and this one event is lost,
        // so the track methods never throw to their callers.
        try {
            // The time is taken when the event is recorded, not when it is flushed.
            long timestamp = System.currentTimeMillis();
            Event event = new Event(networkType, rooted, timestamp
                    , category.toString(), name, sdkSettings.getDeviceId(),
                    appKey, fromAppKey, toAppKey, "", "",
                    sessionId, currentUserId, appVersion, sdkVersion,
                    Build.VERSION.RELEASE, Build.MODEL,
                    String.valueOf(bee7Points), errorDetails, impressionDuration, bytes, "",
                    impressionType, campaignId);

            addEvent(event);
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "Failed to add event: " + e.getMessage());
        }
    }

    private void addEvent(Event event) {
        taskRunner.execute(new AddEventTask(this, event));
        Logger.debug(LOG_TAG, "Added event {0}", event);
    }

    public void flushIfDue() {
        // A null list skips the due check entirely.
        List<Event> events = taskRunner.execute(new LoadEventsTask(this));
        if (events != null) {
            // The product is an int, so the interval must stay below about 2,147,483 seconds to
            // remain positive; for example, 300 gives 300000.
            int flushIntervalMillis = flushIntervalSeconds * 1000;
            if (sdkSettings.isTestMode()) {
                // Test mode forces a one-minute interval whatever was configured.
                flushIntervalMillis = 60000;
            }
            long lastFlushTime = timeStore.getLastFlushTime();
            long flushTime = lastFlushTime + flushIntervalMillis;
            long now = System.currentTimeMillis();
            // For example, with the last flush at T and an interval of 300 s, this flushes once
            // now reaches T + 300000, or earlier if 100 events are queued.
            if (events.size() >= MAX_BATCH_SIZE || flushTime <= now) {
                flushEvents();
            }
        }
    }

    /**
     * Returns the FlushTask result from the Dispatcher; flushIfDue ignores it.
     */
    private boolean flushEvents() {
        return taskRunner.execute(new FlushTask(this));
    }
}
