/*
 * Reads orientation, layout direction and split-screen docking side. getCurrentDockedSide takes
 * the app's window bounds from the hidden window configuration inside Configuration and the
 * display's logical size from the hidden DisplayInfo, both through reflection, and getDockSide
 * compares the gaps between the two rectangles to pick a side. The reflected Field and Method for
 * the window bounds are kept in static fields after their first lookup.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class VDisplayUtils {
    public static Field windowConfigurationField = null;
    private static Method getBoundsMethod = null;

    public static int getRotation(Context context) {
        return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
    }

    public static boolean isRtlLayout(Context context) {
        if (context == null) {
            return false;
        }
        // Layout direction 1 is the platform's right-to-left value.
        return context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static boolean isPortrait(Context context) {
        int rotation = getRotation(context);
        // Rotations 0 and 2, that is 0 and 180 degrees from the display's natural orientation,
        // count as portrait.
        return rotation == 0 || rotation == 2;
    }

    public static int getCurrentDockedSide(Context context) {
        // Starts at -1, so an exception thrown before getDockSide runs still returns -1.
        int i = -1;
        try {
            Rect windowBounds = getWindowBounds(context.getResources().getConfiguration());
            if (windowBounds == null) {
                return -1;
            }
            // Display 0's logical width and height become a rectangle anchored at the origin, so
            // the window is compared against the whole display.
            Rect rect = new Rect(0, 0, 0, 0);
            Display display = ((DisplayManager) context.getSystemService("display")).getDisplay(0);
            Field declaredField = display.getClass().getDeclaredField("mDisplayInfo");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(display);
            Class<?> cls = Class.forName("android.view.DisplayInfo");
            Field logicalWidthField = cls.getDeclaredField("logicalWidth");
            logicalWidthField.setAccessible(true);
            Field logicalHeightField = cls.getDeclaredField("logicalHeight");
            logicalHeightField.setAccessible(true);
            int logicalWidth = logicalWidthField.getInt(obj);
            int logicalHeight = logicalHeightField.getInt(obj);
            rect.top = 0;
            rect.left = 0;
            rect.bottom = logicalHeight;
            rect.right = logicalWidth;
            i = getDockSide(windowBounds, rect);
            TorviRiaLog.debug("VDisplayUtils","getCurrentDockedSide displayBounds = " + rect + " ,mAppBounds = " + windowBounds + " ,dockSide = " + i + ",logicalWidth:"+logicalWidth + ",logicalHeight:"+logicalHeight);
            return i;
        } catch (Exception e) {
            TorviRiaLog.error("VDisplayUtils","getCurrentDockedSide ERROR:" + e.getMessage());
            return i;
        }
    }

    /**
     * Compares the left gap with the right gap first, then the top gap with the bottom gap. With
     * display 0,0,1080,2400 and window 0,0,540,2400, the left gap 0 is below the right gap 540,
     * giving 1. With window 0,0,1080,1200 the horizontal gaps tie and the top gap 0 is below the
     * bottom gap 1200, giving 2. Equal gaps on both axes give -1.
     */
    private static int getDockSide(Rect rect, Rect rect2) {
        if (rect.left - rect2.left < rect2.right - rect.right) {
            return 1;
        }
        if (rect.left - rect2.left > rect2.right - rect.right) {
            return 3;
        }
        if (rect.top - rect2.top < rect2.bottom - rect.bottom) {
            return 2;
        }
        return rect.top - rect2.top > rect2.bottom - rect.bottom ? 4 : -1;
    }

    /**
     * Returns null when any reflection step fails, which getCurrentDockedSide turns into -1.
     */
    private static Rect getWindowBounds(Configuration configuration) {
        Rect rect = null;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object obj = windowConfigurationField.get(configuration);
            if (getBoundsMethod == null) {
                // The getBounds method is looked up on the runtime class of the first window
                // configuration seen and reused after that.
                getBoundsMethod = obj.getClass().getMethod("getBounds", new Class[0]);
            }
            rect = (Rect) getBoundsMethod.invoke(obj, new Object[0]);
            TorviRiaLog.debug("VDisplayUtils","getWindowBounds success");
            return rect;
        } catch (Exception ignored) {
            TorviRiaLog.debug("VDisplayUtils","getWindowBounds error");
            return rect;
        }
    }
}
