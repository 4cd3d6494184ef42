/*
 * Builds its look in code rather than from a style. The constructor adds a centred TextView child,
 * reads only textSize and text from the layout attributes, sets padding and a minimum height, then
 * calls refreshColor. Each colour, stroke or fillet setter stores its field and calls
 * refreshColor, which replaces the whole background with a new GradientDrawable and recolours the
 * label; the fields are therefore the only source of the look. Pressed and disabled feedback comes
 * from alpha in drawableStateChanged, not from a state-list drawable.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Outlined (or filled) button: a rounded frame around one centred label. With follow-color on,
 * stroke and text take the theme's accent color; a pressed button is drawn dimmed.
 */
public class VButton extends FrameLayout {
    /**
     * Used as the stroke and text colour, and as the accent whenever the theme's colorAccent does
     * not resolve to a colour.
     */
    private static final int DEFAULT_COLOR = 0xFF456FFF;

    private final TextView buttonTextView;
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = DEFAULT_COLOR;
    private int textColor = DEFAULT_COLOR;
    private int strokeWidth;
    private boolean followColor;
    private boolean followFillet = true;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 1dp rounded to whole pixels, so density 2.75 gives 3 px.
        strokeWidth = Math.round(density);
        buttonTextView = new TextView(context);
        buttonTextView.setGravity(Gravity.CENTER);
        // The label takes on the frame's pressed and enabled states, so a colour state list on the
        // text follows the button.
        buttonTextView.setDuplicateParentStateEnabled(true);
        addView(buttonTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textSize, android.R.attr.text});
        // The default is 16sp converted to px because the unit here is PX; a textSize from the
        // layout is already in px.
        buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 16 * getResources().getDisplayMetrics().scaledDensity));
        buttonTextView.setText(a.getText(1));
        a.recycle();
        int padding = Math.round(12 * density);
        // Horizontal padding is twice the vertical padding: at density 2 that is 48 px left and
        // right and 24 px top and bottom.
        setPadding(padding * 2, padding, padding * 2, padding);
        setMinimumHeight(Math.round(40 * density));
        setClickable(true);
        setFocusable(true);
        refreshColor();
    }

    public TextView getButtonTextView() {
        return buttonTextView;
    }

    public void setText(CharSequence text) {
        buttonTextView.setText(text);
    }

    public void setMaxLines(int maxLines) {
        buttonTextView.setMaxLines(maxLines);
    }

    public void setButtonTextSize(int unit, float size) {
        buttonTextView.setTextSize(unit, size);
    }

    /** Weight in tenths of the usual 100..1000 font weights: 40 is regular, 70 bold. */
    public void setFontWeight(int weight) {
        // Tenths are scaled up and clamped to 1..1000, so 70 gives 700, 150 gives 1000, and 0 or
        // less gives 1.
        buttonTextView.setTypeface(Typeface.create(Typeface.DEFAULT, Math.max(1, Math.min(1000, weight * 10)), false));
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        refreshColor();
    }

    public void setFollowFillet(boolean followFillet) {
        this.followFillet = followFillet;
        refreshColor();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        refreshColor();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        refreshColor();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        refreshColor();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshColor();
    }

    public void refreshColor() {
        // The accent is looked up only when followColor is on; otherwise this 0 is never used.
        int accent = followColor ? accentColor() : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setStroke(strokeWidth, followColor ? accent : strokeColor);
        float density = getResources().getDisplayMetrics().density;
        // The corner radius is 20dp with followFillet, which is the default, and 8dp without it.
        background.setCornerRadius((followFillet ? 20 : 8) * density);
        setBackground(background);
        buttonTextView.setTextColor(followColor ? accent : textColor);
    }

    private int accentColor() {
        TypedValue value = new TypedValue();
        // colorAccent is accepted only when it resolves to a colour integer; an unset attribute or
        // any other type falls back to DEFAULT_COLOR.
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return DEFAULT_COLOR;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A disabled state wins over a pressed one: alpha is 0.3 when disabled, 0.6 while pressed,
        // and 1 otherwise. The alpha fades the frame and the label together.
        setAlpha(!isEnabled() ? 0.3f : isPressed() ? 0.6f : 1f);
    }
}
