/*
 * Tells whether the device counts as a pad by delegating to ScreenUtils.
 */
package support;

import android.content.Context;

public class DisplayModeUtils {
    public static final DisplayModeUtils helper = new DisplayModeUtils();

    public boolean isPad(Context context) {
        return ScreenUtils.instance.isPadDevice(context);
    }
}
