/*
 * Weight-based typeface, passed straight to TypefaceUtils.getTypeface.
 */
package support;

import android.graphics.Typeface;

public abstract class TypefaceHelper {

    public static Typeface getTypeface(int weight) {
        return TypefaceUtils.getTypeface(weight);
    }
}
