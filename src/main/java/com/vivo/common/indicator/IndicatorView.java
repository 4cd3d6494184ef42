/*
 * Draws one horizontal, round-capped line segment, half the view's width long, whose position
 * follows a progress value. Each layout pass calls initialize(), which rebuilds the geometry from
 * the current size and creates a new Paint whose colour depends on night mode. setProgress() only
 * stores the value. onDraw() then moves the segment's start by progress times the step, so
 * progress 0 covers the left half and 1 the right half. setProgress() does not request a redraw
 * itself, so callers must trigger one.
 */
package com.vivo.common.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.compass.R;

import app.compass.support.Logger;
import app.compass.support.ReflectUtils;

public class IndicatorView extends View {
    private static final String TAG = "IndicatorView";

    private Context mContext;

    private int mLength;
    private int mHeight;
    private float mStartX;
    private float mEndX;
    private float mStartY;
    private float mEndY;
    private float mBaseX;
    private float mInitialEndX;
    private Paint mPaint;
    private float mStep;
    private float mIndicatorLength;

    private float mProgress = 0f;

    private final int DIRECTION_FORWARD = 0;
    private final int DIRECTION_BACKWARD = 1;

    private int mDirection;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void initialize() {
        mLength = getWidth();
        mHeight = getHeight();
        // Integer division: a width of 301 gives a segment length of 150.
        mIndicatorLength = mLength / 2;
        getResources().getDimensionPixelSize(R.dimen.circular_compass_margin);
        mStartX = 0;
        mBaseX = mStartX;
        mEndX = mStartX + mIndicatorLength;
        Logger.debug(TAG, "<initialize> -mStartX >: " +  mStartX + ", mEndX : " +  mEndX);

        mInitialEndX = mEndX;
        // Integer division again, so the line sits at one third of the height, not at its centre.
        int center = mHeight / 3;
        mStartY = center;
        mEndY = center;
        // The step equals the segment length, so each whole unit of progress moves the segment by
        // exactly its own length.
        mStep = mIndicatorLength;
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.circular_indicator_stroke_width));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        if (ReflectUtils.isNightMode(mContext)) {
            mPaint.setColor(getResources().getColor(R.color.circular_compass_select_short_night));
        } else {
            mPaint.setColor(getResources().getColor(R.color.circular_compass_select_short_light));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        // Example: width 200 gives length and step 100, so progress 0.5 puts x at 50 and draws
        // from 50 to 150.
        float x = mBaseX + mProgress * mStep;

        mStartX = x;
        mEndX = mStartX + mIndicatorLength;

        canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // initialize() creates mPaint, which onDraw() needs, so it must run before the first draw;
        // Android lays a view out before drawing it.
        initialize();
    }

    public void setProgress(float progress) {
        // Equal values count as backward; only a strictly larger progress counts as forward.
        if (mProgress < progress) {
            mDirection = DIRECTION_FORWARD;
        } else {
            mDirection = DIRECTION_BACKWARD;
        }
        mProgress = progress;
    }
}
