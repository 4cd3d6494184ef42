/*
 * Every message goes out under the one "torviria" tag with the caller's tag prefixed to the text,
 * so a single logcat filter catches them all. Debug output depends on the mutable debug field,
 * which starts from the loggable check made when the class loads. The short names and the alias
 * methods forward to the full ones.
 */
package com.torviria.core.utils;

import android.util.Log;

/**
 * Log helper of the torviria widgets. The debug flags are read once from the "torviria" log tag
 * (adb shell setprop log.tag.torviria DEBUG); errors and warnings always log.
 */
public abstract class TorviRiaLog {
    private static final String TAG = "torviria";
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Only this flag gates debug and debugWithThrowable; setting it at run time overrides the
     * initial log tag check.
     */
    public static boolean debug = DEBUG;
    public static boolean debugEnabled = DEBUG;

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (debug) {
            Log.d(TAG, tag + ": " + msg, t);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(TAG, tag + ": " + msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static void errorWithException(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }

    /** Logs under the name of the method that called the caller. */
    public static void errorWithCaller(String msg) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Index 0 is this method and 1 is its caller, so index 2 is the caller's caller; a shorter
        // trace logs under TAG.
        String caller = trace.length > 2 ? trace[2].getClassName() + "." + trace[2].getMethodName() : TAG;
        Log.e(TAG, caller + ": " + msg);
    }

    public static void print(String msg) {
        info(TAG, msg);
    }
}
