package image;

import android.graphics.drawable.Drawable;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

/**
 * Loads the app's icon off the main thread at start, so the first screen that shows it finds the
 * resource already decoded in the resource cache.
 */
public abstract class ImageLoader {
    private static volatile Drawable appIcon;

    public static void preload() {
        appIcon = CompassApplication.getInstance().getDrawable(R.drawable.compass);
    }
}
