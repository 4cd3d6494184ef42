/*
 * Detects whether a screen reader is running, meaning accessibility is enabled and touch
 * exploration is on. Only in that case does it post a delayed accessibility event of type 128 from
 * a given view, so the reader turns its attention to that view.
 */
package app.compass.support;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

public abstract class AccessibilityUtils {
    /**
     * 判断talkback是否打开
     **/
    public static boolean isTalkbackOpened(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // Without the accessibility service, the reader is reported as off, so callers skip the
        // event.
        if (am == null) {
            return false;
        }

        boolean isEnabled = am.isEnabled();
        boolean isTouchExplorationEnabled = am.isTouchExplorationEnabled();
        Logger.debug("AccessibilityUtils", "isTalkbackOpened "
                + "isEnabled=" + isEnabled + ", isTouchExplorationEnabled=" + isTouchExplorationEnabled);
        return isEnabled && isTouchExplorationEnabled;
    }

   private static void sendFocusEvent(View view) {
        view.sendAccessibilityEvent(128);
    }

    /**
     * 请求view-focus的attention
     **/
    public static void requestViewFocusDelay(Context context, final View view, long delay) {
        if (isTalkbackOpened(context) && view != null) {
            // The event is sent on the view's thread after delay milliseconds; a null view or a
            // reader that is off only logs.
            view.postDelayed(() -> sendFocusEvent(view), delay);
        } else {
            Logger.error("AccessibilityUtils", "requestViewFocusDelay is null return");
        }
    }
}
