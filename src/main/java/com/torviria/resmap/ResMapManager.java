package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Resource maps by ROM version. The widgets' resources carry the ROM generation in their names
 * and are picked in code, so the context and its attributes are used as they are.
 */
public abstract class ResMapManager {

    public static Context byRomVer(Context context) {
        return context;
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
