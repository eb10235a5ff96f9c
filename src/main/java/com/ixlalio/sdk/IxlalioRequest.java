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
        if (request != null){
            request.cancel();
            request=null;
            Response<?> callback1 = callback;
            //noinspection AssignmentToNull
            callback=null;
            callback1.onResponse(ResponseStatus.CANCELLED, null);
        }
    }
}
