/*
 * Static wrappers that log under one fixed tag. Each level's enabled flag is read once, when the
 * class loads, so a logging level changed later is not seen by these methods.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    private static final boolean debugEnabled = Log.isLoggable("Ixlalio",
            Log.DEBUG);
    private static final boolean warnEnabled = Log.isLoggable("Ixlalio",
            Log.WARN);
    private static final boolean errorEnabled = Log.isLoggable("Ixlalio",
            Log.ERROR);

    public static void debug(String msg) {
        if (debugEnabled)
            Log.d("Ixlalio", msg);
    }

    /**
     * The messages are joined with single spaces and logged with the throwable attached.
     */
    public static void errorWithCause(Throwable throwable, Object... messages) {
        if (errorEnabled)
            Log.e("Ixlalio", TextUtils.join(" ", messages), throwable);
    }

    public static void errorJoined(Object... messages) {
        if (errorEnabled)
            Log.e("Ixlalio", TextUtils.join(" ", messages));
    }

    public static void warn(String msg) {
        if (warnEnabled)
            Log.w("Ixlalio", msg);
    }

    public static void error(String msg) {
        if (errorEnabled)
            Log.e("Ixlalio", msg);
    }
}
