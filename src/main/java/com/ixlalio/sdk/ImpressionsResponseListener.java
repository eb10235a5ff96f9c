/*
 * Reports true to the optional callback for any reply to the impression post, without inspecting
 * the body.
 */
package com.ixlalio.sdk;

import com.ixlalio.offers.SendImpressionsCallback;

final class ImpressionsResponseListener implements com.android.volley.Response.Listener {
    final Publisher publisher;
    final SendImpressionsCallback callback;

    ImpressionsResponseListener(Publisher publisher, SendImpressionsCallback callback) {
        this.publisher = publisher;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object object) {
        if (callback != null) {
            callback.onSendImpressionsResult(true);
        }
    }

}
