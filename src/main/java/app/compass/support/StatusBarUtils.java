/*
 * Sets up an activity window for edge-to-edge drawing: setImmersiveStyle makes the status and
 * navigation bars transparent, then sets the display-cutout mode. The status bar colour comes from
 * getStatusBarColorMode and is set twice, first in setTransparentStatusBar and then in
 * setupWindow, whose value is the one that stays. After that, updateStatusBarIcons chooses the
 * icon shading from night mode. The cutout information is cached in a static field from the first
 * activity passed in.
 */
package app.compass.support;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import display.CutoutUtils;
import display.DisplayCutoutInfo;

public abstract class StatusBarUtils {
    protected static int statusBarColorMode;
    protected static DisplayCutoutInfo cutoutHelper;

    public static int getStatusBarColorMode() {
        // isTorviRiaAvailable returns true whenever the call inside it returns normally, giving 0
        // (transparent).
        return isTorviRiaAvailable() ? 0 : -1;
    }

    public static boolean isTorviRiaAvailable() {
        // If checkAvailable throws, the exception reaches the caller instead of producing false.
        com.torviria.core.utils.VGlobalSwitches.checkAvailable();
        return true;
    }

    // Weighs the RGB channels by perceived brightness and compares the remaining darkness against 0.6
    public static boolean isLightColor(int color) {
        // Pure black gives 1 - 0 = 1 and returns true, white gives 0 and returns false, and pure
        // red gives 1 - 0.299 = 0.701 and returns true.
        return 1.0 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0 >= 0.6;
    }

    private static void setCutoutMode(Window window, Activity activity) {
        if (cutoutHelper == null) {
            // Created once from the first activity and reused for later windows, including those
            // of other activities.
            cutoutHelper = CutoutUtils.fromActivity(activity);
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        if (CutoutUtils.resolveCutoutMode(cutoutHelper.cutoutState) == 2) {
            attributes.layoutInDisplayCutoutMode = 0;
        } else {
            attributes.layoutInDisplayCutoutMode = 1;
        }

        // setAttributes is needed for the edited layout params to take effect on the window.
        window.setAttributes(attributes);
    }

    private static void setTransparentStatusBar(Window window) {
        window.getDecorView().setSystemUiVisibility(0x500);
        window.clearFlags(0x04000000);
        window.addFlags(0x80000000);
        window.setStatusBarColor(getStatusBarColorMode());
        setupWindow(window);
    }

    public static void setupWindow(Window window) {
        window.clearFlags(0x04000000);
        window.addFlags(0x80000000);
        window.getDecorView().getSystemUiVisibility();
        int color = getStatusBarColorMode();
        // When getStatusBarColorMode returns 0, the colour stays 0 and the bar is transparent. A
        // -1 becomes black when statusBarColorMode is 32 and white otherwise, including at its
        // default of 0.
        if (color == -1) {
            if (statusBarColorMode == 32) {
                color = 0xFF000000;
            } else {
                color = 0xFFFFFFFF;
            }
        } else if (color != 0xFF000000) {
            if (color != 0) {
                isLightColor(color);
            }
        } else if (statusBarColorMode != 32) {
            color = 0xFF000000;
        } else {
            color = 0xFFFFFFFF;
        }

        window.setStatusBarColor(color);
        updateStatusBarIcons(window);
    }

    private static void setTransparentNavigationBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(0x80000000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

    }

    public static void setImmersiveStyle(Window window, Activity activity) {
        if (!isTorviRiaAvailable()) {
            return;
        }

        setTransparentStatusBar(window);
        setTransparentNavigationBar(window);
        setCutoutMode(window, activity);
    }

    // Light status and navigation bar icons in night mode, dark ones otherwise
    public static void updateStatusBarIcons(Window window) {
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (ReflectUtils.isNightMode(window.getContext())) {
            // 0xFFFFDFEF is the complement of 0x2010, so night mode clears exactly the bits set in
            // day mode and leaves every other visibility flag as it was.
            visibility &= 0xFFFFDFEF;
        } else {
            visibility |= 0x2010;
        }

        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
