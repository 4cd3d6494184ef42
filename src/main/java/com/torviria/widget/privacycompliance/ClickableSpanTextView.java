package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text with clickable spans (links) drawn in one span color: the default color, or the theme's
 * accent when it follows the system color. Touches on text outside the spans can be let through,
 * and in a picture-in-picture window the links don't react.
 */
public class ClickableSpanTextView extends TextView {
    private int defaultColor = 0xFF456FFF;
    private boolean followSystemColor;
    private boolean canTouchBlankArea = true;
    private boolean windowPictureMode;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(Color.TRANSPARENT);
        updateSpans();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        updateSpans();
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        updateSpans();
    }

    /** Draws the spans of the current text in the span color. */
    public void updateSpans() {
        TypedValue value = new TypedValue();
        boolean accent = followSystemColor
                && getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        setLinkTextColor(accent ? value.data : defaultColor);
    }

    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        this.canTouchBlankArea = canTouchBlankArea;
    }

    public void setWindowPictureMode(boolean windowPictureMode) {
        this.windowPictureMode = windowPictureMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowPictureMode || (!canTouchBlankArea && !isOnSpan(event))) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return false;
        }
        int offset = getOffsetForPosition(event.getX(), event.getY());
        return ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
