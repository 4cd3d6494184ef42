/*
 * Passes warnings and errors straight to the Android log under the caller's tag.
 */
package util;

import android.util.Log;

public class SecurityLogger {

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
