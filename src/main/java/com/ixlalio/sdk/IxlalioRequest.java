/*
 * Handle returned by banner and offer fetches that cancels the Volley request and reports
 * CANCELLED to its callback.
 */
package com.ixlalio.sdk;

import com.android.volley.toolbox.JsonObjectRequest;

public class IxlalioRequest {
    private JsonObjectRequest request;
    private Response callback;

    public IxlalioRequest(JsonObjectRequest request, Response callback) {
        this.request = request;
        this.callback = callback;
    }

    public void cancel(){
        // Both fields are cleared before the callback runs, so only the first cancel has effect,
        // even one made from inside the callback.
        if (request != null){
            request.cancel();
            request=null;
            Response<?> cancelledCallback = callback;
            //noinspection AssignmentToNull
            callback=null;
            cancelledCallback.onResponse(ResponseStatus.CANCELLED, null);
        }
    }
}
