package util;

import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * View and pointer helpers of the hover shadow view.
 */
public class ViewHelper {
    /**
     * Flag 0 keeps the shadow view out of touch and accessibility, as a drawing-only overlay.
     */
    public static void applyViewFlag(View view, int flag) {
        if (flag == 0) {
            view.setClickable(false);
            view.setFocusable(false);
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public static void setPointerHidden(ViewGroup decor, boolean hidden) {
        if (decor != null) {
            decor.setPointerIcon(hidden ? PointerIcon.getSystemIcon(decor.getContext(), PointerIcon.TYPE_NULL) : null);
        }
    }

    /**
     * The input manager's pointer type setter is not public: it is called by reflection, and
     * where the platform lacks it nothing changes.
     */
    public static void setPointerIconType(InputManager inputManager, int type) {
        if (inputManager == null) {
            return;
        }
        try {
            Method method = InputManager.class.getMethod("setPointerIconType", int.class);
            method.invoke(inputManager, type);
        } catch (Exception e) {
            DebugLog.log("setPointerIconType failed: " + e);
        }
    }
}
