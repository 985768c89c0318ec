// Small replacement of the kjframe library's KJLoger, written for this app.
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Debug logging to android.util.Log.
 */
public final class KJLoger {
    private static final String TAG = "KJLoger";

    private KJLoger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, String detail) {
        Log.d(TAG, msg + " " + detail);
    }

    public static void debug(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }
}
