/*
 * Passes every argument straight to AppIconUtils.createAppIconBitmap and returns its bitmap.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AppIconHelper {

    public static Bitmap createAppIconBitmap(Context context, String appIconText, boolean isCreate, boolean isSupportDark, Bitmap defaultBitmap) {
        return AppIconUtils.createAppIconBitmap(context, appIconText, isCreate, isSupportDark, defaultBitmap);
    }
}
