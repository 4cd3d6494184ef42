/*
 * Loads a drawable resource into an ImageView through the shared ImageLoader, with a fade, rounded
 * corners sized in sp and a fallback resource. The corner size is converted from sp to pixels
 * using the application's scaled density.
 */
package app.compass.support;

import android.widget.ImageView;

import com.vivo.compass.CompassApplication;

import imageloader.ImageLoader;

public abstract class ImageUtils {
    public static void loadRoundedImage(ImageView view, int resId, int fallbackResId) {
        float radiusSp;
        if (DeviceUtils.isScreenAsPad()) {
            radiusSp = 22.0F;
        } else {
            radiusSp = 20.0F;
        }

        ImageLoader.ImageLoaderOptions options = new ImageLoader.ImageLoaderOptions().resource(resId).duration(500);
        ImageLoader.getInstance().displayImage(view, options.fade(true).cornerRadius(spToPx(radiusSp)).stroke(0, CompassApplication.getInstance().getColor(2131100851)).fallback(fallbackResId));
    }


    public static int spToPx(float sp) {
        float scaledDensity = CompassApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 22 sp at scaled
        // density 2.625 is 57.75, and adding 0.5 gives 58.
        return (int) (sp * scaledDensity + 0.5F);
    }
}
