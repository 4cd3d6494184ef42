package com.torviria.core.utils;

/** The widgets' second log front; it writes through TorviRiaLog. */
public abstract class VLogUtils {
    public static boolean debugEnabled = TorviRiaLog.DEBUG;

    public static void debug(String tag, String msg) {
        TorviRiaLog.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        TorviRiaLog.error(tag, msg);
    }
}
