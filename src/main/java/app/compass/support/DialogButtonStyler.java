/*
 * Styles the positive button of a VDialog; a null dialog is ignored. When the app's dynamic-color
 * flag is on, the button follows the dynamic color. Otherwise it gets fixed colors: a fill and a
 * text color in pad-screen mode, or a stroke color in any other mode.
 */
package app.compass.support;

import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.VDialog;
import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

public abstract class DialogButtonStyler {

    public static void applyButtonStyle(Context context, VDialog dialog) {
        if (dialog != null) {
            if (CompassApplication.useDynamicColor) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setFollowColor(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setFollowColor(false);
                // This reads the flag set through DeviceUtils.setScreenAsPad, not the hardware
                // type.
                if (DeviceUtils.isScreenAsPad()) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setFillColor(context.getColor(R.color.origin_light_button_pressed_color));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.origin_light_primary_color));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setStrokeColor(context.getColor(R.color.origin_light_button_tinted_normal_color));
                }
            }
        }
    }

}
