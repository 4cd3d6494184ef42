/*
 * Lazily created singleton that reads the system color mode from ThemeIconManager and turns it
 * into colors and support checks. The manager is obtained only when AppInfoUtils reports Android
 * 10 ROM support; without it, every query sees mode -1. getColorForMode picks the system primary
 * color for mode 0 and the app accent color for any other mode. Both colors are returned only when
 * the system mode is 1 or higher; otherwise the result is -1. colorToHex is an independent static
 * formatter.
 */
package app.compass.support;

import android.graphics.Color;
import android.view.View;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;
import com.vivo.framework.themeicon.ThemeIconManager;

public final class DeformedManager {
    private ThemeIconManager themeIconManager;

    private DeformedManager() {
        if (!AppInfoUtils.isAndroid10RomSupported()) {
            return;
        }
        themeIconManager = ThemeIconManager.getInstance();
    }

    public static void setDeformMode(View view, int mode) {
        ReflectUtils.setNightMode(view, mode);
    }

    public static DeformedManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private int getSystemColorMode() {
        // -1 marks "no manager", and isSystemModeSupported treats it as unsupported.
        int systemMode = themeIconManager != null ? themeIconManager.getSystemColorMode() : -1;
        Logger.debug("DeformedManager", "getSystemColorMode systemMode:" + systemMode);
        return systemMode;
    }

    private int getThemeColor() {
        // The color resource id is logged, and the value is resolved through the application
        // context.
        if (getSystemColorMode() >= 1) {
            int color = R.color.theme_accent_orange_color;
            String srcValue = color + "";
            Logger.debug("DeformedManager", new StringBuilder().append("color=").append(srcValue).toString());
            return CompassApplication.getInstance().getColor(color);
        }
        // -1 is the same int as 0xFFFFFFFF, the value of opaque white.
        return -1;
    }

    private int getSystemPrimaryTint() {
        if (themeIconManager == null || getSystemColorMode() < 1) {
            return -1;
        }

        Logger.debug("DeformedManager", "getSystemPrimaryColorTint systemColor = " + themeIconManager.getSystemPrimaryColor());
        return themeIconManager.getSystemPrimaryColor();
    }

    /**
     * Alpha is dropped and str is inserted between # and the lowercase RGB digits. Example:
     * 0xFF0A80FF with str "CC" gives #CC0a80ff, because red "a" is padded to "0a".
     */
    public static String colorToHex(int color, String str) {
        StringBuffer stringBuffer = new StringBuffer();
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));
        if (R.length() == 1) {
            R = "0" + R;
        }
        if (G.length() == 1) {
            G = "0" + G;
        }
        if (B.length() == 1) {
            B = "0" + B;
        }
        return stringBuffer.append("#").append(str).append(R).append(G).append(B).toString();
    }

    public int getColorForMode(int mode) {
        if (mode == 0) {
            return getSystemPrimaryTint();
        }
        return getThemeColor();
    }

    public boolean isDeformedSupported() {
        return isSystemModeSupported() && AppInfoUtils.isRom14OrLater();
    }

    public boolean isSystemModeSupported() {
        int mode = getSystemColorMode();
        Logger.info("DeformedManager", "isSupportSystemMode mode:" + mode);
        // Any value other than -1 and 0 counts as supported, including other negatives.
        return mode != -1 && mode != 0;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the constructor runs once,
     * and only when the instance is first needed.
     */
    private abstract static class InstanceHolder {
        private static final DeformedManager INSTANCE = new DeformedManager();
    }
}
