package callback;

/**
 * Called when the user taps a clickable span set up by util.CommonUtils.setSpanText.
 */
public interface SpanClickCallback {
    void onSpanClick();
}
