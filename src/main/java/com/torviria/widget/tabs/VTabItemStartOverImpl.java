/*
 * Holds one centred TextView and draws a rectangle indicator under it while the item is selected.
 * The selected state drives three things: the switch between the normal and selected text sizes,
 * whether the indicator is drawn, and the start-over callback. Setters that change the look call
 * invalidate so onDraw runs again. The indicator's height and color start from resources and can
 * be replaced by the tab bar through the TabIndicator methods.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.widget.tabs.internal.StartOverCallback;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * A tab item that draws its own indicator under its text and sizes its text by its selected
 * state.
 */
public class VTabItemStartOverImpl extends FrameLayout implements VTabLayoutInternal.TabIndicator {
    private final TextView textView;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int indicatorOffsetY;
    private float normalTextSize;
    private float selectTextSize;
    private int animationDuration = 250;
    private int animType;
    private int tabLayoutArea = 100;
    private int ambientLightId;
    private int[] innerBorderColors;
    private boolean collapsingTabLayout = true;
    private boolean followSystemColor;
    private boolean followNightSystemColor;
    private boolean lightEffectEnable;
    private StartOverCallback startOverCallback;

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the FrameLayout skips onDraw and the indicator is never drawn.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The text is centred, and the indicator copies the text's left and right edges, so the
        // indicator's width follows the text's width.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
        indicatorPaint.setColor(context.getColor(R.color.torviria_vtablayout_item_select_color_rom13_0));
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Sizes are in pixels and apply only once both are positive. Until then the TextView keeps
        // its own size.
        if (normalTextSize > 0 && selectTextSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectTextSize : normalTextSize);
        }
        // Fires on every setSelected(true), including repeat calls on an item that is already
        // selected.
        if (selected && startOverCallback != null) {
            startOverCallback.onStartOverEffect(this);
        }
    }

    @Override
    public void setTabLayoutArea(int area) {
        tabLayoutArea = area;
    }

    @Override
    public void setIndicatorColor(int color) {
        // A value of 0 is ignored and the previous color stays, so this method cannot make the
        // indicator transparent.
        if (color != 0) {
            indicatorPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        indicatorOffsetY = offsetY;
        invalidate();
    }

    @Override
    public void setTextSizes(float normalTextSize, float selectTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectTextSize = selectTextSize;
        // Applies the new sizes to the current state right away. If the item is selected, this
        // also fires the start-over callback again.
        setSelected(isSelected());
    }

    @Override
    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    @Override
    public void setColors(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    @Override
    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    @Override
    public void setFollowNightSystemColor(boolean follow) {
        followNightSystemColor = follow;
    }

    @Override
    public void setLightEffectEnable(boolean enable) {
        lightEffectEnable = enable;
    }

    public void setTabLayoutAmbientLightId(int id) {
        ambientLightId = id;
    }

    public void setStartOverEffectCallback(StartOverCallback callback) {
        startOverCallback = callback;
    }

    public void setInnerBorderEffectColors(int[] colors) {
        innerBorderColors = colors;
    }

    public void setCollapsingTabLayout(boolean collapsing) {
        collapsingTabLayout = collapsing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An unselected item, or a height of zero or less, draws no indicator.
        if (!isSelected() || indicatorHeight <= 0) {
            return;
        }
        // The indicator's bottom sits offsetY above the item's bottom. With height 120, offsetY 8
        // and indicatorHeight 6, the bar runs from y 106 to 112, between the text's left and right
        // edges.
        float bottom = getHeight() - indicatorOffsetY;
        canvas.drawRect(textView.getLeft(), bottom - indicatorHeight, textView.getRight(), bottom, indicatorPaint);
    }
}
