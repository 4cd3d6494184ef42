/*
 * Draws the text itself so that the top of the glyphs sits on the top padding, with none of the
 * font's extra ascent space above it. onMeasure sizes the height from the tight bounds of the
 * digit "9" plus 3 px and the vertical paddings, and saves the paddings. onDraw then measures the
 * real text and draws it without calling the TextView's own drawing.
 */
package com.vivo.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 对Textview中的文字排版进行优化
 */
@RemoteViews.RemoteView
public class TextViewWithoutPaddings extends AppCompatTextView {

    private final Paint textPaint = new Paint();

    private final Rect textBounds = new Rect();

    private int paddingTop = 0;

    private int paddingBottom = 0;

    public TextViewWithoutPaddings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewWithoutPaddings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calculate and save text bounds.
     *
     * @param withText Whether to use the actual text when calculating text bounds, or the
     *                 digit "9".
     */
    private String measureTextBounds(boolean withText) {
        String textString = withText ? safeToString(getText()) : "9";
        int length = textString.length();

        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.getTextBounds(textString, 0, length, textBounds);

        // Empty strings get zero width.
        textBounds.bottom = textBounds.bottom + 3;
        if (length == 0) {
            textBounds.right = textBounds.left;
        }
        return textString;
    }

    private String safeToString(@Nullable CharSequence cs) {
        String str = TextUtils.isEmpty(cs) ? "" : cs.toString();
        return str != null ? str : "";
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDraw(Canvas canvas) {
        String textString = measureTextBounds(true);
        int left = textBounds.left;
        int bottom = textBounds.bottom;
        // After this shift textBounds.bottom equals bottom - top, so the y below reduces to -top +
        // paddingTop and the glyph top lands on the padding. With top -40 and bottom 3, y = 43 - 3
        // + paddingTop = 40 + paddingTop.
        textBounds.offset(-left, -textBounds.top);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        // The text "1" alone is drawn 5 px further right.
        if ("1".equals(textString)) {
            canvas.drawText(textString, getPaddingLeft() + 5,
                    textBounds.bottom - bottom + paddingTop, textPaint);
        } else {
            canvas.drawText(textString, getPaddingLeft(), textBounds.bottom - bottom + paddingTop,
                    textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds(false);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // The width is the spec size whatever its mode; the height uses the bounds of "9", so it
        // stays the same for any text.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = -textBounds.top + textBounds.bottom;
        height = height + paddingTop + paddingBottom;
        setMeasuredDimension(width, height);
    }
}
