package com.torviria.core.utils;

import android.text.TextUtils;

public abstract class VStringUtils {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean areEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** The value when it is a Boolean, else the default (e.g. a view tag that was never set). */
    public static boolean getBooleanOrDefault(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static long getLongOrDefault(Object value, long defaultValue) {
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public static String getSimpleName(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /** Integers and numeric strings give their value; anything else gives the default. */
    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
