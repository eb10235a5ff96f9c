/*
 * Extends the tracking client with ad fetching. Banner and offer-wall requests add screen density,
 * resolution and user rate to createBaseParams and are sent as JSON GETs. Their listeners parse
 * the reply into entity arrays for a Response callback. Impressions for shown campaigns are posted
 * as a JSON body. Each fetch returns an IxlalioRequest, so the caller can cancel it and receive
 * CANCELLED.
 */
package com.ixlalio.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixlalio.banner.BannerEntity;
import com.ixlalio.offers.OfferWallItem;
import com.ixlalio.offers.SendImpressionsCallback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UrlComponent;

public abstract class Publisher extends Advertiser {

    /**
     * -1 is both the default and the lowest value stored. It is sent as user_rate with every
     * banner and offer fetch.
     */
    private long userRate = -1;

    public Publisher(Context context, String appId, String secret, int googleVersion) {
        super(context, appId, secret, googleVersion);
    }

    /**
     * Width by height of the default display in pixels, for example 1080x1920.
     */
    private String getResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Maps the display's density bucket to a name. TV density and any unlisted bucket both give
     * high.
     */
    private String getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        String screenDensity;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_TV:
                screenDensity = "high";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                screenDensity = "xxhigh";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                screenDensity = "high";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                screenDensity = "medium";
                break;
            case DisplayMetrics.DENSITY_LOW:
                screenDensity = "low";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                screenDensity = "xhigh";
                break;
            default:
                screenDensity = "high";
        }
        return screenDensity;
    }

    /**
     * Builds a store link from a referrer such as id=com.example.app by taking the piece after the
     * first '=', so a=b=c yields b. With no '=' or nothing after it, as in id=, split returns one
     * element and the result is null.
     */
    public static String getHttpUrl(String referrer) {
        String referralTracking = "http://play.google.com/store/apps/details?id=";
        String[] splittedCampaign = referrer.split("=");
        String url = null;
        if (splittedCampaign.length > 1 && splittedCampaign[1] != null) {
            url = referralTracking + splittedCampaign[1];
        }

        return url;
    }

    public long getUserRate() {
        return userRate;
    }

    /**
     * Locations are comma-joined, so top and bottom become top,bottom. The request uses a 10000 ms
     * timeout with one retry. BannerResponseListener and BannerErrorListener both report into the
     * same callback.
     */
    public IxlalioRequest requestBanners(final Response<BannerEntity[]> callback, String... locations) {
        if (locations.length == 0) {
            throw new IllegalArgumentException("At least one location required");
        }
        if (callback == null) {
            throw new NullPointerException("Callback required");
        }

        UrlComponent formatedBannersUrlComponent = createBaseParams()
                .param("format", "json")
                .param("dpi", getScreenDensity())
                .param("resolution", getResolution())
                .param("locations", TextUtils.join(",", locations))
                .paramLong("user_rate", getUserRate())
                .path("fetch");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, formatedBannersUrlComponent.toString(), null,
                new BannerResponseListener(this, callback), new BannerErrorListener(this, callback));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1F));
        obtainRequestQueue().add(request);
        return new IxlalioRequest(request, callback);
    }

    /**
     * Asks for at most 10 offers. No retry policy is set, so Volley's default applies.
     * OffersResponseListener turns the reply into OfferWallItem objects.
     */
    public IxlalioRequest requestOffers(final Response<OfferWallItem[]> callback) {
        if (callback == null) {
            throw new NullPointerException("Callback required");
        }

        UrlComponent formatedOffersUrlComponent = createBaseParams()
                .paramInt("limit", 10)
                .param("proxy", "ixlalio")
                .param("format", "json")
                .param("dpi", getScreenDensity())
                .param("resolution", getResolution())
                .paramLong("user_rate", getUserRate())
                .path("fetch");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, formatedOffersUrlComponent.toString(), null,
                new OffersResponseListener(this, callback), new OffersErrorListener(this, callback));
        request.setShouldCache(false);
        obtainRequestQueue().add(request);
        return new IxlalioRequest(request, callback);
    }

    /**
     * Works on a copy, so the caller's collection is not changed. Ids of 0, which OfferWallItem
     * uses when campaignId is absent, are dropped. If none remain, the callback reports success
     * without a network call. The ids and appId go in the POST body while the base parameters stay
     * in the URL. No IxlalioRequest is returned for this post.
     */
    public void sendImpressions(Collection<Long> campaignIds, SendImpressionsCallback callback) {
        if (campaignIds == null) {
            throw new NullPointerException("Impressions can't be null!");
        }
        campaignIds = new ArrayList<Long>(campaignIds);
        Iterator<Long> iterator = campaignIds.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            if (next.longValue() == 0) {
                iterator.remove();
            }
        }
        if (campaignIds.isEmpty()) {
            if (callback != null) {
                callback.onSendImpressionsResult(true);
            }
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("appId", this.getAppId());
            json.put("campaigns", new JSONArray(campaignIds));
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked rather than passed to the callback.
            throw new RuntimeException(e);
        }
        String impressionSendingUrl = createBaseParams()
                .path("impression")
                .toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, impressionSendingUrl, json, new ImpressionsResponseListener(this, callback), new ImpressionsErrorListener(this, callback));
        request.setShouldCache(false);
        // Same policy as Advertiser's tracking URLs: 3000 ms timeout and up to 10 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 10, 1F));
        obtainRequestQueue().add(request);
    }

    /**
     * Sets the user rate sent with banner and offer requests
     *
     * @param userRate the user rate; values below -1 are stored as -1.
     */
    public void setUserRate(long userRate) {
        this.userRate = Math.max(-1, userRate);
    }

}
