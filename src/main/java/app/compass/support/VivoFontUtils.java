/*
 * Chooses the Typeface for a font weight and width depending on the ROM version and the current
 * system font. On ROM 14 and later it asks the platform's hidden Typeface.getVivoTypeface through
 * reflection when the font link is active or a global setting selects the older default font, and
 * otherwise uses Typeface.DEFAULT. Earlier ROMs build variable-font typefaces from system/fonts
 * files with 'wght' and 'wdth' axes, optionally scaling the weight by current over default system
 * font size. Both paths cache results in static maps keyed by font and settings.
 */
package app.compass.support;

import android.graphics.Typeface;
import android.os.Build;
import android.os.FtBuild;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;

import com.vivo.compass.CompassApplication;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VivoFontUtils {
    /**
     * Read once from "persist.vivo.defaultsize" with 550 as the default. It is the baseline that
     * weight scaling divides by.
     */
    private static final int defaultFontSize;
    private static final HashMap typefaceCache;
    private static String fallbackFontName;
    private static String vivoFontPath;
    /**
     * Caches results of the reflective getVivoTypeface call keyed by font name plus style, while
     * typefaceCache holds typefaces built from files.
     */
    private static HashMap vivoTypefaces;

    static {
        typefaceCache = new HashMap<String, Typeface>();
        fallbackFontName = "DroidSansFallbackBBK";
        vivoFontPath = (Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf");
        defaultFontSize = SystemPropertyUtils.getSystemPropertyInt("persist.vivo.defaultsize", 550);
        VivoFontUtils.vivoTypefaces = new HashMap();
    }

    /**
     * The reflective call receives only style, so fontName affects only the cache key, e.g.
     * "default50" and "vivoqihei50" are cached separately. A failure or non-Typeface result
     * returns Typeface.DEFAULT without caching.
     */
    private static Typeface loadVivoTypeface(final int style, final String fontName) {
        final String key = fontName + style;
        if (VivoFontUtils.vivoTypefaces.containsKey(key)) {
            Logger.d("TextPaintUtil", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + VivoFontUtils.vivoTypefaces.size());
            return (Typeface)VivoFontUtils.vivoTypefaces.get(key);
        }
        try {
            final Class<?> vivoFontTypeface = Class.forName("android.graphics.Typeface");
            final Method method = vivoFontTypeface.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
            if (method != null) {
                method.setAccessible(true);
                final Object invoke = method.invoke(vivoFontTypeface, style);
                if (invoke instanceof Typeface) {
                    final Typeface typeface = (Typeface)invoke;
                    VivoFontUtils.vivoTypefaces.put(key, typeface);
                    return typeface;
                }
            }
        }
        catch (Exception e) {
            Logger.e("TextPaintUtil", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    public static Typeface getWeightTypeface(final int weight, final int widthType) {
        // weight is multiplied by 10 for 'wght' and widthType by 100 for 'wdth'. Examples: (50, 0)
        // gives "'wght' 500", (0, 1) gives "'wdth' 100", (50, 1) gives "'wght' 500,'wdth' 100",
        // and (0, 0) gives empty settings.
        return (weight == 0 && widthType == 0) ? getVariationTypeface("") : ((widthType == 0) ? getVariationTypeface("'wght' " + weight * 10) : ((weight == 0) ? getVariationTypeface("'wdth' " + widthType * 100) : getVariationTypeface("'wght' " + weight * 10 + ",'wdth' " + widthType * 100)));
    }

    public static Typeface getVariationTypeface(final String variationSettings) {
        // Empty settings select the HYLiLiangHeiJ file with no variation. Any non-empty string
        // goes to the DroidSansFallbackMonster variable font.
        if (variationSettings.isEmpty()) {
            return createTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return createTypeface("system/fonts/DroidSansFallbackMonster.ttf", variationSettings);
    }

    public static Typeface getFontTypeface(final int weight, final int widthType, final boolean isJdkdControl, final boolean isNeedAdjustFontSize) {
        // ROM 14 and later ignore widthType and both flags. The weight goes to getVivoTypeface as
        // the style when the font link is active or the global "cur_old_def_font_type" is 1;
        // otherwise the result is DEFAULT.
        if (FtBuild.getRomVersion() >= 14.0f) {
            if (isVivoFontActive()) {
                return loadVivoTypeface(weight, "default");
            }
            if (Settings.Global.getInt(CompassApplication.getInstance().getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return loadVivoTypeface(weight, "vivoqihei");
            }
            return Typeface.DEFAULT;
        }
        else {
            if (isJdkdControl) {
                if (isVivoFontActive()) {
                    int adjustWeight;
                    if (isNeedAdjustFontSize) {
                        final int systemFontSize = SystemPropertyUtils.getSystemPropertyInt("persist.system.vivo.fontsize", VivoFontUtils.defaultFontSize);
                        // Scales the weight by current system font size over the default. Size 660
                        // against 550 gives ratio 1.2, so weight 50 becomes 60 and the font gets
                        // 'wght' 600. The int cast truncates any fraction.
                        adjustWeight = (int)(weight * (systemFontSize * 1.0f / VivoFontUtils.defaultFontSize));
                    }
                    else {
                        adjustWeight = weight;
                    }
                    return getWeightTypeface(adjustWeight, widthType);
                }
                // With isJdkdControl set but the font link inactive, the system default is used
                // and the weight is ignored.
                return Typeface.DEFAULT;
            }
            else {
                // Without isJdkdControl the weight is used unscaled, whether or not the link is
                // active.
                return getWeightTypeface(weight, widthType);
            }
        }
    }

    public static Typeface createTypeface(final String filePath, final String variationSettings) {
        final String key = filePath + variationSettings;
        final HashMap typefaceCache = VivoFontUtils.typefaceCache;
        if (typefaceCache.containsKey(key)) {
            return (Typeface)typefaceCache.get(key);
        }
        try {
            Typeface build;
            // Variation settings are applied only when non-empty. Successful builds are cached
            // under path plus settings, and an exception returns null without caching.
            if (!variationSettings.isEmpty()) {
                build = new Typeface.Builder(filePath).setFontVariationSettings(variationSettings).build();
            }
            else {
                build = new Typeface.Builder(filePath).build();
            }
            final Typeface typeface = build;
            typefaceCache.put(key, typeface);
            return typeface;
        }
        catch (Exception e) {
            Logger.d("TextPaintUtil", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    public static boolean isVivoFontActive() {
        String s = "";
        try {
            s = Os.readlink(VivoFontUtils.vivoFontPath);
            Logger.d("TextPaintUtil", "Font Path: " + s);
        }
        catch (ErrnoException ex) {
            Logger.e("TextPaintUtil", "ErrnoException : " + ex);
        }
        // True when the font symlink target contains fallbackFontName. A failed readlink leaves s
        // empty, giving false.
        return s.contains(VivoFontUtils.fallbackFontName);
    }
}
