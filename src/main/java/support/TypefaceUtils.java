package support;

import android.graphics.Typeface;

import app.compass.support.VivoFontUtils;

public abstract class TypefaceUtils {

    /**
     * weight is the raw 'wght' value of the system variable font, e.g. 400.
     */
    public static Typeface getTypeface(int weight) {
        return VivoFontUtils.getWeightTypeface(weight / 10, 0);
    }

    public static Typeface getTypeface(String family, int weight, boolean italic) {
        return Typeface.create(Typeface.create(family, Typeface.NORMAL), weight, italic);
    }
}
