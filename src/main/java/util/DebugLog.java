package util;

import android.util.Log;

/**
 * Log of the hover effect and its shadow view.
 */
public class DebugLog {
    private static final String TAG = "HoverEffect";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logEffect(String msg) {
        Log.i(TAG, msg);
    }
}
