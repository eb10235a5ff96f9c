/*
 * Parses an offers fetch reply into OfferWallItem objects for the caller's Response callback. It
 * reports ERROR instead when status is not OK or the JSON is malformed.
 */
package com.ixlalio.sdk;

import com.ixlalio.offers.OfferWallItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

final class OffersResponseListener implements com.android.volley.Response.Listener {

    final Publisher publisher;

    final Response response;

    OffersResponseListener(Publisher publisher, Response response) {
        this.publisher = publisher;
        this.response = response;
    }

    @Override
    public final void onResponse(Object jsonObject) {
        JSONObject object = (JSONObject) jsonObject;
        try {
            String status = object.getString("status");
            if ("OK".equals(status)) {
                JSONArray offersArray = object.optJSONArray("apps");
                OfferWallItem[] response = null;
                // No apps array gives OK with an empty array. One entry that lacks a required key
                // makes the OfferWallItem constructor throw, so the whole reply becomes ERROR and
                // no partial list is delivered.
                if (offersArray == null) {
                    response = new OfferWallItem[0];
                } else {
                    response = new OfferWallItem[offersArray.length()];
                    for (int i = 0; i < response.length; i++) {
                        response[i] = new OfferWallItem(offersArray.getJSONObject(i));
                    }
                }
                this.response.onResponse(ResponseStatus.OK, response);
            } else {
                Logger.error(status);
                this.response.onResponse(ResponseStatus.ERROR, null);
            }
        } catch (JSONException e) {
            Logger.errorJoined("Json error: ", e.getMessage());
            this.response.onResponse(ResponseStatus.ERROR, null);
        }
    }
}
