/*
 * Appends a tracking URL whose request finally failed to the comma-separated urls preference, so
 * the next first startSession replays it. A URL that fails twice is stored twice, so u1 then u1
 * gives u1,u1.
 */
package com.ixlalio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import unnamed.Logger;

final class UrlErrorListener implements com.android.volley.Response.ErrorListener {
    final Advertiser advertiser;

    final String url;

    UrlErrorListener(Advertiser advertiser, String url) {
        this.advertiser = advertiser;
        this.url = url;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.errorWithCause(error, error.getMessage());
        Context context = advertiser.context;

        SharedPreferences sp = context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE);
        String retryUrlsChain = sp.getString("urls", null);
        sp.edit()
                .putString("urls", retryUrlsChain != null ? retryUrlsChain + "," + url : url)
                .commit();
    }
}
