/*
 * Relates the system font scale to a table of per-level scales and shrinks TextViews to a chosen
 * level. The table comes from a semicolon-separated system property, or from a built-in
 * seven-entry default if that fails, and is cached in levelScales after the first call.
 * getCurrentFontLevel turns the current fontScale into a 1-based level. limitTextSize and
 * resetFontSizeList compare that level with a limit and call limitFontSize, which rescales from
 * each view's current pixel size. A display-size index from secure settings, with fallback 2,
 * feeds the "adjusted only" checks.
 */
package app.compass.support;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import com.vivo.compass.CompassApplication;

import java.lang.reflect.Method;
import java.util.List;

public abstract class FontSizeLimitUtils {

    /**
     * Index i holds the scale of level i+1. Once set, the table is never cleared.
     */
    private static float[] levelScales;

    //是否仅调整过显示大小
    public static boolean isAdjustDisplaySizeOnly(Context context) {
        int curFontSizeLevel = getCurrentFontLevel(context);
        int displaySizeTap = getDisplaySizeTap();
        Logger.info("FontSizeLimitUtils", "adjustDisplaySizeOnly .curFontLevel :" + curFontSizeLevel + ", displaySizeTap : " + displaySizeTap);
        // Level 3 is the default font level; a fontScale above every table entry reports the top
        // level instead.
        if (curFontSizeLevel == 3 && displaySizeTap > 2) {
            return true;
        } else {
            return false;
        }
    }

    //是否仅调整过字号大小
    public static boolean isAdjustFontSizeOnly(Context context) {
        boolean maxFourLevel = isMaxFourLevel(context);
        int displaySizeTap = getDisplaySizeTap();
        Logger.info("FontSizeLimitUtils", "adjustFontSizeOnly .isMaxFourLevel :" + maxFourLevel + ", displaySizeTap : " + displaySizeTap);

        // True when the font meets the isMaxFourLevel threshold and the density index is exactly
        // 2.
        if (maxFourLevel && displaySizeTap == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the 1-based index of the first level whose scale is at least fontScale minus 0.001.
     * With the default table, 1.0 gives 3, 1.12 gives 4 and 0.85 gives 2. Above the last entry it
     * returns the last level.
     */
    public static int getCurrentFontLevel(Context context) {
        float currentfontScale = context.getResources().getConfiguration().fontScale;
        float[] levels = getLevelScales();
        for (int i = 0; i < levels.length; i++) {
            float l = levels[i];
            // The 0.001 margin absorbs float rounding, so a fontScale of 1.1199999 still maps to
            // level 4.
            if (currentfontScale < l +0.001f) {
                i++;
                return i;
            }
        }
        // Example: a fontScale of 2.0 passes every default entry and gets level 7.
        return levels.length;
    }

    /**
     * 显示大小档位
     */
    public static int getDisplaySizeTap() {
        // Returns 2 when the setting is absent.
        return Settings.Secure.getInt(CompassApplication.getInstance().getContentResolver(),
                "vivo_settings_density_index", 2);
    }

    /**
     * 获取字号倍数
     */
    public static float getLevelScale(int level) {
        // Valid levels run from 1 to the table length; 0 or a larger level throws
        // ArrayIndexOutOfBoundsException.
        return getLevelScales()[level - 1];
    }

    public static float[] getLevelScales() {
        if (levelScales != null) {
            return levelScales;
        }
        float[] scales = null;
        try {
            String invoke = getSystemProperty("persist.vivo.font_size_level");
            Logger.info("FontSizeLimitUtils", "getSysLevel: " + invoke);
            // SystemProperties.get returns an empty string for a missing key. That splits into one
            // empty entry, which fails Float.parseFloat, so the method falls through to the
            // default table.
            if (invoke != null) {
                String[] split = invoke.split(";");
                scales = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    scales[i] = Float.parseFloat(split[i]);
                }
                // levelScales is assigned only after every entry parses, so an input like "1.0;x"
                // never leaves a partial table.
                levelScales = scales;
                return levelScales;
            }
        } catch (Exception e) {
            Logger.error("FontSizeLimitUtils", "getSysLevel error=" + e);
        }
        levelScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return levelScales;
    }

    public static String getSystemProperty(String value) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", new Class[]{String.class});
            method.setAccessible(true);
            return (String) method.invoke(null, new Object[]{value});
        } catch (Exception e) {
            Logger.error("FontSizeLimitUtils", "getSystemProperties exception, e = " + e.getMessage());
            // A null result makes getLevelScales use the default table.
            return null;
        }
    }


    public static boolean isMaxDisplaySizeTap() {
        int displaySizeTap = Settings.Secure.getInt(CompassApplication.getInstance().getContentResolver(),
                "vivo_settings_density_index", 2);
        Logger.debug("FontSizeLimitUtils", "isMaxDisplaySizeTap .displaySizeTap :" + displaySizeTap);
        // Reads the same setting as getDisplaySizeTap, with the same fallback of 2.
        if (displaySizeTap > 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLargeFontLevel() {
        return isMaxFourLevel(CompassApplication.getInstance());
    }

    public static boolean isFoldable(Context context) {
        return DeviceUtils.isFoldable();
    }

    public static boolean hasCutoutScreen(Context context) {
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        // Display.getCutout needs API 29. The result is false when there is no default display or
        // no cutout.
        return display != null && display.getCutout() != null;
    }

    public static boolean isMaxFourLevel(Context context) {
        float fourLevelFontScale = getLevelScale(4);
        float fiveLevelFontScale = getLevelScale(5);
        Configuration configuration = context.getApplicationContext().getResources().getConfiguration();
        float size = configuration.fontScale;
        Logger.debug("FontSizeLimitUtils", "<initDegreeWidth> size: " + size + "，fourLevelFontScale : " + fourLevelFontScale
                + "，fiveLevelFontScale : " + fiveLevelFontScale);
        // Foldables use the level-5 scale as the threshold and other devices the level-4 scale;
        // with the default table that is 1.25 versus 1.12. The table needs at least five entries,
        // or getLevelScale throws.
        if (DeviceUtils.isFoldable() && size >= fiveLevelFontScale) {
            return true;
        }
        if (!DeviceUtils.isFoldable() && size >= fourLevelFontScale) {
            return true;
        }
        return false;
    }

    /**
     * 按传入级别的字号倍数重新设置字号：当前字号 / 当前字号倍数 * 该级别倍数
     */
    private static void limitFontSize(Context context, float[] scales, TextView tv, int level) {
        if (tv == null) {
            return;
        }
        try {
            float limitScale = scales[level - 1];
            float oriScale = context.getResources().getConfiguration().fontScale;
            // Divides out the system scale and applies the limit scale. Example: 56px at fontScale
            // 1.25 with level-4 scale 1.12 gives 56 / 1.25 * 1.12 = 50.176px.
            float limitSize = tv.getTextSize() / oriScale * limitScale;
            Logger.debug("FontSizeLimitUtils", "limitFontSizeIfNeeded " + " textView.getTextSize()=" + tv.getTextSize() + ", limit size=" + limitSize);
            // Pixel units keep setTextSize from applying fontScale a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
        } catch (Exception e) {
            // An out-of-range level ends up here; the text size is left unchanged.
            Logger.error("FontSizeLimitUtils", "limitFontSizeIfNeeded textView=" + tv +
                    ", error=" + e);
        }
    }

    public static void limitTextSize(Context context, TextView tv, int fontSizeLimitLevel) {
        Logger.debug("FontSizeLimitUtils", "resetFontSizeIfNeeded " + "fontLimit=" + fontSizeLimitLevel);
        if (tv == null) {
            return;
        }
        int curLevelGroupIndex = getCurrentFontLevel(context);
        Logger.debug("FontSizeLimitUtils", "resetFontSizeIfNeeded " + "curFontLevel=" +
                curLevelGroupIndex);
        // 限制可能不等于当前字号缩放大小，仅当确实需要限制时修改字号
        float[] scales = getLevelScales();
        // Text is only shrunk, never enlarged: at level 3 with limit 4, nothing happens. A limit
        // of 0 passes this check, but scales[-1] then throws inside limitFontSize and is only
        // logged. Each call rescales from the current size, so apply it once per view.
        if (fontSizeLimitLevel >= 0 && curLevelGroupIndex >= fontSizeLimitLevel && curLevelGroupIndex <= scales.length) {
            limitFontSize(context, scales, tv, fontSizeLimitLevel);
        }
    }

    public static void limitTextSizes(Context context, List<TextView> tvs, int fontSizeLimitLevel) {
        // Delegates to resetFontSizeList with the same arguments.
        resetFontSizeList(context, tvs, fontSizeLimitLevel);
    }

    public static void resetFontSizeList(Context context, List<TextView> tvs, int fontSizeLimitLevel) {
        Logger.debug("FontSizeLimitUtils", "resetFontSizeIfNeeded " + "fontLimit=" + fontSizeLimitLevel);
        int curLevelGroupIndex = getCurrentFontLevel(context);
        Logger.debug("FontSizeLimitUtils", "resetFontSizeIfNeeded " + "curFontLevel=" +
                curLevelGroupIndex);
        // 限制可能不等于当前字号缩放大小，仅当确实需要限制时修改字号
        float[] scales = getLevelScales();
        // Follows the same rules as limitTextSize. A null list does nothing, and limitFontSize
        // skips null entries.
        if (fontSizeLimitLevel >= 0 && curLevelGroupIndex >= fontSizeLimitLevel && curLevelGroupIndex <= scales.length && tvs != null) {
            for (TextView tv : tvs) {
                limitFontSize(context, scales, tv, fontSizeLimitLevel);
            }
        }
    }
}
