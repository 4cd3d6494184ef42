package androidx.appcompat.widget;

/**
 * Callback of {@link com.torviria.widget.toolbar.VToolbar}; the default does nothing, and
 * subclasses override what they need.
 */
public class VToolBarTitleCallBackDefaultImpl {
    public void callbackVToolbarHeightChange(int oldHeight, int newHeight) {
    }
}
