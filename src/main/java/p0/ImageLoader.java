package p0;

import android.graphics.drawable.Drawable;

/** Checks on drawables loaded for the toolbar. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** A drawable that can be shown: present and with a size (or one that fills its bounds). */
    public boolean isValidDrawable(Drawable drawable) {
        return drawable != null && (drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0);
    }
}
