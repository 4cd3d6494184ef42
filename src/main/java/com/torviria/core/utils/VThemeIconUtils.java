package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.graphics.ColorUtils;

import com.vivo.framework.themeicon.ThemeIconManager;

/**
 * System colours for the widgets. A widget that follows the system colour gets it through one of
 * the ISystemColorRom14 callbacks: the OS's own system colour (ROM 14 and later), the platform's
 * dynamic palette (Android 12 and later), the OS's primary colour of older ROMs, or its default.
 */
public abstract class VThemeIconUtils {
    public static final int PALETTE_ACCENT = 1;
    public static final int PALETTE_NEUTRAL = 2;
    /** Tones are the shades of the platform palette (0 white … 1000 black). */
    public static final int TONE_CARD_BACKGROUND = 10;
    public static final int TONE_BACKGROUND = 50;
    public static final int TONE_INDICATOR_NIGHT = 200;
    public static final int TONE_TEXT_NORMAL_NIGHT = 300;
    public static final int TONE_TEXT_SELECT_NIGHT = 50;
    public static final int TONE_INDICATOR = 600;
    public static final int TONE_TEXT_NORMAL = 600;
    public static final int TONE_TEXT_SELECT = 900;
    /** Indices into systemColors; 2 and 3 are the day and night primary colours. */
    public static final int BACKGROUND_COLOR = 0;
    public static final int PRIMARY_TEXT_COLOR = 1;
    public static final int SECONDARY_TEXT_COLOR = 4;
    public static final int PRIMARY_TEXT_COLOR_NIGHT = 5;
    public static final int SECONDARY_TEXT_COLOR_NIGHT = 6;
    /** Palette and tone of the primary and accent colours. */
    public static final int PRIMARY_COLOR_PALETTE = PALETTE_ACCENT;
    public static final int PRIMARY_COLOR_TONE = TONE_INDICATOR;
    public static final int ACCENT_COLOR_PALETTE = PALETTE_ACCENT;
    public static final int ACCENT_COLOR_TONE = TONE_INDICATOR_NIGHT;
    /** The system colours of the last apply call. */
    public static int[] systemColors;

    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setViewDefaultColor();

        default void setSystemColorByDayModeRom14(int[] systemColor) {
            setViewDefaultColor();
        }

        default void setSystemColorNightModeRom14(int[] systemColor) {
            setViewDefaultColor();
        }

        default void setSystemColorRom13AndLess(float romVersion) {
            setViewDefaultColor();
        }
    }

    /** Whether the platform has a dynamic colour palette. */
    public static boolean isSystemColorEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean n() {
        return isSystemColorEnabled();
    }

    /** Whether the user picked a system colour in the OS's theme settings. */
    public static boolean isSystemColorModeOn() {
        return ThemeIconManager.getInstance().getSystemColorMode() >= 1;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applySystemColorRom14(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (!followSystemColor) {
            callback.setViewDefaultColor();
            return;
        }
        boolean night = isNightMode(context);
        if (isSystemColorEnabled()) {
            systemColors = loadSystemColors(context);
            if (isSystemColorModeOn()) {
                if (night) {
                    callback.setSystemColorNightModeRom14(systemColors);
                } else {
                    callback.setSystemColorByDayModeRom14(systemColors);
                }
            } else if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else if (getSystemPrimaryColor() != -1) {
            callback.setSystemColorRom13AndLess(VersionUtils.getRomVersion(context));
        } else {
            callback.setViewDefaultColor();
        }
    }

    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        applySystemColorRom14(context, followSystemColor, callback);
    }

    public static void setSystemColorRom14(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        applySystemColorRom14(context, followSystemColor, callback);
    }

    public static void H(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        applySystemColorRom14(context, followSystemColor, callback);
    }

    private static int[] loadSystemColors(Context context) {
        return new int[]{
                getThemeColor(context, PALETTE_NEUTRAL, TONE_CARD_BACKGROUND),
                getThemeColor(context, PALETTE_NEUTRAL, TONE_TEXT_SELECT),
                getThemeColor(context, PALETTE_ACCENT, TONE_INDICATOR),
                getThemeColor(context, PALETTE_ACCENT, TONE_INDICATOR_NIGHT),
                getThemeColor(context, PALETTE_NEUTRAL, TONE_TEXT_NORMAL),
                getThemeColor(context, PALETTE_NEUTRAL, TONE_TEXT_SELECT_NIGHT),
                getThemeColor(context, PALETTE_NEUTRAL, TONE_TEXT_NORMAL_NIGHT)};
    }

    /** A colour of the platform's dynamic palette, or -1 where the platform has none. */
    public static int getThemeColor(Context context, int palette, int tone) {
        String name = "system_" + (palette == PALETTE_ACCENT ? "accent1_" : "neutral1_") + tone;
        int id = context.getResources().getIdentifier(name, "color", "android");
        return id == 0 ? -1 : context.getResources().getColor(id, null);
    }

    public static int p(Context context, int palette, int tone) {
        return getThemeColor(context, palette, tone);
    }

    /** The theme's colour of that name (a colour resource of the app), else the default. */
    public static int getThemeColor(Context context, String name, int defaultColor) {
        int id = context.getResources().getIdentifier(name.replace('.', '_'), "color", context.getPackageName());
        return id == 0 ? defaultColor : context.getResources().getColor(id, null);
    }

    /** The main colour of the system: its primary colour, else the dynamic accent, else the app's accent. */
    public static int getSystemMainColor(Context context) {
        int color = getSystemPrimaryColor();
        if (color == -1 && isSystemColorEnabled()) {
            color = getThemeColor(context, PALETTE_ACCENT, TONE_INDICATOR);
        }
        if (color == -1) {
            android.util.TypedValue value = new android.util.TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
            color = value.data;
        }
        return color;
    }

    public static int getSystemColor(Context context, int[] colors, int index) {
        return colors != null && index >= 0 && index < colors.length ? colors[index] : -1;
    }

    /** The OS's system primary colour, -1 where there is none. */
    public static int getSystemPrimaryColor() {
        return ThemeIconManager.getInstance().getSystemPrimaryColor();
    }

    public static int u() {
        return getSystemPrimaryColor();
    }

    /** Whether the palette holds its own night primary colour (index 3). */
    public static boolean hasNightPrimaryColor(int[] colors) {
        return colors != null && colors.length > 3 && colors[3] != -1;
    }

    /** A colour lightened for a dark background. */
    public static int getNightModeColor(int color) {
        return ColorUtils.blendARGB(color, Color.WHITE, 0.3f);
    }

    /**
     * The OS's icon of the given type, drawn with the system's corner rounding. The icons ship
     * with the OS's theme service; without it there is none (null).
     */
    public static Bitmap getSystemFilletIcon(Context context, int type, boolean fillet) {
        return null;
    }
}
