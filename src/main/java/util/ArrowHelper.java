package util;

import android.content.Context;
import android.view.PointerIcon;
import android.view.ViewGroup;

/**
 * Shows the pointer arrow over the decor while the hover shadow grows or shrinks: the arrow step
 * runs from 1 (shadow gone) to 9 (shadow shown). With hideAtEnd the arrow is hidden once the
 * shadow is fully shown.
 */
public class ArrowHelper {
    public static void updateArrow(Context context, ViewGroup decor, int arrow, boolean hideAtEnd) {
        if (decor == null) {
            return;
        }
        int type = hideAtEnd && arrow >= 9 ? PointerIcon.TYPE_NULL : PointerIcon.TYPE_ARROW;
        decor.setPointerIcon(PointerIcon.getSystemIcon(context, type));
    }
}
