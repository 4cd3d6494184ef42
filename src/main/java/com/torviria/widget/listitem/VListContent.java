package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain list row: one title line (android:text) at least 56dp high, inset at start and end.
 */
public class VListContent extends TextView {
    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setMinHeight(Math.round(56 * density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setMarginStartAndEnd(Math.round(24 * density));
    }

    /** Inset of the row's content from its start and end edges, in pixels. */
    public void setMarginStartAndEnd(int startAndEnd) {
        setPaddingRelative(startAndEnd, getPaddingTop(), startAndEnd, getPaddingBottom());
    }
}
