/*
 * Sizes of the system status and navigation bars.
 */
package support;

import android.content.Context;

import app.compass.support.DeviceUtils;

public abstract class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform status_bar_height dimen by name, giving 0 when it is missing and
        // its pixel size otherwise.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        return DeviceUtils.getNavigationBarHeight() > 0;
    }
}
