/*
 * Static device checks: root detection by looking for su files, and connectivity checks that share
 * one lookup of the active network through ConnectivityManager.
 */
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public final class Utils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /**
     * True when an su binary or the Superuser app is on the device.
     */
    public static boolean isRooted() {
        // The paths are checked in order, and the first that exists returns true.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null active network counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Wi-Fi and Ethernet count as broadband.
     */
    public static boolean isBroadbandNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Any other network type, such as mobile data, is not broadband. This method does not
        // check whether the network is connected.
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and both callers
        // handle that.
        return cm.getActiveNetworkInfo();
    }
}
