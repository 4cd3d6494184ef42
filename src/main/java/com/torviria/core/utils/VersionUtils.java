/*
 * Answers ROM-generation and device-style questions for the widgets. Each check compares the float
 * ROM version from FtBuild against a threshold, or combines it with VOS and overseas flags from
 * ReflectionUtils and tablet or foldable flags from VDeviceUtils. Most checks take a Context, but
 * only isFoldUnfolded reads it, so the other results depend on the build and device alone.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.FtBuild;

/**
 * ROM generations. The ROM version is the OS's own build property (0 where unset, as on stock
 * Android); VOS is the overseas OS, whose VOS 7 is of the ROM 16 generation.
 */
public abstract class VersionUtils {

    public static float getOsVersion() {
        return FtBuild.getRomVersion();
    }

    /**
     * Returns the same value as getOsVersion, and the context is never read.
     */
    public static float getRomVersion(Context context) {
        return FtBuild.getRomVersion();
    }

    /**
     * The comparison is inclusive: a ROM 13.0 build passes isRomVersionAtLeast(context, 13f).
     */
    public static boolean isRomVersionAtLeast(Context context, float version) {
        return getRomVersion(context) >= version;
    }

    public static boolean isVos() {
        return ReflectionUtils.isVos();
    }

    public static boolean isVos5() {
        return isVos() && getOsVersion() >= 5f;
    }

    public static boolean isVosRom() {
        return ReflectionUtils.isVosRom();
    }

    public static boolean isGreaterThanVos6(Context context) {
        return isVos() && getRomVersion(context) > 6f;
    }

    public static boolean isRom16OrLater(Context context) {
        // Either condition is enough: ROM 16.0 passes, and so does any build that ReflectionUtils
        // reports as VOS 7 or later.
        return getRomVersion(context) >= 16f || ReflectionUtils.isVos7OrLater();
    }

    public static boolean isRom16Style(Context context) {
        return isRom16OrLater(context);
    }

    /** ROM 13 and later (and every VOS) draw the new widget style. */
    public static boolean isNewRom(Context context) {
        // Where the version property is 0, only the VOS check can make this true.
        return isVos() || getRomVersion(context) >= 13f;
    }

    public static boolean isDomestic(Context context) {
        return !ReflectionUtils.isOverseas();
    }

    public static boolean isDomesticStyle15(Context context) {
        return isDomestic(context) && getRomVersion(context) >= 15f;
    }

    public static boolean isOverseaNewStyle(Context context) {
        // A domestic build is always false here; isDomesticStyle15 covers that side.
        return ReflectionUtils.isOverseas() && (getRomVersion(context) >= 15f || isVos());
    }

    public static boolean isFoldUnfolded(Context context) {
        // A smallest width of 600dp or more counts as unfolded, and a device that is not foldable
        // is always false.
        return VDeviceUtils.isFoldable() && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSupportIconRedraw(Context context) {
        return getRomVersion(context) >= 9f;
    }

    /** The widgets' adapted look needs ROM 13 or VOS. */
    public static boolean isSupported(Context context) {
        return isNewRom(context);
    }

    public static boolean isSupportedRom(Context context) {
        return isNewRom(context);
    }

    public static boolean isSupportedDevice(Context context) {
        return isNewRom(context) && !VDeviceUtils.isTablet();
    }

    public static boolean isTaskBarRestricted(Context context) {
        // True only when the device is neither a tablet nor foldable; the ROM version is not
        // checked.
        return !VDeviceUtils.isTablet() && !VDeviceUtils.isFoldable();
    }

    public static boolean supportsCardStyle(Context context) {
        return isRom16OrLater(context);
    }

    public static boolean supportsTitleBlur(Context context) {
        // This is one generation below supportsCardStyle, so a ROM 15 build gets title blur but
        // not the card style.
        return getRomVersion(context) >= 15f || ReflectionUtils.isVos7OrLater();
    }
}
