/*
 * Turns a failed banner fetch into a logged error and reports ERROR with null results to the
 * caller's callback.
 */
package com.ixlalio.sdk;

import com.android.volley.VolleyError;

import unnamed.Logger;

final class BannerErrorListener implements com.android.volley.Response.ErrorListener {
    final Publisher publisher;
    final Response response;

    BannerErrorListener(Publisher publisher, Response response) {
        this.publisher = publisher;
        this.response = response;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger.errorWithCause(volleyError, volleyError.getMessage());
        response.onResponse(ResponseStatus.ERROR, null);
    }
}
