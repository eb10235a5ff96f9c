/*
 * Parses a banner fetch reply into BannerEntity objects for the caller's Response callback. It
 * reports ERROR instead when status is not OK or the JSON is malformed.
 */
package com.ixlalio.sdk;

import com.ixlalio.banner.BannerEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

final class BannerResponseListener implements com.android.volley.Response.Listener {
    final Publisher publisher;

    final Response response;

    BannerResponseListener(Publisher publisher, Response response) {
        this.publisher = publisher;
        this.response = response;
    }

    @Override
    public final void onResponse(Object jsonObject) {
        // JsonObjectRequest delivers a JSONObject, hence the cast.
        JSONObject object = (JSONObject) jsonObject;
        try {
            String status = object.getString("status");
            if ("OK".equals(status)) {
                JSONArray banners = object.optJSONArray("data");
                BannerEntity[] response = null;
                // A missing data array gives OK with an empty array rather than an error. The
                // local array shadows the field, so the callback is reached as this.response.
                if (banners == null) {
                    response = new BannerEntity[0];
                } else {
                    response = new BannerEntity[banners.length()];
                    for (int i = 0; i < response.length; i++) {
                        response[i] = new BannerEntity(banners.getJSONObject(i));
                    }
                }
                this.response.onResponse(ResponseStatus.OK, response);
            } else {
                Logger.error(status);
                this.response.onResponse(ResponseStatus.ERROR, null);
            }
        } catch (JSONException e) {
            Logger.errorWithCause(e, e.getMessage());
            this.response.onResponse(ResponseStatus.ERROR, null);
        }
    }
}
