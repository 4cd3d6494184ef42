package k0;

import android.view.View;

/**
 * One toolbar child's part in the title collapse: the view, its expanded and collapsed sizes
 * (width, height) and whether it scales between them. Without both sizes, or with scaling off,
 * the scale is 1.
 */
public class CollapsingItem {
    private View attachedView;
    private float[] expandSize;
    private float[] collapseSize;
    private boolean scaleEnable = true;
    private float initialOffset;
    private int collapsingStyle;

    public void attachView(View view) {
        attachedView = view;
    }

    public View getAttachedView() {
        return attachedView;
    }

    public void setExpandSize(float[] size) {
        expandSize = size;
    }

    public void setCollapseSize(float[] size) {
        collapseSize = size;
    }

    public void setScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    public void setInitialOffset(float offset) {
        initialOffset = offset;
    }

    public void setCollapsingStyle(int style) {
        collapsingStyle = style;
    }

    /** The collapsed width over the expanded one, e.g. 48 of 96 gives 0.5. */
    public float getScale() {
        if (!scaleEnable || expandSize == null || collapseSize == null || expandSize[0] == 0) {
            return 1f;
        }
        return collapseSize[0] / expandSize[0];
    }

    /** Scaling keeps the view's start edge and vertical centre in place (after the initial offset). */
    public float[] getPivot() {
        float height = attachedView == null ? 0 : attachedView.getHeight();
        return new float[]{initialOffset, height / 2f};
    }
}
