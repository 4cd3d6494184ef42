/*
 * Draws a bubble level: a ball that slides inside a ring as the device tilts and, past 50 degrees,
 * a filled arc segment and a horizontal line showing how far it leans. setTilt turns gravity
 * components into a pixel target and queues 12 interpolated AnglePoint steps starting from the
 * ball's current position. hasPendingSteps pops one step per call into ballX, ballY and
 * currentAngle, moves the whole-degree displayAngle by at most one, and posts it to the handler as
 * message 1004. onDraw reads that shared state, rotating the canvas so the ball offset points up
 * and flattening the ball into an oval toward the rim. onBeforeInit builds the paints and
 * drawables that onInitialize then sizes and centers from multiLevel and displayType.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

import java.util.LinkedList;

import motion.AnglePoint;
import app.compass.support.DisplayUtils;
import app.compass.support.DeformedManager;
import app.compass.support.DeviceUtils;
import app.compass.support.GeometryUtils;
import app.compass.support.Logger;
import app.compass.support.MultiWindowUtils;
import app.compass.support.ReflectUtils;

public class GradienterView extends CustomView {
    private int circleWidth;
    private int circleHeight;
    private int activeColor;
    private int inactiveColor;
    private int arcColor;
    private int outerRadius = 0;
    private int ballRadius = 0;
    private int ballX = 0;
    private int ballY = 0;
    private float tiltX;
    private float tiltY;
    private Paint circlePaint;
    private RectF arcRect;
    private Paint linePaint;
    private Paint arcPaint;
    private Paint ballPaint;
    private int viewWidth;
    private int viewHeight;
    private Drawable circleDrawable;
    private int greenCircleWidth;
    private int greenCircleHeight;
    private Drawable greenCircleDrawable;
    private int ringInset;
    private float currentAngle = 0.0f;
    private RectF ovalRect;
    /**
     * Pending AnglePoint steps, consumed from the head by hasPendingSteps; pendingCount counts how
     * many remain.
     */
    private LinkedList pointQueue;
    private Point points[];
    /**
     * View diagonal in pixels, used as the half-length of the horizontal line so it still crosses
     * the whole view after any rotation.
     */
    private float diagonal;
    private int pendingCount = 0;
    private Handler handler;
    private int displayType = -1;
    private boolean drawOver = true;
    private int multiLevel;
    private int targetX;
    private int targetY;
    private float angle;
    private boolean hasTilt = false;
    /**
     * Whole-degree angle posted to the handler; it also selects the ball color and which ring
     * drawable onDraw shows.
     */
    private int displayAngle = 1;
    private int heightPadding;
    /**
     * Starts at -1 and is compared with CompassApplication.primaryColor to detect a theme color
     * change when the view becomes visible.
     */
    private int lastSystemColor = -1;
    private boolean messageSent = false;

    // Advances one animation step and reports whether another frame is needed.
    @Override
    boolean hasPendingSteps() {
        // Cleared on every call so the return value reflects only the message posted in this step.
        messageSent = false;
        if (pointQueue != null && pendingCount > 0) {
            try {
                AnglePoint anglePoint = (AnglePoint) pointQueue.getFirst();
                ballX = anglePoint.getPoint().x;
                ballY = anglePoint.getPoint().y;
                currentAngle = anglePoint.getAngle();
                pointQueue.removeFirst();
                pendingCount -= 1;
            } catch (Exception e) {
                // A failed read, such as getFirst on an empty queue while pendingCount is still
                // positive, still consumes a step, so pendingCount cannot stay above zero forever.
                pendingCount -= 1;
            }
        }

        // Snaps interpolated values just under 1, such as 0.995, to exactly 1 so the integer cast
        // below yields 1 instead of 0.
        if (currentAngle > 0.99f && currentAngle < 1.0f) {
            currentAngle = 1.0f;
        }

        if (handler != null) {
            // Moves displayAngle toward the truncated currentAngle by one degree per step, so the
            // posted value never jumps; with displayAngle 3 and currentAngle 7.4, successive calls
            // post 4, 5, 6 and 7.
            if (Math.abs(currentAngle - displayAngle) >= 1.0f) {
                if ((int)currentAngle > displayAngle) {
                    displayAngle += 1;
                } else if ((int)currentAngle < displayAngle) {
                    displayAngle -= 1;
                }
            } else {
                // Within one degree, steps down once currentAngle is more than 0.9 below
                // displayAngle; for example, displayAngle 5 with currentAngle 4.05 becomes 4, and
                // the > 0 check keeps this branch from going negative.
                if (displayAngle - currentAngle > 0.9f && displayAngle > 0) {
                    displayAngle -= 1;
                }
            }

            // When the current step is exactly one degree away from a target of 0 or 1,
            // displayAngle jumps straight to that target so the readout lands on it.
            if (Math.abs(currentAngle - angle) == 1.0f && angle == 0.0f) {
                displayAngle = 0;
            } else if (Math.abs(currentAngle - angle) == 1.0f && angle == 1.0f) {
                displayAngle = 1;
            }

            Message message = handler.obtainMessage(1004);
            message.arg1 = displayAngle;

            // Removes any still-queued 1004 message first, so the handler receives only the newest
            // angle.
            handler.removeMessages(1004);
            handler.sendMessage(message);
            messageSent = true;
        }
        // With a handler set, messageSent is true after every call, so the method then always
        // returns true; without one, it returns true only while steps remain.
        if (pendingCount != 0 || messageSent) {
            return true;
        }
        return false;
    }

    public boolean getIsDrawOver() {
        return drawOver;
    }

    /**
     * Stores the layout level and display type, then recomputes sizes immediately through
     * onInitialize.
     */
    public void setDisplayMode(int multiLever, int displayType) {
        System.gc();
        this.multiLevel = multiLever;
        this.displayType = displayType;
        onInitialize();
    }

    public void setTilt(float currentX, float currentY, float angle) {
        hasTilt = true;
        tiltX = currentX;
        tiltY = currentY;
        this.angle = angle;
        // Scales the travel room outerRadius - ballRadius so that 9.8 on an axis reaches the edge;
        // for example, currentX 4.9 with radii 100 and 20 gives targetX 40.
        targetX = (int) ((currentX / 9.8) * (this.outerRadius - this.ballRadius));
        targetY = (int) ((currentY / 9.8) * (this.outerRadius - this.ballRadius));
        // Caps the target at the travel room; smaller values, negative ones included, pass through
        // unchanged.
        if (targetX > (this.outerRadius - this.ballRadius)) {
            targetX = (this.outerRadius - this.ballRadius);
        }
        if (targetY > (this.outerRadius - this.ballRadius)) {
            targetY = this.outerRadius - this.ballRadius;
        }
        // Skips requeuing when the ball is already within one pixel of the target on both axes,
        // but at an angle of 60 or more a new animation is always queued.
        if ((Math.abs(ballX - targetX) <= 1 && Math.abs(ballY - targetY) <= 1) && this.angle < 60.0f)
            return;
        if (pointQueue == null) {
            pointQueue = new LinkedList();
        } else {
            // Discards any unplayed steps; the new path starts from the ball position last drawn.
            pointQueue.clear();
        }
        // Within 0.1 of 90 degrees, every step carries the target angle itself instead of an
        // interpolated one.
        boolean isPerpendicular = Math.abs(this.angle - 90.0f) <= 0.1;
        pendingCount = 0;
        int steps = 12;
        // Per-step angle change; for example, going from currentAngle 10 to angle 34 over 12 steps
        // adds 2 per step and ends exactly at 34.
        float stepSize = (this.angle - currentAngle) / steps;
        // The returned array is read at indices 0 to 11 as the ball position for each step; if it
        // is null, nothing is queued and pendingCount stays 0.
        points = GeometryUtils.interpolateLinePoints(ballX, ballY, targetX, targetY, steps, points);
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

    public GradienterView(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

    @Override
    protected void onBeforeInit() {
        // ready selects the high-text ring drawable below and the opaque alpha for the active ball
        // color.
        ready = DisplayUtils.getHighTextStatus();
        Logger.info("GradienterView", "set highTextStatus " + ready);
        tiltX = 0f;
        tiltY = 0f;
        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.reset();
        circlePaint.setColor(this.getResources().getColor(R.color.compass_ring_color));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        if(DeviceUtils.isTabletCode()) {
            circleDrawable = getResources().getDrawable(R.drawable.gradienter_circle_pad);
        } else {
            circleDrawable = getResources().getDrawable(ready ? R.drawable.gradienter_circle_high_text : R.drawable.gradienter_circle);
        }
        if(DeviceUtils.isTabletCode()) {
            greenCircleDrawable = getResources().getDrawable(R.drawable.gradienter_circle_green_pad);
        } else {
            greenCircleDrawable = getResources().getDrawable(R.drawable.gradienter_circle_green);
        }
        arcColor = getResources().getColor(R.color.arc_center_color);
        // On pad-like or deformed screens, the ball color is the primary color with an alpha
        // prefix: 30 in night mode, otherwise FF when ready and 26 when not.
        if (DeviceUtils.isScreenAsPad() || DeformedManager.getInstance().isDeformedSupported()) {
            if (ReflectUtils.isNightMode(context)) {
                activeColor = Color.parseColor(DeformedManager.colorToHex(CompassApplication.primaryColor, "30"));
            } else {
                String alphaStr = ready ? "FF" : "26";
                activeColor = Color.parseColor(DeformedManager.colorToHex(CompassApplication.primaryColor, alphaStr));
            }
        } else {
            activeColor = this.getResources().getColor(R.color.ball_active);
        }
        inactiveColor = this.getResources().getColor(R.color.ball_inactive);

        if (linePaint == null) {
            linePaint = new Paint();
        }
        linePaint.reset();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.arc_line_width));
        linePaint.setAntiAlias(true);
        linePaint.setColor(CompassApplication.primaryColor);
        if (ballPaint == null) {
            ballPaint = new Paint();
        }
        ballPaint.reset();
        ballPaint.setAntiAlias(true);
        ballPaint.setFilterBitmap(true);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.arc_font_size));
        // ringInset sets how strongly the ball flattens toward the rim in onDraw.
        ringInset = this.getResources().getDimensionPixelSize(R.dimen.ball_arc_dif);

        if (arcPaint == null) {
            arcPaint = new Paint();
        }
        arcPaint.reset();
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        ovalRect = new RectF();
        pointQueue = new LinkedList();
        arcRect = new RectF();
        // Seeds the fresh queue with one step at the origin, so the first hasPendingSteps call
        // places the ball at the center.
        AnglePoint anglePoint = new AnglePoint(currentAngle, new Point(0, 0));
        pointQueue.add(anglePoint);
        pendingCount = 1;
        // 12 matches the step count that setTilt interpolates.
        points = new Point[12];
    };

    @Override
    public void onInitialize() {
        // Records a new primary color only while needsInit is set and the color is not -1.
        if (lastSystemColor != CompassApplication.primaryColor &&
               CompassApplication.primaryColor != -1 && needsInit) {
            lastSystemColor = CompassApplication.primaryColor;
        }
        // Defaults, which are replaced below for the small levels (1, 2, 21, 22, 201) and the
        // large levels (4, 402).
        this.outerRadius = this.context.getResources().getDimensionPixelSize(R.dimen.level_inner_radius);
        this.ballRadius = this.context.getResources().getDimensionPixelSize(R.dimen.ball_radius);
        this.viewWidth = DisplayUtils.getWindowWidth(this.context);
        if (multiLevel == 1 || multiLevel == 2 || multiLevel == 21 || multiLevel == 22 || multiLevel == 201) {
            this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height_one) + heightPadding;
            this.outerRadius = this.context.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_small);
            this.ballRadius = this.context.getResources().getDimensionPixelSize(R.dimen.ball_radius_one);
        } else if (multiLevel == 3 || multiLevel == 303) {
            this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height_three) + heightPadding;
        } else if (multiLevel == 4 || multiLevel == 402) {
            this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height_four) + heightPadding;
            this.outerRadius = this.context.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_large);
            this.ballRadius = this.context.getResources().getDimensionPixelSize(R.dimen.ball_radius_four);
        } else {
            // Level 7 uses the pad height, without heightPadding, only for display type 1 or 3 in
            // free-form or multi-window mode on a tablet.
            if(this.multiLevel == 7) {
                if ((displayType == 1 || displayType == 3) && MultiWindowUtils.isFreeFormOrMultiWindow() && DeviceUtils.isTabletCode()) {
                    this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height_level_seven_pad);
                } else {
                    this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height_level_seven) + heightPadding;
                }
            } else{
                this.viewHeight = this.getResources().getDimensionPixelSize(R.dimen.view_height) + heightPadding;
            }
        }

        Logger.info("GradienterView", "initialize mWidth  : " + this.viewWidth + ", mHeight : " + this.viewHeight
                 + ", mMultiLever : " + multiLevel + ", getWindowWidth :" + DisplayUtils.getWindowWidth(this.context)
                 + ", mHeightPadiing=" + heightPadding);

        // sqrt(w*w + h*h); for example, a 1080 x 1200 view gives about 1614.
        diagonal = (float) Math.pow(viewWidth * viewWidth + viewHeight * viewHeight, 0.5);
        updateCircleSize();
        updateGreenCircleSize();
    }

    /**
     * Small and large levels take the ring size from dimensions; any other level uses the
     * drawable's intrinsic size, and a null drawable leaves the previous size unchanged.
     */
    private void updateCircleSize() {
        if (multiLevel == 1 || multiLevel == 2 || multiLevel == 21 || multiLevel == 22 || multiLevel == 201) {
            circleWidth = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_small);
            circleHeight = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_small);
        } else if (multiLevel == 4 || multiLevel == 402) {
            circleWidth = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_large);
            circleHeight = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_large);
        } else if (circleDrawable != null) {
            circleWidth = circleDrawable.getIntrinsicWidth();
            circleHeight = circleDrawable.getIntrinsicHeight();
        }
        if (circleDrawable != null) {
            Rect bounds = buildCenteredRect(circleWidth, circleHeight);
            circleDrawable.setBounds(bounds);
        }
        Logger.info("GradienterView", "initialize mGradienterCircleWidth  : " + circleWidth + ", mGradienterCircleHeight : "
            + circleHeight);
    }

    private void updateGreenCircleSize() {
        if (multiLevel == 1 || multiLevel == 2 || multiLevel == 21 || multiLevel == 22 || multiLevel == 201) {
            greenCircleWidth = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_small);
            greenCircleHeight = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_small);
        } else if (multiLevel == 4 || multiLevel == 402) {
            greenCircleWidth = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_large);
            greenCircleHeight = this.getResources().getDimensionPixelSize(R.dimen.gradienter_circle_large);
        } else if (greenCircleDrawable != null) {
            greenCircleWidth = greenCircleDrawable.getIntrinsicWidth();
            greenCircleHeight = greenCircleDrawable.getIntrinsicHeight();
        }
        if (greenCircleDrawable != null) {
            Rect bounds = buildCenteredRect(greenCircleWidth, greenCircleHeight);
            greenCircleDrawable.setBounds(bounds);
        }
        Logger.info("GradienterView", "initialize mGradienterCircleGreenWidth  : " + greenCircleWidth + ", mGradienterCircleGreenHeight : "
        + greenCircleHeight);
    }

    /**
     * Centers a width x height box in the view; for example, a 1080 x 600 view with size 400 gives
     * (340, 100, 740, 500).
     */
    private Rect buildCenteredRect(int width, int height) {
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        int right = (viewWidth + width) / 2;
        int bottom = (viewHeight + height) / 2;
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero displayAngle draws the ball in inactiveColor and skips the ring drawables at the
        // end.
        if (displayAngle != 0) {
            ballPaint.setColor(activeColor);
        } else {
            ballPaint.setColor(inactiveColor);
        }
        canvas.save();
        // Length of the ball offset and its angle from the horizontal axis, in 0 to 90 degrees;
        // computeRotation places that angle in the right quadrant.
        float distance = (float) Math.sqrt((ballX * ballX + ballY * ballY));
        float angle = distance == 0 ? 0 : (float) Math.asin(Math.abs(ballY / distance));
        float degree = (float) Math.toDegrees(angle);
        try {
            // Caps the drawn distance at
            // outerRadius*(outerRadius-ballRadius)/(outerRadius-ringInset); for example, radii 100
            // and 20 with an inset of 10 give about 88.9.
            float max = (float) outerRadius * (this.outerRadius - this.ballRadius) / (this.outerRadius - this.ringInset);
            distance = distance >= max ? max : distance;
        } catch (Exception e) {
            Logger.error("GradienterView", "Exception e : " + e.getMessage());
        }
        // Moves the origin to the view center and rotates so the ball lies on the negative y axis,
        // which lets the oval be laid out as a vertical band.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        double rotation = computeRotation(degree, ballX, ballY);
        canvas.rotate((float) rotation, 0, 0);
        // The fraction of the radius travelled scales the flattening; at distance 50 of radius 100
        // with ringInset 10, the oval is 2*(ballRadius+5) wide and 2*(ballRadius-5) tall.
        float inset = distance / outerRadius;
        float width = Math.abs(inset * ringInset);
        float outOfCircleLen = ballRadius + width;
        float inOfCircleLen = ballRadius - width;
        this.ovalRect.left = -outOfCircleLen;
        this.ovalRect.top = -(distance + inOfCircleLen);
        this.ovalRect.right = outOfCircleLen;
        this.ovalRect.bottom = -distance + inOfCircleLen;
        // The ball is hidden once currentAngle reaches 88.
        if (currentAngle < 88.0f) {
            canvas.drawOval(this.ovalRect, ballPaint);
        }
        // Above 50 degrees, arcAngle grows from 0 to 2 as currentAngle goes from 50 to 130, and dy
        // is that fraction of outerRadius; at 90 degrees dy equals outerRadius, acos(0) gives 90,
        // and the arc sweeps 180 degrees starting from 180.
        if (currentAngle > 50.0f) {
            arcPaint.setColor(arcColor);
            double arcAngle = (currentAngle - 50.0f) * 2.0f / 80.0f;
            float dy = (float) arcAngle * outerRadius;
            float arcRadians = (float) Math.acos((outerRadius - dy) / outerRadius);
            double arcDegrees = Math.toDegrees(arcRadians);
            this.arcRect.top = (-outerRadius);
            this.arcRect.left = (-outerRadius);
            this.arcRect.right = (outerRadius);
            this.arcRect.bottom = (outerRadius);
            // arcPaint keeps the FILL style after its reset, so with useCenter false this fills
            // the segment between the arc and its chord.
            canvas.drawArc(this.arcRect, (float) (270.0 - arcDegrees), (float) (arcDegrees * 2), false, arcPaint);
            if (currentAngle > 89.0f) {
                linePaint.setColor(inactiveColor);
            } else {
                linePaint.setColor(CompassApplication.primaryColor);
            }
            double len = diagonal;
            // The line lies on the arc's chord, at distance outerRadius - dy above the center.
            canvas.drawLine((float) -len, (float) -(outerRadius - dy), (float) len, (float) -(outerRadius - dy), linePaint);
        }
        // Restoring before the drawables draws them in unrotated view coordinates, which match the
        // centered bounds set in onInitialize.
        canvas.restore();
        if (displayAngle == 0) {
            return;
        }
        // From 90 degrees, and only after setTilt has run at least once, the green drawable
        // replaces the normal ring.
        if (displayAngle >= 90 && greenCircleDrawable != null && hasTilt) {
            greenCircleDrawable.draw(canvas);
        } else if (circleDrawable != null) {
            circleDrawable.draw(canvas);
        }
    }

    // Rotation that turns the ball offset (dx, dy) upwards; no rotation for display types 1 and 3 in free-form/multi-window.
    private double computeRotation(double degree, int dx, int dy) {
        if ((1 == displayType || 3 == displayType) && MultiWindowUtils.isFreeFormOrMultiWindow()) {
            return 0;
        }
        // degree arrives in 0 to 90 from asin and is mapped per quadrant; for example, dx 10 and
        // dy 10 (down-right) give 45, which becomes 225.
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
        // (0, 0) matches no branch and returns the incoming degree, which onDraw passes in as 0.
        return degree;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes and drawable bounds are recomputed on every measure pass, after the default
        // measurement.
        onInitialize();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.info("GradienterView", "onVisibilityChanged visibility=" + visibility + ", preSystemColor=" + lastSystemColor
            + ", systemColor=" + CompassApplication.primaryColor + " highTextStatus=" + ready + " readFromSecure=" + DisplayUtils.getHighTextStatus());
        // Rebuilds paints, drawables and sizes when the view becomes visible and either the
        // primary color or the high-text status has changed, but not while needsInit is set.
        if (visibility == View.VISIBLE && (lastSystemColor != CompassApplication.primaryColor || ready != DisplayUtils.getHighTextStatus()) && !needsInit) {
            Logger.info("GradienterView", "onVisibilityChanged initialize");
            // Updated before the rebuild so that a later visibility event with the same color does
            // not trigger another one.
            lastSystemColor = CompassApplication.primaryColor;
            onBeforeInit();
            onInitialize();
        }
    }

    /**
     * Once set, hasPendingSteps posts message 1004 with the display angle on every call.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only stored here; getIsDrawOver reads it back.
     */
    public void setIsDrawOver(boolean drawOver) {
        this.drawOver = drawOver;
    }
}
