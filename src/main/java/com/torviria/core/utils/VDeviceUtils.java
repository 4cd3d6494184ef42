/*
 * Answers device-form and capability questions, mostly by calling hidden platform classes through
 * reflection and caching the answers in static fields. The form-factor checks share one cached
 * device-type string fetched once from a system class, and isPhone means none of foldable, flip or
 * tablet. Screen size and display id come from the default display via WindowManager. Brand comes
 * from Build, and the ramless flag comes from a reflected feature-support method.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class VDeviceUtils {
    /**
     * Cache for isRamlessSupported. It is set only after a successful query, so a failed lookup is
     * retried on the next call.
     */
    private static boolean ramlessChecked;
    private static boolean ramlessSupported;
    private static Method featureSupportMethod = null;
    /**
     * Compared by isDeviceType. isDomestic caches that comparison on first use, so later changes
     * to this public field no longer affect isDomestic.
     */
    public static String deviceType = "EX";
    private static String cachedDeviceType = null;
    private static Boolean domesticDevice = null;
    public static boolean isFlip() {
        return matchesDeviceType("flip");
    }

    public static boolean isPhone() {
        return !isFoldable() && !isFlip() && !isTablet();
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isFlipSubScreen(Context context) {
        // Only flip devices reach the display check; they count as on the sub screen when the
        // default display's id is 1.
        if (!isFlip()) {
            return false;
        }
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        return defaultDisplay.getDisplayId() == 1;
    }

    public static boolean isFoldable() {
        return matchesDeviceType("foldable");
    }

    public static boolean isTablet() {
        return matchesDeviceType("tablet");
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isVivoBrand() {
        String brand = getBrand().toLowerCase();
        return "vivo".equals(brand) || "iqoo".equals(brand) || "jovi".equals(brand);
    }

    public static boolean isDomestic() {
        if (domesticDevice == null) {
            domesticDevice = isDeviceType("Demestic");
        }
        return domesticDevice.booleanValue();
    }

    private static boolean matchesDeviceType(String str) {
        // The string "unknown" marks a failed lookup, so after a null query result the reflection
        // is not retried and every type check returns false.
        if (VStringUtils.areEqual(cachedDeviceType, "unknown")) {
            return false;
        }
        if (VStringUtils.isEmpty(cachedDeviceType)) {
            // A null or empty cache triggers the lookup, and any non-null result is turned into a
            // string and kept for all later checks; for example, a result of "tablet" makes
            // isTablet true and isPhone false.
            Object queriedType = ReflectionUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", new Class[0], new Object[0]);
            cachedDeviceType = queriedType != null ? String.valueOf(queriedType) : "unknown";
        }
        return VStringUtils.areEqual(str, cachedDeviceType);
    }

    public static boolean isDeviceType(String str) {
        return VStringUtils.areEqual(deviceType, str);
    }

    public static boolean isRamlessSupported() {
        if (ramlessChecked) {
            return ramlessSupported;
        }
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            if (featureSupportMethod == null) {
                featureSupportMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
                featureSupportMethod.setAccessible(true);
            }
            // Only the reflected Method is kept between calls. After one successful query, later
            // calls answer from ramlessSupported.
            boolean booleanValue = ((Boolean) featureSupportMethod.invoke(null, "vivo.software.ramless.char")).booleanValue();
            ramlessSupported = booleanValue;
            ramlessChecked = true;
            return booleanValue;
        } catch (Exception e) {
            TorviRiaLog.errorWithCaller("isFeatureSupport failed: " + e.toString());
            return false;
        }
    }

    public static boolean isSmallScreen(float f) {
        // The threshold applies only when ReflectionUtils.isVos() is true; otherwise no value
        // counts as small. For example, 6.0 is small and 6.1 is not.
        return ReflectionUtils.isVos() && f <= 6.0d;
    }

    public static String getBrand(){
        return Build.BRAND;
    }
}
