package m;

/**
 * Tells a view whether the blur it asked for brings its own back drawable.
 */
public interface BlurCallback {
    void onBlurResult(boolean isContainBackDrawable);
}
