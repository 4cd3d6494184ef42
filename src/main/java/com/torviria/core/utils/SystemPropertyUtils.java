/*
 * Reads system properties, returning the given default when the read throws or an integer value
 * does not parse.
 */
package com.torviria.core.utils;

import android.os.SystemProperties;

public abstract class SystemPropertyUtils {

    public static String getProperty(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (Throwable t) {
            TorviRiaLog.error("SystemPropertyUtils", "getProperty " + key + ": " + t);
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // The default goes in as a string, so a missing key parses back to it; trim tolerates
            // surrounding spaces.
            return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
