/*
 * Immutable reward data. trackClaim copies its app id, points and campaign id into a claim event,
 * as EventTrackerTest shows with 25 points and campaign 7.
 */
package com.cybeto.sdk.common;

public class Reward {
    private final String appId;
    private final int bee7Points;
    private final long campaignId;

    public Reward(String appId, int bee7Points, long campaignId) {
        this.appId = appId;
        this.bee7Points = bee7Points;
        this.campaignId = campaignId;
    }

    public String getAppId() {
        return appId;
    }

    public int getBee7Points() {
        return bee7Points;
    }

    public long getCampaignId() {
        return campaignId;
    }
}
