/*
 * A GET for tracking URLs that Volley dispatches after higher-priority requests, such as the
 * NORMAL-priority banner and offer fetches.
 */
package com.ixlalio.sdk;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

final class LowPriorityStringRequest extends StringRequest {

    final Advertiser advertiser;

    LowPriorityStringRequest(Advertiser advertiser, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
        this.advertiser = advertiser;
    }

    @Override
    public final Request.Priority getPriority() {
        return Priority.LOW;
    }

}
