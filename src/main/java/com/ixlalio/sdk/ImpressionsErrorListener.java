package com.ixlalio.sdk;

import com.ixlalio.offers.SendImpressionsCallback;
import com.android.volley.VolleyError;

import unnamed.Logger2;

final class ImpressionsErrorListener implements com.android.volley.Response.ErrorListener {
    final Publisher publisher;
    final SendImpressionsCallback callback;

    ImpressionsErrorListener(Publisher publisher, SendImpressionsCallback callback) {
        this.publisher = publisher;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger2.errorWithCause(volleyError, volleyError.getMessage());
        if (callback != null) {
            callback.onSendImpressionsResult(false);
        }
    }

}
