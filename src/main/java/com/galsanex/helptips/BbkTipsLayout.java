/*
 * Wraps a single child view, the one at index 0, in a tip bubble and draws a triangular arrow on
 * one side in the background colour. onMeasure adds the arrow depth to the axis the arrow points
 * along, and onLayout shifts the child past the arrow for TOP and LEFT. dispatchDraw paints the
 * children first and then the arrow. The arrow's tip is worked out from the child's measured size,
 * the gravity and arrowOffset. updateContentBackground must run after the child exists so the
 * tinted drawable reaches it.
 */
package com.galsanex.helptips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.vigour.funtouchui.R;

public class BbkTipsLayout extends ViewGroup {

    private static final String TAG = "BbkTipsLayout";
    /**
     * Fill colour for the arrow and tint for the content background; it is 0 when the attribute is
     * absent.
     */
    private int backgroundColor;
    private Drawable contentBackground = null;
    private int arrowGravity;
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Shift along the arrow's edge: it is added to x for TOP and BOTTOM and to y for LEFT and
     * RIGHT, and only drawing reads it.
     */
    private float arrowOffset = 0;
    /**
     * The paint and path are reused across draws; the path is reset at the start of every
     * drawArrow call.
     */
    private Paint arrowPaint = new Paint();
    private Path arrowPath = new Path();
    /**
     * Cached child refreshed by updateContentBackground and getContentSize; drawing, measuring and
     * layout read getChildAt(0) directly instead.
     */
    private View tipsContent = null;

    /**
     * Falls back to the theme's help-tips style attribute, and then to the help-tips style
     * resource.
     */
    public BbkTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.BbkHelpTipsStyle);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.BbkHelpTips);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.BbkHelpTips, defStyleAttr, defStyleRes);
        // Defaults are an arrow at TOP, arrow sizes of 0 so the triangle has no area, and colour
        // 0. The drawable may be null, in which case updateContentBackground sets nothing.
        arrowGravity = ta.getInt(R.styleable.BbkHelpTips_android_gravity, Gravity.TOP);
        arrowWidth = ta.getDimensionPixelSize(R.styleable.BbkHelpTips_tipsArrowWidth, 0);
        arrowHeight = ta.getDimensionPixelSize(R.styleable.BbkHelpTips_tipsArrowHeight, 0);
        backgroundColor = ta.getColor(R.styleable.BbkHelpTips_tipsBackgroundColor, 0);
        contentBackground = ta.getDrawable(R.styleable.BbkHelpTips_tipsContentBackground);
        ta.recycle();
    }

    /**
     * Changes and returns the same point. Gravity is compared by equality, so only the four plain
     * edge values move it. For example, TOP with offset 15 turns a tip at (50, 0) into (65, 0).
     */
    protected PointF applyArrowOffset(PointF target) {
        switch (arrowGravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                target.x += arrowOffset;
                break;

            case Gravity.LEFT:
            case Gravity.RIGHT:
                target.y += arrowOffset;
                break;
        }
        return target;
    }

    /**
     * Builds a triangle with its tip at getArrowTopPoint and a base of arrowWidth, halved by
     * integer division. The path is left open, and the paint's default fill style closes it when
     * drawn.
     */
    protected void drawArrow(Canvas canvas) {
        Log.d(TAG, "drawArrow mGravity:" + arrowGravity + " mArrowWidth: " + arrowWidth +
                " mArrowHeight:" + arrowHeight + " mArrowTopOffset:" + arrowOffset);
        arrowPaint.setColor(backgroundColor);
        arrowPaint.setAntiAlias(true);
        arrowPath.reset();
        View tipsContent = getChildAt(0);
        // Without a child the path stays empty, so nothing is painted.
        if (tipsContent == null) {
            return;
        }
        int width = tipsContent.getMeasuredWidth();
        int height = tipsContent.getMeasuredHeight();
        PointF arrowTop = getArrowTopPoint();
        switch (arrowGravity) {
            // The base runs along y = arrowHeight. With width 100, arrowWidth 20 and no offset,
            // the points are (40, arrowHeight), (50, 0) and (60, arrowHeight).
            case Gravity.TOP:
                arrowPath.moveTo(arrowTop.x - arrowWidth / 2, arrowHeight);
                arrowPath.lineTo(arrowTop.x, arrowTop.y);
                arrowPath.lineTo(arrowTop.x + arrowWidth / 2, arrowHeight);
                break;

            // The base sits at the child's height and the tip at this layout's full measured
            // height, so the triangle fills the strip onMeasure added below the content.
            case Gravity.BOTTOM:
                arrowPath.moveTo(arrowTop.x - arrowWidth / 2, height);
                arrowPath.lineTo(arrowTop.x, arrowTop.y);
                arrowPath.lineTo(arrowTop.x + arrowWidth / 2, height);
                break;

            // Mirrors TOP on the x axis: the base lies along x = arrowHeight and the tip at x = 0.
            case Gravity.LEFT:
                arrowPath.moveTo(arrowHeight, arrowTop.y - arrowWidth / 2);
                arrowPath.lineTo(arrowTop.x, arrowTop.y);
                arrowPath.lineTo(arrowHeight, arrowTop.y + arrowWidth / 2);
                break;

            case Gravity.RIGHT:
                arrowPath.moveTo(width, arrowTop.y - arrowWidth / 2);
                arrowPath.lineTo(arrowTop.x, arrowTop.y);
                arrowPath.lineTo(width, arrowTop.y + arrowWidth / 2);
                break;
        }
        canvas.drawPath(arrowPath, arrowPaint);
    }

    /**
     * Gives the tip before the offset is applied; it is (0, 0) when there is no child or the
     * gravity is not one of the four edges. Padding is not added, so with gravity TOP the tip x is
     * half the child's width measured from the layout's left edge.
     */
    protected PointF computeArrowTopPoint() {
        PointF arrowTop = new PointF(0, 0);
        View tipsConent = getChildAt(0);
        if (tipsConent == null) {
            return arrowTop;
        }
        int width = tipsConent.getMeasuredWidth();
        int height = tipsConent.getMeasuredHeight();
        switch (arrowGravity) {
            case Gravity.TOP:
                arrowTop.x = width / 2f;
                arrowTop.y = 0;
                break;

            case Gravity.BOTTOM:
                arrowTop.x = width / 2f;
                arrowTop.y = getMeasuredHeight();
                break;

            case Gravity.LEFT:
                arrowTop.x = 0;
                arrowTop.y = height / 2f;
                break;

            case Gravity.RIGHT:
                arrowTop.x = getMeasuredWidth();
                arrowTop.y = height / 2f;
                break;
        }
        return arrowTop;
    }

    /**
     * Does nothing until a child is added. setBackgroundColor calls it again so the tint follows
     * the new colour.
     */
    public void updateContentBackground() {
        tipsContent = getChildAt(0);
        Log.d(TAG, "BbkTipsLayout mTipsContent: " + tipsContent);
        if (tipsContent != null && contentBackground != null) {

            // The drawable read from attributes is mutated before the tint, so other drawables
            // from the same resource keep their colour, and is then set as the child's background.
            contentBackground.mutate().setTint(backgroundColor);
            tipsContent.setBackground(contentBackground);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the arrow is painted over them.
        super.dispatchDraw(canvas);
        drawArrow(canvas);
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Each call returns a new point with arrowOffset already applied.
     */
    public PointF getArrowTopPoint() {
        return applyArrowOffset(computeArrowTopPoint());
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Re-measures the child at exactly its last measured size and reports that size; it returns
     * null when there is no child.
     */
    public Size getContentSize() {
        tipsContent = getChildAt(0);
        if (tipsContent != null) {
            tipsContent.measure(MeasureSpec.makeMeasureSpec(tipsContent.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tipsContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
            return new Size(tipsContent.getMeasuredWidth(), tipsContent.getMeasuredHeight());
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        Log.d(TAG, "onLayout mGravity:" + arrowGravity);
        // The locals are named opposite to their use: left holds the top edge and top holds the
        // left edge, which is why layout is called as (top, left, right, bottom). With left
        // padding 8, top padding 4, arrowHeight 10 and a 100×40 child at TOP, the call is
        // layout(8, 14, 108, 54).
        int left = getPaddingTop();
        int top = getPaddingLeft();
        int right = content.getMeasuredWidth() + top;
        int bottom = content.getMeasuredHeight() + left;
        // BOTTOM and RIGHT need no shift, because the arrow space onMeasure added lies after the
        // content.
        switch (arrowGravity) {
            case Gravity.TOP:
                left += arrowHeight;
                bottom = content.getMeasuredHeight() + left;
                break;

            case Gravity.LEFT:
                top += arrowHeight;
                right = content.getMeasuredWidth() + top;
                break;
        }
        content.layout(top, left, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // measureChild takes this layout's padding out of the specs but not the arrow depth, which
        // is added below.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int childState = 0;
        childState = combineMeasuredStates(childState, content.getMeasuredState());
        width += (getPaddingLeft() + getPaddingRight());
        height += (getPaddingTop() + getPaddingBottom());
        // For example, a 100×40 child with no padding at TOP measures 100×50 before the specs
        // clamp it; any other gravity adds nothing.
        switch (arrowGravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                height += arrowHeight;
                break;

            case Gravity.LEFT:
            case Gravity.RIGHT:
                width += arrowHeight;
                break;
        }
        // resolveSizeAndState clamps each size to the parent's spec and carries the child's
        // too-small state.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, heightMeasureSpec, childState)
        );
    }

    /**
     * Each setter stores its value and requests a new layout; only gravity and height change the
     * measured size.
     */
    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
        requestLayout();
    }

    public void setArrowHeight(int height) {
        arrowHeight = height;
        requestLayout();
    }

    public void setArrowOffset(float offset) {
        arrowOffset = offset;
        requestLayout();
    }

    public void setArrowWidth(int width) {
        arrowWidth = width;
        requestLayout();
    }

    /**
     * Does not call super, so this layout's own background is unchanged; the colour goes only to
     * the arrow paint and to the child's tint.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateContentBackground();
        requestLayout();
    }
}
