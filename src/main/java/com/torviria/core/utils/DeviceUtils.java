package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

/** Resource lookups that tolerate an invalid id, and a few device facts. */
public abstract class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    /** The colour with its alpha set to the given percentage (0-100). */
    public static int getAlphaColor(int color, int alphaPercent) {
        int alpha = Math.round(255 * Math.max(0, Math.min(100, alphaPercent)) / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** App resource ids carry a package byte; 0 and -1 mean "none". */
    public static boolean isValidResId(int resId) {
        return resId != -1 && (resId >>> 24) != 0;
    }

    public static int getColor(Context context, int resId) {
        if (context == null || !isValidResId(resId)) {
            return 0;
        }
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static float getDimension(Context context, int resId) {
        return context == null || !isValidResId(resId) ? 0f : context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context == null || !isValidResId(resId) ? 0 : context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        return context == null || !isValidResId(resId) ? 0 : context.getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context == null || !isValidResId(resId) ? null : context.getResources().getDrawable(resId, context.getTheme());
    }

    public static int getInteger(Context context, int resId) {
        return context == null || !isValidResId(resId) ? 0 : context.getResources().getInteger(resId);
    }

    public static String getString(Context context, int resId) {
        return context == null || !isValidResId(resId) ? "" : context.getString(resId);
    }

    /** As getString, and "" where the resource is missing. */
    public static String getStringSafe(Context context, int resId) {
        try {
            return getString(context, resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The entry name of the view's id, or "no-id". */
    public static String getIdName(View view) {
        if (view == null || !isValidResId(view.getId())) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            TorviRiaLog.debug(TAG, "getIdName: " + e);
            return String.valueOf(view.getId());
        }
    }

    /** Whether the system ships the LiLiangHei font that the OS uses from ROM 14 on. */
    public static boolean isSupportLiLiangHei(Context context) {
        return VersionUtils.getOsVersion() >= 14f && new File("/system/fonts/HYLiLiangHeiJ.ttf").exists();
    }
}
