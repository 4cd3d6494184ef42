/*
 * Builds Typefaces from font files and caches them in one shared map, either by explicit weight
 * and italic flag or by a variation-settings string. getOverseaTypeface chains the pieces:
 * isDefaultFontValid reads where the system font symlink points. Only when that matches the
 * expected target is Roboto Regular built with the requested 'wght'; otherwise Typeface.DEFAULT is
 * returned.
 */
package app.compass.support;

import android.graphics.Typeface;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;

import java.util.HashMap;
import java.util.Map;

import vivo.util.VLog;

public abstract class TypefaceUtils {
    private final static Map typefaceCache;
    public static String vivoFontPath;
    public static String fallbackFontName;

    static {
        typefaceCache = new HashMap();
        // SDK above 30 (Android 12 and later) reads the symlink under /data/vfonts, and earlier
        // versions under /data/fonts.
        vivoFontPath = (Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf");
        fallbackFontName = "DroidSansFallbackBBK";
    }

    /**
     * createTypeface can still return null here if building the Roboto typeface fails.
     */
    public static Typeface getOverseaTypeface(int fontWeight) {
        if(isDefaultFontValid()){
            VLog.d("TypefaceUtils", "getOverseaDefaultTypeface wght:" + fontWeight);
            return createTypeface("/system/fonts/Roboto-Regular.ttf","'wght' " + fontWeight);
        }
        return Typeface.DEFAULT;
    }

    public static Typeface getWeightedTypeface(String filePath , int fontWeight,boolean isItalic) {
        // The key joins all three inputs, e.g. "/system/fonts/Roboto-Regular.ttf_700_false", so
        // each path, weight and italic combination is built once.
        String key = filePath + "_" + fontWeight + "_" + isItalic;
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface == null) {
            typeface = new Typeface.Builder(filePath)
                    .setWeight(fontWeight)
                    .setItalic(isItalic)
                    .build();
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    public static Typeface createTypeface(String filePath, String wght) {
        // The key is path and settings joined with no separator, e.g. the path followed by "'wght'
        // 500". A build failure returns null and stores nothing, so it is retried on the next
        // call.
        String key = filePath + wght;
        if(typefaceCache.containsKey(key)){
            return (Typeface)typefaceCache.get(key);
        }
        try {
            Typeface typeface = new Typeface.Builder(filePath)
                    .setFontVariationSettings(wght)
                    .build();
            if(typeface != null){
                typefaceCache.put(key, typeface);
                return typeface;
            }
        } catch (Exception e) {
            VLog.e("TypefaceUtils", "getTypeface exception: " + e.getMessage());
        }
        return null;
    }

    public static boolean isDefaultFontValid() {
        String linkName = "";
        try {
            linkName = Os.readlink(vivoFontPath);
            VLog.d("TypefaceUtils", "Font Path: " + linkName);
        } catch (ErrnoException e) {
            VLog.e("TypefaceUtils", "verifyDefaultFont: "+e.getMessage());
        }
        // On a pad layout the link must point at Roboto Regular, otherwise at a path containing
        // fallbackFontName. If readlink fails, linkName stays empty and the check returns false.
        return linkName.contains(DeviceUtils.isScreenAsPad() ?
                "/system/fonts/Roboto-Regular.ttf" : fallbackFontName);
    }
}
