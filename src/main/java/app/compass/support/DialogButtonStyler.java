package app.compass.support;

import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.f_2;
import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

public abstract class DialogButtonStyler {

    /**
     * A null dialog is ignored. With dynamic color the positive button follows the system color.
     * Otherwise it gets fixed fill and text colors in screen-as-pad mode, and only a stroke color
     * elsewhere. Callers here apply it after create().
     */
    public static void applyButtonStyle(Context context, f_2 dialog) {
        if (dialog != null) {
            if (CompassApplication.useDynamicColor) {
                dialog.f(DialogInterface.BUTTON_POSITIVE).setFollowColor(true);
            } else {
                dialog.f(DialogInterface.BUTTON_POSITIVE).setFollowColor(false);
                if (DeviceUtils.isScreenAsPad()) {
                    dialog.f(DialogInterface.BUTTON_POSITIVE).setFillColor(context.getColor(R.color.origin_light_button_pressed_color));
                    dialog.f(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.origin_light_primary_color));
                } else {
                    dialog.f(DialogInterface.BUTTON_POSITIVE).setStrokeColor(context.getColor(R.color.origin_light_button_tinted_normal_color));
                }
            }
        }
    }

}
