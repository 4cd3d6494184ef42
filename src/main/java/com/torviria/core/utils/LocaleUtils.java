package com.torviria.core.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Facts about the default locale. */
public abstract class LocaleUtils {

    /** Whether the default locale is written right to left (Arabic, Hebrew, …). */
    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
