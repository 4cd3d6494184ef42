/*
 * Extends VFastScrollView and passes each scroll change, after the parent has handled it, to one
 * optional listener set by setCustomOnScrollChangeListener.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.scrollbar.VFastScrollView;

public class CustomVFastScrollView extends VFastScrollView {

    private OnScrollChangeListener scrollChangeListener;

    public CustomVFastScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVFastScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, only the parent's scroll handling runs.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setCustomOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
