/*
 * Passes a view's component version tag straight to ComponentVersionUtils.
 */
package com.torviria.core.utils;

import android.view.View;

public abstract class VersionTagUtils {

    public static void setVersion(View view, String version) {
        ComponentVersionUtils.setVersion(view, version);
    }
}
