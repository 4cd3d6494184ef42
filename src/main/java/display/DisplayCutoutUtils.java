/*
 * Fills a DisplayCutoutInfo from the current configuration, the device checks and the default
 * display's cutout; the paired fields deviceState, mode, windowMode and cutoutState copy the
 * primary values.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.torviria.core.utils.VDeviceUtils;

public abstract class DisplayCutoutUtils {

    public static DisplayCutoutInfo getCutoutInfo(Context context) {
        DisplayCutoutInfo info = new DisplayCutoutInfo();
        Configuration config = context.getResources().getConfiguration();
        // Tablet wins over flip, and flip over foldable; a foldable whose smallest width is 600 dp
        // or more counts as unfolded (8), else as folded (4).
        info.deviceType = VDeviceUtils.isTablet() ? 2 : VDeviceUtils.isFlip() ? 16
                : VDeviceUtils.isFoldable() ? (config.smallestScreenWidthDp >= 600 ? 8 : 4) : 1;
        info.deviceState = info.deviceType;
        info.mode = info.deviceType;
        info.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        info.windowStatus = 1;
        // Picture-in-picture is tested first because a PiP activity also reports multi-window
        // mode.
        if (context instanceof Activity && ((Activity) context).isInPictureInPictureMode()) {
            info.windowStatus = 256;
        } else if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            // A window narrower than the real screen width, less 1 dp of rounding slack, sits side
            // by side (64); a full-width window is a top or bottom split (4).
            boolean sideBySide = config.screenWidthDp < DisplayUtils.getRealScreenWidthDp(context) - 1;
            info.windowStatus = sideBySide ? 64 : 4;
            info.splitOrientation = config.screenHeightDp >= config.screenWidthDp ? 1 : 2;
        }
        info.windowMode = info.windowStatus;
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Window width in pixels: 360 dp at density 3.0 gives 1080.
        info.gridInfo = new GridInfo(Math.round(config.screenWidthDp * metrics.density), metrics.density);
        DisplayCutout cutout = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout();
        if (cutout != null) {
            info.position = position(cutout);
        }
        info.cutoutState = info.position;
        return info;
    }

    private static int position(DisplayCutout cutout) {
        // ORs in one bit for each edge with a safe inset, so a hole at the top gives 16, while a
        // null cutout leaves the position at 0.
        return (cutout.getSafeInsetLeft() > 0 ? 1 : 0) | (cutout.getSafeInsetRight() > 0 ? 2 : 0)
                | (cutout.getSafeInsetBottom() > 0 ? 8 : 0) | (cutout.getSafeInsetTop() > 0 ? 16 : 0);
    }
}
