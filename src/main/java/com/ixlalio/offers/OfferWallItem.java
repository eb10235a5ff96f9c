/*
 * Holds one offer-wall entry parsed from a JSON object and exposes its fields through read-only
 * getters. OffersResponseListener builds one for each element of a reply's apps array.
 */
package com.ixlalio.offers;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallItem {
	
    public final String url;
    public final String cost;
    public final String name;
    public final String icon;
    public final String payout;
    public final String appId;
    public final String description;
    public final String timeToReward;
    public final long campaignId;
    
    /**
     * The url, cost, name and icon keys are required, because getString throws JSONException when
     * one is missing, and that fails the whole offers reply. The other keys fall back to defaults,
     * and description is read from desc. An entry without campaignId gets 0, which
     * Publisher.sendImpressions drops.
     */
    public OfferWallItem(JSONObject object) throws JSONException {
        this.url = object.getString("url");
        this.cost = object.getString("cost");
        this.name = object.getString("name");
        this.icon = object.getString("icon");
        this.payout = object.optString("payout", "");
        this.appId = object.optString("appId", "0");
        this.description = object.optString("desc", "");
        this.campaignId = object.optLong("campaignId", 0L);
        this.timeToReward = object.optString("timeToReward", "");
	}
	
	public String getName() {
		return name;
	}
	
	public String getDesc() {
	    return description;
	}
	
	public String getIconURL() {
	    return icon;
	}

    public String getUrl() {
        return url;
    }

	public String getCost() {
		return cost;
	}
	
	public String getPayout(){
	    return payout;
	}
	
    public String getAppId() {
        return appId;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public String getTimeToReward() {
        return timeToReward;
    }
	    
}
