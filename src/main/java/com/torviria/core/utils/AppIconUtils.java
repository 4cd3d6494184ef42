/*
 * Produces a redrawn app-icon bitmap by calling a platform icon-redraw manager class through
 * reflection. It falls back to the caller's default bitmap when redraw is unsupported or when any
 * reflective step throws. The manager instance and its Method handles are looked up once and kept
 * in static fields, so later calls reuse them. createAppIconBitmap resolves the current package's
 * icon and hands off to createIconBitmap. Dark mode takes one of two paths: a flag bit when the
 * dark-icon feature exists, otherwise a setter call made only when the remembered dark state
 * changes.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/**
 * 类描述: App图标相关工具类
 */
public abstract class AppIconUtils {

    /**
     * Filled by the reflective getInstance(Context) call on first use; if that call throws, it
     * stays null and the lookup is retried on the next call.
     */
    private static Object sIconRedrawManager;
    /**
     * Together with sLastDarkMode, records the last state pushed through setSupportDarkIcon. Both
     * start false, so a first call with both values false never invokes the setter.
     */
    private static boolean sLastSupportDark;
    private static boolean sLastDarkMode;
    private static Method sSetDarkIconMethod;
    private static Method sCreateIconBitmapMethod;


    /**
     * 创建一个AppIcon的图标
     *
     * @param context        - Context
     * @param drawable       - 应用图标drawable
     * @param packageName    - 包名
     * @param appIconText    - 图标显示的文本
     * @param isCreate       - 是否创建还是取缓存
     * @param isSupportDark  - 是否支持深色模式下换色
     * @param flag           - 显示参数flag
     * @param defaultBitmap  - 默认图标
     */
    public static Bitmap createIconBitmap(Context context, Drawable drawable, String packageName, String appIconText, boolean isCreate, boolean isSupportDark, int flag, Bitmap defaultBitmap) {
        if (!VersionUtils.isSupportIconRedraw(context)) {
            return defaultBitmap;
        }
        try {
            if (sIconRedrawManager == null) {
                // A ClassNotFoundException here reaches the outer catch, and the default bitmap is
                // returned.
                Class<?> IconRedrawMangerClass = Class.forName("com.vivo.content.IconRedrawManger");
                Method iconRedrawMethod = ReflectionUtils.getMethod(IconRedrawMangerClass, "getInstance", new Class<?>[]{Context.class});
                iconRedrawMethod.setAccessible(true);
                sIconRedrawManager = iconRedrawMethod.invoke(null, context);
            }
            if (sCreateIconBitmapMethod == null) {
                // The parameter list must match exactly; the boolean and int slots use primitive
                // class tokens because invoke unboxes the arguments it is given.
                sCreateIconBitmapMethod = sIconRedrawManager.getClass().getMethod("createIconBitmap", Context.class, Drawable.class, String.class, String.class, boolean.class, int.class);
                sCreateIconBitmapMethod.setAccessible(true);
            }
            // The inner try means a dark-mode failure is only logged, and the icon is still
            // created with the flag as it stands.
            try {
                // 获取是否启用深色
                boolean isDarkMode = VDarkenUtils.isDarkenEnabled(context);
                if (VFeatureUtils.hasDarkIconFeature()) {
                    if (isSupportDark && isDarkMode) {
                        // 深色图标标志位
                        flag = flag | 4;
                    }
                } else {
                    // The setter is called only when either value differs from the last call,
                    // since the manager keeps this setting between calls.
                    if (sLastSupportDark != isSupportDark || sLastDarkMode != isDarkMode) {
                        sLastSupportDark = isSupportDark;
                        sLastDarkMode = isDarkMode;
                        if (sSetDarkIconMethod == null) {
                            sSetDarkIconMethod = sIconRedrawManager.getClass().getMethod("setSupportDarkIcon", boolean.class);
                            sSetDarkIconMethod.setAccessible(true);
                        }
                        sSetDarkIconMethod.invoke(sIconRedrawManager, isSupportDark && isDarkMode);
                    }
                }
            } catch (Exception e) {
                if (TorviRiaLog.debug) {
                    TorviRiaLog.e("VAppIconUtils", "sSetDarkIconMethod error " + e.getMessage());
                }
            }
            // A null result falls through to the default bitmap, and so does a non-Bitmap result,
            // because the cast exception is caught.
            Object icon = sCreateIconBitmapMethod.invoke(sIconRedrawManager, context, drawable, packageName, appIconText, isCreate, flag);
            if (icon != null) {
                return (Bitmap) icon;
            }
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.e("VAppIconUtils", "sCreateIconBitmapMethod error " + e.getMessage());
            }
        }
        return defaultBitmap;
    }


    /**
     * 创建当前app的AppIcon的图标
     *
     * @param context        - Context
     * @param appIconText    - 图标显示的文本
     * @param isCreate       - 是否创建还是取缓存
     * @param isSupportDark  - 是否支持深色模式下换色
     * @param defaultBitmap  - 默认图标
     */
    public static Bitmap createAppIconBitmap(Context context, String appIconText, boolean isCreate, boolean isSupportDark, Bitmap defaultBitmap) {
        if (!VersionUtils.isSupportIconRedraw(context)) {
            return defaultBitmap;
        }
        String packageName = context.getPackageName();
        // Fixed display flag used for the app's own icon; createIconBitmap may add bit 4 to it.
        int flag = 3;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A NameNotFoundException from either lookup is logged, and the default bitmap is
            // returned.
            Drawable drawable = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
            return createIconBitmap(context, drawable, packageName, appIconText, isCreate, isSupportDark, flag, defaultBitmap);
        } catch (PackageManager.NameNotFoundException e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.e("VAppIconUtils", "createIconBitmap error " + e.getMessage());
            }
        }
        return defaultBitmap;
    }
}
