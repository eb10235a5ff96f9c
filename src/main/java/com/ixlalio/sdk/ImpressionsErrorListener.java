/*
 * Logs a failed impression post and reports false to the callback. A null callback is skipped.
 */
package com.ixlalio.sdk;

import com.ixlalio.offers.SendImpressionsCallback;
import com.android.volley.VolleyError;

import unnamed.Logger;

final class ImpressionsErrorListener implements com.android.volley.Response.ErrorListener {
    final Publisher publisher;
    final SendImpressionsCallback callback;

    ImpressionsErrorListener(Publisher publisher, SendImpressionsCallback callback) {
        this.publisher = publisher;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger.errorWithCause(volleyError, volleyError.getMessage());
        if (callback != null) {
            callback.onSendImpressionsResult(false);
        }
    }

}
