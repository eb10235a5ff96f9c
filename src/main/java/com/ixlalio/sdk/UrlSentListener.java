/*
 * Removes a tracking URL from the persisted urls retry list once its request succeeds.
 */
package com.ixlalio.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger;

final class UrlSentListener implements com.android.volley.Response.Listener {
    final Advertiser advertiser;

    final String url;

    UrlSentListener(Advertiser advertiser, String url) {
        this.advertiser = advertiser;
        this.url = url;
    }

    @Override
    public final void onResponse(Object result) {
        Logger.debug("Request was sent");
        Context context = advertiser.context;

        SharedPreferences sp = context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE);
        String retryUrlsChain = sp.getString("urls", null);
        if (retryUrlsChain != null) {
            String[] retryUrls = retryUrlsChain.split(",");
            List<String> retryUrlList = new ArrayList<String>(Arrays.asList(retryUrls));
            // List.remove drops only the first match, so a URL stored twice loses one copy: a,b,a
            // becomes b,a after a succeeds. An emptied list removes the key, and if the URL was
            // not stored nothing is written.
            if (retryUrlList.remove(url)) {
                if (retryUrlList.size() == 0) {
                    sp.edit().remove("urls").commit();
                } else {
                    sp.edit().putString("urls", TextUtils.join(",", retryUrlList))
                            .commit();
                }
            }
        }
    }
}
