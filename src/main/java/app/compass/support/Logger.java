/*
 * Each call passes the caller's own tag and message through unchanged, at the matching priority
 * and with no filtering; d, i and e forward to debug, info and error.
 */
package app.compass.support;

import android.util.Log;

/** The app's logging facade over android.util.Log. */
public final class Logger {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Gives the same output as the three-argument error.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
