/*
 * Pad detection comes from the device utilities, and window size from the current configuration.
 */
package support;

import android.content.Context;
import android.content.res.Configuration;

import app.compass.support.DeviceUtils;

public class ScreenUtils {
    public static final ScreenUtils instance = new ScreenUtils();

    public boolean isPadDevice(Context context) {
        return DeviceUtils.isScreenAsPad();
    }

    /**
     * The current window's width (or height) in dp.
     */
    public int getScreenDp(Context context, boolean width) {
        // screenWidthDp and screenHeightDp follow the window, for example in split screen, not the
        // full display.
        Configuration configuration = context.getResources().getConfiguration();
        return width ? configuration.screenWidthDp : configuration.screenHeightDp;
    }
}
