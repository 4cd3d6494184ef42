/*
 * Picks and applies Typefaces for text weights, choosing among variable-font builds, Android
 * sans-serif families and plain DEFAULT/DEFAULT_BOLD. The choice depends on the OS version and on
 * what the fixed font path symlinks to. Weights come in two scales, an older one around 55–75 and
 * a newer one in tens (the "Rom14" levels). toWeightLevel and toRomWeight convert between them, so
 * setTextWeight, setTextWeightRom14 and applyTextWeight can hand off to each other. Built
 * typefaces are cached by path plus variation settings, while the symlink checks read the file
 * system on every call.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TextWeightUtils {


    /**
     * 字体缓存
     */
    private final static ConcurrentHashMap typefaceCache = new ConcurrentHashMap<String, Typeface>();
    /**
     * Chosen once at class load: SDK levels above 30 use the first path.
     */
    private final static String vivoFontPath = Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * Read once at class load; getScaledTypeface uses it as the baseline of its size ratio.
     */
    private final static int defaultFontSize = SystemPropertyUtils.getInt("persist.vivo.defaultsize", 550);
    private static Typeface defaultTypeface = null;
    private static boolean sAllowFontScale = true;
    private static boolean sForceFontScale = true;

    public static int toWeightLevel(int newWeight) {
        // Integer division drops the ones digit. For example, 55 becomes (5 - 1) * 10 = 40, 65
        // becomes 50, anything up to 25 becomes 10, and anything above 85 becomes 80.
        return newWeight <= 25 ? 10 : newWeight > 85 ? 80 : (newWeight / 10 - 1) * 10;
    }

    public static Typeface getSystemTypeface(Context context) {
        Typeface systemTypeface = null;
        if (DeviceUtils.isSupportLiLiangHei(context)) {
            // May be null if the font file cannot be built.
            systemTypeface = createCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            systemTypeface = TextWeightUtils.getBoldTypeface();
        }

        return systemTypeface;
    }
    public static int toRomWeight(int newWeight) {
        // Maps a level to the older scale in steps of ten. For example, 40 becomes 55, 60 becomes
        // 75, and anything above 70 becomes 95.
        return newWeight <= 20 ? 35 : newWeight <= 30 ? 45 : newWeight <= 40 ? 55 : newWeight <= 50 ? 65 : newWeight <= 60 ? 75 : newWeight <= 70 ? 85 : 95;
    }
    public static Typeface getTypeface(int newWeight) {
        // getTypeface and getTypefaceForWeight call each other from opposite isVivoRom14 branches,
        // so one hop lands in getScaledTypeface. For example, on Rom14, 75 becomes level 60 and
        // goes on to getScaledTypeface(60, ...).
        return isVivoRom14() ? TextWeightUtils.getTypefaceForWeight(toWeightLevel(newWeight), 0) : getScaledTypeface(newWeight, 0 , 0, sAllowFontScale, sForceFontScale);
    }
    private static String getFallbackFontPath() {
        if (Build.VERSION.SDK_INT >= 35) {
            return "system/fonts/vivoSansENVF.ttf";
        } else {
            return "system/fonts/DroidSansFallbackMonster.ttf";
        }
    }

    private static Typeface buildTypeface(int newWeight, int letterSpacingLevel, int fontSizeLevel) {
        String fontVariationSettings = "";
        if (newWeight > 0) {
            // Level ×10 gives the axis value, for example 60 gives 'wght' 600. Values above 900
            // are capped only on SDK 35 and later.
            newWeight = newWeight * 10;
            if (Build.VERSION.SDK_INT >= 35 && newWeight > 900) {
                newWeight = 900;
            }
            fontVariationSettings = "'wght' " + newWeight;
        }
        if (letterSpacingLevel > 0) {
            // Width is level ×100, for example 1 gives 'wdth' 100. Each axis is comma-joined, for
            // example "'wght' 600,'wdth' 100".
            newWeight = letterSpacingLevel * 100;
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'wdth' " + newWeight;
            } else {
                fontVariationSettings += ",'wdth' " + newWeight;
            }
        }
        if (fontSizeLevel > 0) {
            // The optical size is kept within 10..22 before use.
            if (fontSizeLevel < 10) {
                fontSizeLevel = 10;
            } else if (fontSizeLevel > 22) {
                fontSizeLevel = 22;
            }
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'opsz' " + fontSizeLevel;
            } else {
                fontVariationSettings  += ",'opsz' " + fontSizeLevel;
            }
        }
        if (TorviRiaLog.debug) {
            TorviRiaLog.debug("TextWeightUtilsDemestic","fontVariationSettings = " + fontVariationSettings);
        }
        Typeface defaultTypeface = null;
        // With no axes set, a separate font file is built with no settings.
        if (fontVariationSettings.isEmpty()) {
            defaultTypeface = createCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            defaultTypeface = createCachedTypeface(getFallbackFontPath(), fontVariationSettings);
        }
        return defaultTypeface;
    }
    public static Typeface getScaledTypeface(int newWeight, int letterSpacingLevel, int fontSizeLevel, boolean isAllowFontScale, boolean isForceFontScale) {
        if (isAllowFontScale) {
            // When neither font check matches, the weight is ignored and DEFAULT is returned.
            if (!isDroidSansFallbackBbk() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            if (isForceFontScale || VersionUtils.getOsVersion() >= 14f) {
                // Example: a current size of 660 against the default of 550 gives a scale of 1.2,
                // so weight 60 becomes 72, truncated toward zero.
                int currentFontSize = SystemPropertyUtils.getInt("persist.system.vivo.fontsize", defaultFontSize);
                float scale = (float) currentFontSize / defaultFontSize;
                newWeight = (int) (newWeight * scale);
            }
            return buildTypeface(newWeight, letterSpacingLevel, fontSizeLevel);
        } else {
            return buildTypeface(newWeight, letterSpacingLevel, fontSizeLevel);
        }
    }
    public static Typeface getTypefaceForWeight(int newWeight, int fontSizeLevel) {
        return isVivoRom14() ? getScaledTypeface(newWeight,0, fontSizeLevel, sAllowFontScale, sForceFontScale) : getTypeface(toRomWeight(newWeight));
    }


    /**
     * 安卓提供的系统字体档位
     */
    public static Typeface getSansSerifTypeface(int textWeight) {
        // Exact hundreds from 100 to 900 map to named families. Other values use create(family,
        // weight, italic) on API 28+ when within 1..1000; otherwise the two-argument create is
        // used, which takes a style, not a weight.
        int type = Typeface.NORMAL;
        String s;
        switch (textWeight) {
            case 100:
                s = "sans-serif-thin";
                break;
            case 200:
                s = "sans-serif-extralight";
                break;
            case 300:
                s = "sans-serif-light";
                break;
            case 400:
                s = "sans-serif";
                break;
            case 500:
                s = "sans-serif-medium";
                break;
            case 600:
                s = "sans-serif-semibold";
                break;
            case 700:
                s = "sans-serif-bold";
                break;
            case 800:
                s = "sans-serif-extrabold";
                break;
            case 900:
                s = "sans-serif-black";
                break;
            default:
                s = "";
                break;
        }
        if (!TextUtils.isEmpty(s)) {
            return Typeface.create(s, type);
        }
        if (Build.VERSION.SDK_INT >= 28 && textWeight >= 1 && textWeight <= 1000) {
            return Typeface.create(Typeface.DEFAULT, textWeight, false);
        }
        return Typeface.create(Typeface.DEFAULT, textWeight);
    }

    private static int getTextSizeLevel(TextView textView) {
        if (textView == null) {
            return 0;
        }
        // Applying COMPLEX_UNIT_PX leaves the value in pixels; it is rounded and then converted to
        // sp, for use as the 'opsz' level.
        float unScaleTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                textView.getTextSize(),
                textView.getResources().getDisplayMetrics());
        return DensityUtils.pixelToSp(Math.round(unScaleTextSize));
    }

    public static Typeface getBoldTypeface() {
         if (isDroidSansFallbackBbk() || TextWeightUtils.isVivoQiHeiFont()) {
            // 75 is on the older scale. A null build falls back to DEFAULT_BOLD.
            Typeface typeface = TextWeightUtils.getTypeface(75);
            if (typeface == null) typeface = Typeface.DEFAULT_BOLD;
            return typeface;
        } else {
            return Typeface.DEFAULT_BOLD;
        }
    }


    /**
     * 创建缓存的Typeface
     */
    private static Typeface createCachedTypeface(String path, String fontVariationSettings) {
        String key = path + fontVariationSettings;
        if (typefaceCache.containsKey(key)) {
            // 从缓存获取
            return (Typeface) typefaceCache.get(key);
        }

        try {
            TorviRiaLog.debug("TextWeightUtilsDemestic", "getTypeface build and cache , key :  " + key);
            Typeface typeface;
            if (!fontVariationSettings.isEmpty()) {
                // Variable axes are applied only when the string is non-empty; build failures go
                // to the catch below.
                typeface = new Typeface.Builder(path).setFontVariationSettings(fontVariationSettings).build();
            } else {
                typeface = new Typeface.Builder(path).build();
            }
            // 存入缓存
            typefaceCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            TorviRiaLog.debug("TextWeightUtilsDemestic", "getTypeface exception: " + e.getMessage());
        }
        // Callers replace a null here with DEFAULT or DEFAULT_BOLD.
        return null;
    }

    public static boolean isVivoRom14() {
        return VersionUtils.getOsVersion() >= 14f && isDroidSansFallbackBbk();
    }

    public static boolean isVivoQiHeiFont() {
        try {
            // readlink throws when the path is missing or not a symlink, which yields false.
            String fontPath = Os.readlink(vivoFontPath);
            return fontPath.contains("vivo旗黑");
        } catch (Exception e) {
        }
        return false;
    }

    public static void setTextWeight55(TextView textView) {
        setTextWeight(textView, 55);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeight(textView, 60);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeight(textView, 65);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeight(textView, 70);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeight(textView, 75);
    }


    public static void setTextWeight(TextView textView, int newWeight) {
        // On Rom14 the older-scale weight becomes a level, and the view's size in sp becomes the
        // optical-size level; applyTextWeight does its own null check.
        if (isVivoRom14()) {
            applyTextWeight(textView, toWeightLevel(newWeight), getTextSizeLevel(textView));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            if (isDroidSansFallbackBbk() || isVivoQiHeiFont()) {
                Typeface typeface = TextWeightUtils.getTypeface(newWeight);
                if (typeface == null) {
                    // 65 on this scale matches the threshold of 50 in applyTextWeight, since
                    // toWeightLevel(65) = 50.
                    if (newWeight >= 65) {
                        typeface = Typeface.DEFAULT_BOLD;
                    } else {
                        typeface = Typeface.DEFAULT;
                    }
                }
                textView.setTypeface(typeface);
            } else {
                if (newWeight >= 65) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 按 Rom14 的字重档位设置字重，非 Rom14 时转换为旧档位再设置
     */
    public static void setTextWeightRom14(TextView textView, int newWeight) {
        if (TorviRiaLog.debug) {
            int fontType = Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0);
            TorviRiaLog.debug("TextWeightUtilsDemestic","setTextWeightRom14 = " + isVivoRom14() + " , textView : " + textView + " , newWeight:" + newWeight + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + fontType);
        }
        if (isVivoRom14()) {
            applyTextWeight(textView, newWeight, getTextSizeLevel(textView));
        } else {
            // Converts a level back to the older scale, for example 60 becomes 75.
            setTextWeight(textView, toRomWeight(newWeight));
        }
    }




    public static void applyTextWeight(TextView textView, int newWeight, int fontSizeLevel) {
        // Outside Rom14, the level goes back to the older scale through setTextWeight.
        if (!isVivoRom14()) {
            setTextWeight(textView, toRomWeight(newWeight));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            boolean isDroidSansFallbackBbk = TextWeightUtils.isDroidSansFallbackBbk();
            if (isDroidSansFallbackBbk || TextWeightUtils.isVivoQiHeiFont()) {
                Typeface typeface;
                // On OS 15+ with this font, level ×10 selects a sans-serif family, for example 60
                // gives 600, which is "sans-serif-semibold".
                if (isDroidSansFallbackBbk && VersionUtils.getOsVersion() >= 15f){
                    typeface = getSansSerifTypeface(newWeight * 10);
                }else {
                    typeface = TextWeightUtils.getTypefaceForWeight(newWeight, fontSizeLevel);
                }
                if (typeface == null) {
                    // A null typeface falls back by weight: levels 50 and above use bold.
                    if (newWeight >= 50) {
                        typeface = Typeface.DEFAULT_BOLD;
                    } else {
                        typeface = Typeface.DEFAULT;
                    }
                }
                textView.setTypeface(typeface);
            } else {
                if (newWeight >= 50) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * 当前系统字体是否指向 DroidSansFallbackBBK
     */
    public static boolean isDroidSansFallbackBbk() {
        try {
            // Returns false if the symlink cannot be read, so callers take the
            // DEFAULT/DEFAULT_BOLD branches.
            String fontPath = Os.readlink(vivoFontPath);
            return fontPath.contains("DroidSansFallbackBBK");
        } catch (Exception e) {
        }

        return false;
    }

}
