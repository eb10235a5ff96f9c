/*
 * Writes debug-level log lines. The pattern form goes through MessageFormat, so "HTTP {0}" with
 * 404 logs "HTTP 404".
 */
package com.cybeto.sdk.common.util;

import android.util.Log;

import java.text.MessageFormat;

public final class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String pattern, Object... args) {
        Log.d(tag, MessageFormat.format(pattern, args));
    }
}
