/*
 * Stores the Play Store install referrer in the com.ixlalio preferences when its broadcast
 * arrives. Later, it merges that stored query string into request parameters for createBaseParams.
 */
package com.ixlalio.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.Logger;
import unnamed.UrlComponent;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {

    /**
     * With no stored referrer the params come back unchanged. A parse failure is logged and also
     * leaves them unchanged.
     */
    public static UrlComponent attachReferrer(Context context, UrlComponent params) {
        SharedPreferences sp = context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE);
        String referrerQuery = sp.getString("referrer", null);
        if (referrerQuery != null) {
            try {
                params = UrlComponent.parseQuery(params, referrerQuery);
            } catch (Exception e) {
                Logger.errorWithCause(e);
            }
        }
        return params;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referralString = intent.getStringExtra("referrer");
        // Only an INSTALL_REFERRER broadcast that has a referrer extra is stored, and a later one
        // overwrites the earlier value.
        if (referralString != null
                && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            // Stored so later requests can carry the install referrer
            context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE)
                    .edit()
                    .putString("referrer", referralString)
                    .commit();
        }
    }

}
