package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class h_2 {

    public static Bitmap b(Context context, String appIconText, boolean isCreate, boolean isSupportDark, Bitmap defaultBitmap) {
        return AppIconUtils.createAppIconBitmap(context, appIconText, isCreate, isSupportDark, defaultBitmap);
    }
}
