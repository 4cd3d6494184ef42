package material;

/**
 * Tells a view whether the blur effect it asked for is on.
 */
public interface BlurCallback {
    void onBlurResult(boolean enable);
}
