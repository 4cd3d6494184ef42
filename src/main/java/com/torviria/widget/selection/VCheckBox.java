package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * Check box whose box is drawn in a frame color while unchecked and in the theme's accent color
 * while checked.
 */
public class VCheckBox extends CheckBox {

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckFrameColor(int frameColor) {
        TypedValue value = new TypedValue();
        int checkedColor = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : frameColor;
        setButtonTintList(new ColorStateList(
                new int[][] {{android.R.attr.state_checked}, {}}, new int[] {checkedColor, frameColor}));
    }
}
