/*
 * displayImage first calls load with the options' resource and, only when that gives null, again
 * with the fallback. It then sets the drawable directly or wraps it in a cross-fading transition.
 * load turns a resource id into a rounded bitmap drawable, with a stroke layer on top when one is
 * set.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Shows a drawable resource in an ImageView with rounded corners, an optional stroke and fade-in;
 * when the resource cannot be decoded, the fallback resource is shown instead.
 */
public class ImageLoader {
    /**
     * One shared instance that holds no fields, so each call depends only on its arguments.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns without touching the view when view or options is null, or when neither resource
     * decodes, so the view keeps what it showed.
     */
    public void displayImage(ImageView view, ImageLoaderOptions options) {
        if (view == null || options == null) {
            return;
        }
        Drawable drawable = load(view, options.resource, options);
        if (drawable == null) {
            drawable = load(view, options.fallback, options);
        }
        if (drawable == null) {
            return;
        }
        // Fade alone is not enough: a duration of 0 or less sets the drawable at once.
        if (options.fade && options.duration > 0) {
            // The empty GradientDrawable is the starting layer, so the image fades in from nothing
            // over duration milliseconds.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new GradientDrawable(), drawable});
            transition.setCrossFadeEnabled(true);
            view.setImageDrawable(transition);
            transition.startTransition(options.duration);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Gives null for id 0 or a resource BitmapFactory cannot decode, which displayImage takes as
     * the cue to try the fallback.
     */
    private Drawable load(ImageView view, int resId, ImageLoaderOptions options) {
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        // The radius is in pixels; 0 leaves square corners.
        rounded.setCornerRadius(options.cornerRadius);
        if (options.strokeWidth <= 0) {
            return rounded;
        }
        // A separate GradientDrawable with the same radius is drawn above the bitmap, so the
        // outline follows the rounded corners.
        GradientDrawable stroke = new GradientDrawable();
        stroke.setCornerRadius(options.cornerRadius);
        stroke.setStroke(options.strokeWidth, options.strokeColor);
        return new LayerDrawable(new Drawable[]{rounded, stroke});
    }

    /**
     * Each setter returns this for chaining. Unset fields stay 0 or false, meaning no fade, square
     * corners, no stroke and no fallback.
     */
    public static class ImageLoaderOptions {
        private int resource;
        private int duration;
        private boolean fade;
        private int cornerRadius;
        private int strokeWidth;
        private int strokeColor;
        private int fallback;

        public ImageLoaderOptions resource(int resource) {
            this.resource = resource;
            return this;
        }

        public ImageLoaderOptions duration(int duration) {
            this.duration = duration;
            return this;
        }

        public ImageLoaderOptions fade(boolean fade) {
            this.fade = fade;
            return this;
        }

        public ImageLoaderOptions cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * The width is in pixels, and the colour is a packed ARGB int as
         * GradientDrawable.setStroke takes it.
         */
        public ImageLoaderOptions stroke(int width, int color) {
            this.strokeWidth = width;
            this.strokeColor = color;
            return this;
        }

        public ImageLoaderOptions fallback(int fallback) {
            this.fallback = fallback;
            return this;
        }
    }
}
