/*
 * Draws the level shown inside the compass: a cross drawable with a ball that slides and flattens
 * toward the rim as the device tilts. setTilt scales gravity components into a pixel offset and
 * queues 12 interpolated AnglePoint steps. hasPendingSteps pops one step per call into ballX,
 * ballY and currentAngle, and onDraw renders that state. When currentAngle is below 0.9 and the
 * target angle is exactly 0, a center drawable and the inactive ball color are used instead.
 * onInitialize, called from setDisplayMode and onMeasure, sizes the view and centers both
 * drawables from multiLevel and displayType.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.vivo.compass.R;

import java.util.LinkedList;

import motion.AnglePoint;
import app.compass.support.DisplayUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.GeometryUtils;
import app.compass.support.Logger;
import app.compass.support.MultiWindowUtils;

public class GradienterViewInCompass extends CustomView {
    // No initialisers: onBeforeInit, run from the super constructor, sets both before them.
    private int outerRadius;
    private int ballRadius;
    private int ballX = 0;
    private int ballY = 0;
    private float tiltX;
    private float tiltY;
    private int viewWidth;
    private int viewHeight;
    private int multiLevel = 0;
    /**
     * Starts at 1.1, above isAtCenter's 0.9 limit, so the normal ring shows until queued steps
     * bring the angle lower.
     */
    private float currentAngle = 1.1f;
    private float angle;
    /**
     * Target ball offset in pixels computed by setTilt, capped at outerRadius - ballRadius.
     */
    private int offsetY;
    private int offsetX;
    private Drawable ringDrawable;
    private int ringWidth;
    private int ringHeight;
    private Drawable centerDrawable;
    private RectF rectBuffer;
    private LinkedList pointQueue;
    private Point points[];
    private int pendingCount = 0;
    private int displayType = -1;
    private int ringInset;
    private Paint ovalPaint;
    private RectF ovalRect;
    private Paint fillPaint;
    private int centerWidth;
    private int centerHeight;

    public GradienterViewInCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Rotation that turns the ball offset (dx, dy) upwards; no rotation for display types 1 and 3 in free-form/multi-window.
    private double computeRotation(double degree, int dx, int dy) {
        if ((1 == displayType || 3 == displayType) && MultiWindowUtils.isFreeFormOrMultiWindow()) {
            return 0;
        }
        // degree arrives in 0 to 90 from asin and is mapped per quadrant; for example, dx -10 and
        // dy 10 (down-left) give 45, which becomes 135.
        if (dy < 0 && dx < 0) {
            degree = 90 - degree;
        } else if (dy > 0 && dx < 0) {
            degree = 90 + degree;
        } else if (dy == 0 && dx < 0) {
            degree = 90;
        } else if (dy > 0 && dx == 0) {
            degree = 180;
        } else if (dy > 0 && dx > 0) {
            degree = 270 - degree;
        } else if (dx > 0 && dy < 0) {
            degree = 270 + degree;
        } else if (dy < 0 && dx == 0) {
            degree = 0;
        } else if (dy == 0 && dx > 0) {
            degree = 270;
        }

        return degree;
    }

    @Override
    protected void onBeforeInit() {
        tiltX = 0f;
        tiltY = 0f;

        // Full-size radii; onInitialize replaces them only for level 1.
        outerRadius = this.getResources().getDimensionPixelSize(R.dimen.level_outside_radius);
        ballRadius = this.context.getResources().getDimensionPixelSize(R.dimen.level_ball_radius);

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setFilterBitmap(true);
        ovalPaint.setStyle(Paint.Style.FILL);
        ovalPaint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.center_circle_stroke_width));
        ovalPaint.setColor(this.getResources().getColor(R.color.ball_color));

        ringInset = this.getResources().getDimensionPixelSize(R.dimen.ball_arc_dif);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        ovalRect = new RectF();

        pointQueue = new LinkedList();

        rectBuffer = new RectF();

        // Seeds the queue with one step at the origin, so the first popped step centers the ball.
        AnglePoint anglePoint = new AnglePoint(currentAngle, new Point(0, 0));
        pointQueue.add(anglePoint);
        pendingCount = 1;
        // 12 matches the step count that setTilt interpolates.
        points = new Point[12];

        if (DeviceUtils.isTabletCode()) {
            ringDrawable = this.getResources().getDrawable(R.drawable.compass_cross_pad);
        } else {
            ringDrawable = this.getResources().getDrawable(R.drawable.compass_cross);
        }
        centerDrawable = this.getResources().getDrawable(R.drawable.compass_cross_zero);

    }

    // Advances one animation step and reports whether another frame is needed.
    @Override
    boolean hasPendingSteps() {
        if (pointQueue != null && pendingCount > 0) {
            try {
                AnglePoint anglePoint = (AnglePoint) pointQueue.getFirst();
                ballX = anglePoint.getPoint().x;
                ballY = anglePoint.getPoint().y;
                currentAngle = anglePoint.getAngle();
                pointQueue.removeFirst();
                pendingCount -= 1;
            } catch (Exception e) {
                // A failed read still consumes a step, so pendingCount cannot stay above zero.
                pendingCount -= 1;
            }
        }

        // Snaps values just under 1, such as 0.995, to exactly 1.
        if (currentAngle > 0.99f && currentAngle < 1.0f) {
            currentAngle = 1.0f;
        }

        // When the step is exactly one degree from a target of 0, the angle drops straight to 0,
        // which lets isAtCenter become true.
        if (Math.abs(currentAngle - angle) == 1.0f && angle == 0.0f) {
            currentAngle = 0.0f;
        }

        // There is no handler here, so this returns true only while queued steps remain.
        return pendingCount == 0 ? false : true;
    }

    @Override
    protected void onInitialize() {
        // Display type 1 or 3 in free-form or multi-window mode, unless the device is a fold used
        // as a pad, takes a fixed phone width: the small-window dimension in small-window mode,
        // otherwise the multi-window one; tablets keep the window width.
        if ((1 == displayType || 3 == displayType) && !DeviceUtils.isFoldAndScreenAsPad(context)
                && MultiWindowUtils.isFreeFormOrMultiWindow()) {
            if (DeviceUtils.isTabletCode()) {
                this.viewWidth = DisplayUtils.getWindowWidth(this.context);
            } else {
                if (MultiWindowUtils.isSmallWindowMode(context)) {
                    this.viewWidth = context.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_width_small_window);
                } else {
                    this.viewWidth = context.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_width_multi_window);
                }
            }
        } else {
            this.viewWidth = DisplayUtils.getWindowWidth(this.context);
        }
        // Only level 1 also shrinks the radii; levels 2 to 5 change just the height, and any other
        // level uses view_height.
        if (multiLevel == 1) {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.circle_layout_height_small);
            this.outerRadius = context.getResources().getDimensionPixelSize(R.dimen.level_outside_radius_small);
            this.ballRadius = context.getResources().getDimensionPixelSize(R.dimen.level_ball_radius_small);
        } else if (multiLevel == 2) {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.circle_layout_height_small2);
        } else if (multiLevel == 3) {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.circle_layout_height_large);
        } else if (multiLevel == 4) {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.circle_layout_height_large2);
        } else if (multiLevel == 5) {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.level_outside_height) +
                    getResources().getDimensionPixelSize(R.dimen.center_circle_height_small);
        } else {
            this.viewHeight = context.getResources().getDimensionPixelSize(R.dimen.view_height);
        }
        // Level 1 sizes the ring from ring_width; other levels use the intrinsic size, or keep the
        // old size if the drawable is null.
        if (multiLevel == 1) {
            ringWidth = context.getResources().getDimensionPixelSize(R.dimen.ring_width);
            ringHeight = context.getResources().getDimensionPixelSize(R.dimen.ring_width);
        } else {
            if (ringDrawable != null) {
                ringWidth = ringDrawable.getIntrinsicWidth();
                ringHeight = ringDrawable.getIntrinsicHeight();
            }
        }

        if (ringDrawable != null) {
            // Because right = left + width, the exact size is kept; for example, a 1080 x 600 view
            // with a ring of 401 gives (339, 99, 740, 500).
            int left = (this.viewWidth - this.ringWidth) / 2;
            int top = (this.viewHeight - this.ringHeight) / 2;
            int right = left + this.ringWidth;
            int bottom = top + this.ringHeight;
            ringDrawable.setBounds(left, top, right, bottom);
        }

        if (multiLevel == 1) {
            centerWidth = context.getResources().getDimensionPixelSize(R.dimen.ring_width);
            centerHeight = context.getResources().getDimensionPixelSize(R.dimen.ring_width);
        } else {
            if (centerDrawable != null) {
                centerWidth = centerDrawable.getIntrinsicWidth();
                centerHeight = centerDrawable.getIntrinsicHeight();
            }
        }
        if (centerDrawable != null) {
            int left = (this.viewWidth - this.centerWidth) / 2;
            int top = (this.viewHeight - this.centerHeight) / 2;
            int right = left + this.centerWidth;
            int bottom = top + this.centerHeight;
            centerDrawable.setBounds(left, top, right, bottom);
        }

    }

    /**
     * Stores the level and display type and resizes immediately.
     */
    public void setDisplayMode(int multiLeveVer, int displayMode) {
        Logger.info("GradienterViewInCompass", "notifyViewHeight multiLever \uff1a " + multiLeveVer);
        this.multiLevel = multiLeveVer;
        this.displayType = displayMode;
        onInitialize();
    }

    public void setTilt(float currentX, float currentY, float angle) {
        tiltX = currentX;
        tiltY = currentY;
        this.angle = angle;
        // Dividing by 4.6 makes the ball reach the edge at under half of 9.8; for example,
        // currentX 2.3 with radii 60 and 20 gives 20.
        offsetX = (int) ((currentX / 4.6) * (outerRadius - ballRadius));
        offsetY = (int) ((currentY / 4.6) * (outerRadius - ballRadius));
        // Caps the offset at the travel room; smaller values, negative ones included, pass through
        // unchanged.
        if (offsetX > (outerRadius - ballRadius)) {
            offsetX = outerRadius - ballRadius;
        }
        if (offsetY > (outerRadius - ballRadius)) {
            offsetY = outerRadius - ballRadius;
        }
        // A change of at most one pixel on both axes queues nothing, whatever the angle.
        if (Math.abs(ballX - offsetX) <= 1 && Math.abs(ballY - offsetY) <= 1) {
            return;
        }

        if (pointQueue == null) {
            pointQueue = new LinkedList();
        } else {
            // Discards unplayed steps; the new path starts from the ball position last drawn.
            pointQueue.clear();
        }

        // Within 0.1 of 90 degrees, every step carries the target angle instead of an interpolated
        // one.
        boolean isPerpendicular = Math.abs(this.angle - 90.0f) <= 0.1;
        Logger.info("GradienterViewInCompass", "setDiretion isPerpendicular :  " + isPerpendicular);
        pendingCount = 0;
        int steps = 12;
        // Per-step angle change; for example, going from 1.1 to 0 over 12 steps subtracts about
        // 0.092 per step.
        float stepSize = (this.angle - currentAngle) / steps;
        // The returned array is read at indices 0 to 11; if it is null, pendingCount stays 0 and
        // nothing animates.
        points = GeometryUtils.interpolateLinePoints(ballX, ballY, offsetX, offsetY, steps, points);
        if (points != null) {
            for (int i = 0; i < steps; i++) {
                AnglePoint anglePoint = null;
                if (isPerpendicular) {
                    anglePoint = new AnglePoint(this.angle, points[i]);
                } else {
                    anglePoint = new AnglePoint(currentAngle + ((i + 1) * stepSize), points[i]);
                }

                pointQueue.add(anglePoint);
                pendingCount += 1;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Length of the ball offset and its angle from the horizontal axis in 0 to 90 degrees, as
        // input to computeRotation.
        float distance = (float) Math.sqrt((ballX * ballX + ballY * ballY));
        float angle = distance == 0 ? 0 : (float) Math.asin(Math.abs(ballY / distance));
        float degree = (float) Math.toDegrees(angle);
        try {
            // Caps the drawn distance at
            // outerRadius*(outerRadius-ballRadius)/(outerRadius-ringInset), as in the main level
            // view.
            float max = (float) outerRadius * (this.outerRadius - this.ballRadius) / (this.outerRadius - this.ringInset);
            distance = distance >= max ? max : distance;
        } catch (Exception e) {
            Logger.error("GradienterViewInCompass", "Exception e : " + e.getMessage());
        }

        // Drawables are drawn before the translate, in the view coordinates of their bounds; in
        // the center state the center drawable replaces the ring, falling back to the ring if it
        // is null.
        if (isAtCenter()) {
            if (centerDrawable != null) {
                centerDrawable.draw(canvas);
            } else if (ringDrawable != null) {
                ringDrawable.draw(canvas);
            }
        } else {
            if (ringDrawable != null) {
                ringDrawable.draw(canvas);
            }
        }

        // Float halves keep an odd-sized view's center exact before rotating the ball onto the
        // negative y axis.
        canvas.translate(viewWidth / 2.0f, viewHeight / 2.0f);
        double rotation = computeRotation(degree, ballX, ballY);
        canvas.rotate((float) rotation, 0, 0);
        // Flattening grows with distance; at half the radius the oval is ballRadius + ringInset/2
        // wide on each side and ballRadius - ringInset/2 tall.
        float inset = distance / outerRadius;
        float width = Math.abs(inset * ringInset);
        float outOfCircleLen = ballRadius + width;
        float inOfCircleLen = ballRadius - width;
        this.ovalRect.left = -outOfCircleLen;
        this.ovalRect.top = -(distance + inOfCircleLen);
        this.ovalRect.right = outOfCircleLen;
        this.ovalRect.bottom = -distance + inOfCircleLen;

        // The ball color is read from resources on every draw: inactive in the center state,
        // ball_color otherwise.
        if (isAtCenter()) {
            ovalPaint.setColor(this.getResources().getColor(R.color.ball_inactive));
        } else {
            ovalPaint.setColor(this.getResources().getColor(R.color.ball_color));
        }
        canvas.drawOval(this.ovalRect, ovalPaint);

    }

    /**
     * The exact comparison with 0 means any non-zero target angle, however small, keeps the normal
     * state.
     */
    private boolean isAtCenter() {
        return currentAngle < 0.9f && angle == 0.0f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes are taken from the specs first; onInitialize then recomputes the drawable bounds,
        // which are independent of these values.
        int widthSize = measureSize(widthMeasureSpec, true);
        int heightSize = measureSize(heightMeasureSpec, false);

        onInitialize();

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * EXACTLY and AT_MOST keep the spec size and UNSPECIFIED gives 200, but the width result is
     * always replaced by the smaller of the display width and the spec size, so 200 only ever
     * applies to height.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.UNSPECIFIED) {
                result = 200;
            } else {
                result = specSize;
            }
        }

        if (isWidth) {
            result = Math.min(dm.widthPixels, specSize);
        }

        return result;
    }
}
