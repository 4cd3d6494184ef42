/*
 * Returns the system navigation bar height in pixels, or 0 where that dimension is absent.
 */
package com.torviria.core.utils;

import android.content.Context;

public abstract class NavBarUtils {

    public static int getNavigationBarHeight(Context context) {
        return NavigationBarUtils.getNavigationBarHeight(context);
    }
}
