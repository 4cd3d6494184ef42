/*
 * Writes info, warning and error lines to the Android log, all under the one HoverManager tag.
 */
package v2;

import android.util.Log;

/**
 * Log of the hover manager.
 */
public class DebugLog {
    private static final String TAG = "HoverManager";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
