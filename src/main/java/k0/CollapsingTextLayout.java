package k0;

import android.text.Layout;
import android.text.TextPaint;

/** A text layout that can take part in the toolbar's title collapse once enabled. */
public abstract class CollapsingTextLayout extends Layout {
    private boolean collapseEnabled;

    protected CollapsingTextLayout(CharSequence text, TextPaint paint, int width, Alignment align,
            float spacingMult, float spacingAdd) {
        super(text, paint, width, align, spacingMult, spacingAdd);
    }

    public void setCollapseEnabled(boolean enabled) {
        collapseEnabled = enabled;
    }
}
