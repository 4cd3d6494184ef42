/*
 * Draws an animated compass dial and moves it smoothly from one heading and position to the next.
 * moveTowards turns a target azimuth and point into between 3 and 12 interpolated steps held in
 * pointQueue. onDraw takes one step per frame, updating heading and lastPoint, then paints the
 * clipped background, the coloured sector, the rotated indicator, the direction and degree labels
 * and a fixed shaft bitmap. shouldRedraw reports whether steps remain and, when a handler is set,
 * posts message 1002 with a smoothed angle. initialize must run once the view has its size,
 * because moveTowards does nothing until pointQueue and lastPoint exist.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.compass.model.GradienterStep;
import com.vivo.compass.util.AnalyticsInit;
import com.vivo.compass.util.CompassUtils;
import com.vivo.compass.util.Logger;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class CompassView extends CustomView {
    private String[] degreeTexts;
    private boolean isDrawing;
    private Context context;
    /**
     * Step consumed by the latest onDraw; its heading and point become the drawn state.
     */
    private GradienterStep currentHeadingPoint;
    private int axisTopMargin;
    /**
     * Reusable step objects, indexed by step number minus one, so a new move needs no allocation.
     * pointQueue holds these same objects.
     */
    private GradienterStep[] headingPointCache;
    private Point lastPoint;
    /**
     * Passed to PointCalculator.interpolate; moveTowards reads the per-step positions from here,
     * not from the returned array.
     */
    private Point[] pointCache;
    private int insideRingRadius;
    private Path clipPath;
    private Drawable backgroundDrawable;
    private int centerX;
    private int centerY;
    private Drawable colorBackground;
    private int plainDegreeRadius;
    private int degreeRadiusForSpecialLanguage;
    private Drawable triangleDrawable;
    private Bitmap shaftBitmap;
    private int shaftWidth;
    private int shaftHeight;
    private Paint bitmapPaint;
    /**
     * Pending steps, one removed per frame. It stays null until initialize or the first
     * moveTowards call creates it.
     */
    private LinkedList<GradienterStep> pointQueue = null;
    private int directionRadius;
    private int[] textHalfWidths;
    private String[] degreeLabels;
    private Paint degreePaint;
    private Paint degreeLabelPaint;
    private String[] directionLabels;
    private Paint directionPaint;
    private Paint northPaint;
    private Paint locationTextPaint;
    /**
     * Whole-degree target of the last moveTowards call. It is kept before the 360° unwrapping, so
     * it stays in normalized form.
     */
    private float targetHeading;
    /**
     * Heading at the moment moveTowards was called; interpolation starts from here.
     */
    private float baseHeading;
    private Drawable numberDrawable;
    /**
     * Number of steps still to draw. It is tracked separately from the queue size, and onDraw and
     * shouldRedraw both test it.
     */
    private int pendingCount;
    /**
     * Rotation in degrees applied to the dial in every draw pass. It is updated per frame from the
     * queue and may be snapped to 0 in shouldRedraw.
     */
    private float heading;
    private Paint fillPaint;
    private int anixColor;
    private int viewWidth;
    private int viewHeight;
    private Vibrator vibrator;
    /**
     * Whole-degree heading of the previous frame, so vibration fires only when the integer heading
     * changes.
     */
    private int lastAngle;
    private float northHalfHeight;
    /**
     * Integer angle that shouldRedraw moves toward heading step by step; it feeds message 1002.
     */
    private int animatedAngle;
    private Handler handler;
    /**
     * Lets the zero-heading message be sent once, the first time heading settles at exactly 0.
     */
    private boolean needsReset;
    private int textHalfHeight;
    private boolean isSpecialLanguage;

    /**
     * All three constructors set the same defaults. Drawables and paints are not loaded here, so
     * degreeTexts stays empty and pointQueue stays null until initialize runs.
     */
    public CompassView(Context context) {
        super(context);
        this.isDrawing = false;
        this.pendingCount = 0;
        this.axisTopMargin = 0;
        this.degreeLabels = new String[] {
                "0", "30", "60", "90", "120",
                "150", "180", "210", "240", "270",
                "300", "330"
        };
        // Placeholder labels only; initialize replaces them with a string-array resource, which
        // must hold at least four entries.
        this.directionLabels = new String[] { "N", "E", "S", "W" };
        this.degreeTexts = new String[0];
        this.handler = null;
        this.needsReset = true;
        this.context = context;
        // Fixed for the life of the view. It selects the degree-label layout, the text sizes and
        // the colour background variant, and it hides numberDrawable.
        this.isSpecialLanguage = CompassUtils.isSpecialRegion(context);
    }

    public CompassView(final Context context, final AttributeSet set) {
        super(context, set);
        this.isDrawing = false;
        this.pendingCount = 0;
        this.axisTopMargin = 0;
        this.degreeLabels = new String[] {
                "0", "30", "60", "90", "120",
                "150", "180", "210", "240", "270",
                "300", "330"
        };
        this.directionLabels = new String[] { "N", "E", "S", "W" };
        this.degreeTexts = new String[0];
        this.handler = null;
        this.needsReset = true;
        this.context = context;
        this.isSpecialLanguage = CompassUtils.isSpecialRegion(context);
    }

    public CompassView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.isDrawing = false;
        this.pendingCount = 0;
        this.axisTopMargin = 0;
        this.degreeLabels = new String[] {
                "0", "30", "60", "90", "120",
                "150", "180", "210", "240", "270",
                "300", "330"
        };
        this.directionLabels = new String[] { "N", "E", "S", "W" };
        this.degreeTexts = new String[0];
        this.handler = null;
        this.needsReset = true;
        this.context = context;
        this.isSpecialLanguage = CompassUtils.isSpecialRegion(context);
    }

    /**
     * Move compass to target heading and location (with interpolated animation).
     */
    public void moveTowards(float azimuth, Point targetPoint) {
        // A call before initialize only creates the queue and returns. Because lastPoint is still
        // null, later calls keep returning here until initialize sets it.
        if (this.pointQueue == null || lastPoint == null) {
            this.pointQueue = new LinkedList<>();
            this.isDrawing = false;
            return;
        }

        // Dropping unconsumed steps is required because the cached step objects they point to are
        // about to be overwritten.
        this.pointQueue.clear();

        // Set base heading from current state
        this.baseHeading = this.heading;

        // Normalize target heading
        Point currentPoint = lastPoint;
        // The float-to-int cast truncates the normalized angle to a whole degree before it is
        // stored.
        float newHeading = (int) CompassActivity.normalizeAngle(-azimuth);
        this.targetHeading = newHeading;

        // Adjust for 360° crossing
        float diffHeading = newHeading - this.baseHeading;
        // Unwraps the target so the dial turns the short way. For example, with base 350 and
        // target 10, the difference is -340, so the target becomes 370 and the turn is +20 instead
        // of -340.
        if (diffHeading > 180.0f) {
            newHeading -= 360.0f;
        } else if (diffHeading < -180.0f) {
            newHeading += 360.0f;
        }

        // Calculate displacement
        int dx = Math.abs(targetPoint.x - currentPoint.x);
        // dx and dy are absolute values, so displacement is the plain Euclidean distance between
        // the current and target points.
        int dy = Math.abs(targetPoint.y - currentPoint.y);
        float headingDelta = newHeading - this.baseHeading;
        float displacement = (float) Math.sqrt(dx * dx + dy * dy);

        // Classify movement type and generate interpolated points
        if (Math.abs(headingDelta) > 1.0f || displacement > 2.0f) {
            int moveType = classifyMove(Math.abs(headingDelta), displacement);

            switch (moveType) {
                case 0:
                    this.isDrawing = false;
                    return;
                case 1:
                    // Rotation only: the caller's Point object itself is overwritten with the
                    // current position, so the interpolation stays in place.
                    targetPoint.x = currentPoint.x;
                    targetPoint.y = currentPoint.y;
                    break;
                case 2:
                    // Translation only: the turn is dropped, so every step keeps baseHeading.
                    headingDelta = 0.0f;
                    break;
                default:
                    break;
            }

            // Four steps per degree of turn, clamped to the range 3 to 12. For example, a 2° turn
            // gives 8 steps, a 20° turn gives 80, clamped to 12, and a zero turn in case 2 gives
            // 3. The cache size of 16 covers the maximum.
            int steps = (int) (Math.abs(headingDelta) * 4.0f);
            if (steps == 0) {
                steps = 3;
            } else if (steps >= 12) {
                steps = 12;
            }

            Point[] intermediatePoints = PointCalculator.interpolate(
                    currentPoint.x, currentPoint.y,
                    targetPoint.x, targetPoint.y,
                    steps, this.pointCache);

            // Even split of the turn across steps. For example, a 20° turn over 12 steps advances
            // about 1.67° per step, so the last step lands exactly on the target.
            float headingStep = headingDelta / steps;
            this.pendingCount = 0;

            for (int i = 1; i <= steps; i++) {
                // Each step's heading is the base plus i increments, passed through normalizeAngle
                // in the same way as the target.
                float stepHeading = CompassActivity.normalizeAngle(
                        this.baseHeading + i * headingStep);

                GradienterStep cached = this.headingPointCache[i - 1];
                // When interpolate returns null, steps carry a null point. onDraw then keeps the
                // previous lastPoint and only the heading changes.
                if (intermediatePoints != null) {
                    if (cached == null) {
                        this.headingPointCache[i - 1] = new GradienterStep(stepHeading,
                                this.pointCache[i - 1]);
                    } else {
                        cached.setHeading(stepHeading);
                        this.headingPointCache[i - 1].setPoint(this.pointCache[i - 1]);
                    }
                } else if (cached == null) {
                    this.headingPointCache[i - 1] = new GradienterStep(stepHeading, null);
                } else {
                    cached.setHeading(stepHeading);
                    this.headingPointCache[i - 1].setPoint(null);
                }

                this.pointQueue.addLast(this.headingPointCache[i - 1]);
                // pendingCount was reset above and ends equal to steps, matching the queue length.
                this.pendingCount++;
            }
        } else {
            this.isDrawing = false;
        }
    }

    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Consume next interpolated point from queue
        if (this.pointQueue != null && this.pendingCount > 0) {
            try {
                this.currentHeadingPoint = this.pointQueue.getFirst();
                this.heading = this.currentHeadingPoint.getHeading();

                // A null point, such as the initial step or a step without positions, leaves
                // lastPoint unchanged.
                if (this.currentHeadingPoint.getPoint() != null) {
                    this.lastPoint = this.currentHeadingPoint.getPoint();
                }

                this.pointQueue.removeFirst();
                this.pendingCount--;
            } catch (Exception ex) {
                this.pendingCount--;
            }
        }

        // Draw compass face (clipping + background ring)
        drawCompassFace(canvas);

        // Draw color background
        drawColorBackground(canvas);

        // Rotate canvas and draw triangle indicator + number
        canvas.save();
        // The indicator and number art rotate with the dial about the view centre. save and
        // restore keep the rotation away from the labels and the shaft.
        canvas.rotate(this.heading, this.centerX, this.centerY);

        if (this.triangleDrawable != null) {
            this.triangleDrawable.draw(canvas);
        }

        // In special-language mode the number art is skipped, because drawDirectionLabels draws
        // localized degree text instead.
        if (!this.isSpecialLanguage && this.numberDrawable != null) {
            this.numberDrawable.draw(canvas);
        }

        canvas.restore();

        // Draw direction labels (N/E/S/W + degree labels)
        drawDirectionLabels(canvas);

        // Draw compass axis bitmap
        canvas.translate(this.centerX, this.centerY);
        // The shaft is drawn after translating to the centre and is not rotated, so it stays
        // fixed. It is centred horizontally, and its top sits centerY - insideRingRadius -
        // shaftHeight/2 + axisTopMargin above the centre. For example, 500 - 400 - 20 + 10 = 90
        // px.
        canvas.drawBitmap(this.shaftBitmap,
                -this.shaftWidth / 2,
                -(this.centerY - this.insideRingRadius - this.shaftHeight / 2 + this.axisTopMargin),
                this.bitmapPaint);

        // Update drawing state
        if (this.pendingCount <= 1) {
            this.isDrawing = false;
        } else {
            this.isDrawing = true;
        }

        // Vibrate at degree marks
        if ((int) this.heading != this.lastAngle && !CompassState.vibrationDisabled) {
            vibrateAtMark((int) this.heading);
        }

        this.lastAngle = (int) this.heading;
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // Both dimensions go through measureSize, so the superclass's measured size is replaced.
        this.setMeasuredDimension(this.measureSize(n), this.measureSize(n2));
    }

    private int measureSize(final int n) {
        final int mode = View.MeasureSpec.getMode(n);
        final int size = View.MeasureSpec.getSize(n);
        int n2;
        // Mode 0 is MeasureSpec.UNSPECIFIED, which falls back to 200 px. Both EXACTLY and AT_MOST
        // take the offered size as is.
        if (mode == 0) {
            n2 = 200;
        } else {
            n2 = size;
        }
        return n2;
    }

    @Override
    protected void initialize() {
        // Every bound and centre below comes from getWidth and getHeight at this moment, so it
        // must run after layout. Calling it again rebuilds all paints and drawables, and the queue
        // then holds just one initial step.
        Logger.log("CompassView", (Object) "======CompassView initialize======");

        this.clipPath = new Path();
        // The vibrator obtained here may be reused by vibrateEffect, which fetches it again if it
        // is null.
        this.vibrator = this.context.getSystemService(Vibrator.class);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        this.directionLabels = this.getResources().getStringArray(R.array.direction_array);

        // Load font
        Typeface font = null;
        try {
            // On one product, when a font feature check passes, a bold system family is used;
            // otherwise a font file is loaded. Any exception is logged and leaves font null.
            if (FtBuild.getProductName().contains("PD1950")
                    && AnalyticsInit.isFeatureSupported("android.util.FtFeature",
                            "isFeatureSupport", "vivo.software.monster.font")) {
                font = Typeface.create("sans-serif-black", Typeface.NORMAL);
            } else {
                font = CompassUtils.loadTypeface("/system/fonts/HYQiHei-50.ttf");
            }
        } catch (Exception ex) {
            Logger.log("CompassView", "getSystemFont exception:" + ex.toString());
        }
        // If neither path produced a typeface, the default typeface from CompassUtils is used.
        if (font == null) {
            font = CompassUtils.loadDefaultTypeface(this.context);
        }

        // Load background drawables
        this.triangleDrawable = this.getResources().getDrawable(R.drawable.triangle_indicator);
        this.backgroundDrawable = this.getResources().getDrawable(R.drawable.compass_bg);

        // Both drawables get the background's intrinsic size, centred in the view. If either is
        // missing, neither gets bounds.
        if (this.backgroundDrawable != null && this.triangleDrawable != null) {
            int bgLeft = (this.viewWidth - this.backgroundDrawable.getIntrinsicWidth()) / 2;
            int bgTop = (this.viewHeight - this.backgroundDrawable.getIntrinsicHeight()) / 2;
            this.backgroundDrawable.setBounds(bgLeft, bgTop,
                    bgLeft + this.backgroundDrawable.getIntrinsicWidth(),
                    bgTop + this.backgroundDrawable.getIntrinsicHeight());
            this.triangleDrawable.setBounds(bgLeft, bgTop,
                    bgLeft + this.backgroundDrawable.getIntrinsicWidth(),
                    bgTop + this.backgroundDrawable.getIntrinsicHeight());
        }

        // The shaft is decoded twice from the same resource: once as the bitmap to draw, and once
        // for the intrinsic size used to place it.
        this.shaftBitmap = CompassUtils.toBitmap(
                this.getResources().getDrawable(R.drawable.compass_standard_shaft));
        this.anixColor = this.getResources().getColor(R.color.anix_color);

        Drawable shaft = this.getResources().getDrawable(R.drawable.compass_standard_shaft);
        if (shaft != null) {
            this.shaftWidth = shaft.getIntrinsicWidth();
            this.shaftHeight = shaft.getIntrinsicHeight();
        }

        (this.bitmapPaint = new Paint()).setAntiAlias(true);
        // setFlags replaces the whole flag set, so it overrides the anti-alias flag set just
        // before.
        this.bitmapPaint.setFlags(3);
        (this.locationTextPaint = new Paint()).setAntiAlias(true);
        this.locationTextPaint.setFlags(3);
        this.locationTextPaint.setColor(this.getResources().getColor(R.color.compass_location_message_text_color));
        this.locationTextPaint.setStyle(Paint.Style.FILL);
        (this.fillPaint = new Paint()).setAntiAlias(true);
        this.fillPaint.setFlags(3);
        this.fillPaint.setColor(this.anixColor);
        this.fillPaint.setStyle(Paint.Style.FILL);

        // Direction label paints (N/E/S/W)
        (this.northPaint = new Paint()).setTextSize(
                this.getResources().getDimensionPixelSize(R.dimen.direction_text_size));
        this.northPaint.setColor(this.getResources().getColor(R.color.gradienter_line_color));
        this.northPaint.setTextAlign(Paint.Align.CENTER);
        this.northPaint.setAntiAlias(true);
        this.northPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.northPaint.setFlags(1);

        (this.directionPaint = new Paint()).setTextSize(
                this.getResources().getDimensionPixelSize(R.dimen.direction_text_size));
        this.directionPaint.setColor(this.getResources().getColor(R.color.compass_direction_paint_color));
        this.directionPaint.setTextAlign(Paint.Align.CENTER);
        this.directionPaint.setFlags(1);
        this.directionPaint.setTextAlign(Paint.Align.CENTER);
        this.directionPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Degree label paints
        (this.degreePaint = new Paint()).setAntiAlias(true);
        (this.degreeLabelPaint = new Paint()).setAntiAlias(true);
        this.degreeLabelPaint.setTextSize(
                this.getResources().getDimensionPixelSize(R.dimen.degree_text_size));
        this.degreeLabelPaint.setTypeface(font);
        this.degreeLabelPaint.setColor(this.getResources().getColor(R.color.compass_direction_paint_color));

        this.degreePaint.setTypeface(font);
        this.degreePaint.setColor(this.getResources().getColor(R.color.compass_direction_paint_color));

        // Arabic gets its own degree text size, other special languages share a second size, and
        // everything else uses the regular size. Both degree paints always get the same size.
        if (this.isSpecialLanguage) {
            if ("ar".equals(Locale.getDefault().getLanguage())) {
                this.degreePaint.setTextSize(
                        this.getResources().getDimensionPixelSize(R.dimen.degree_text_size_for_ar));
                this.degreeLabelPaint.setTextSize(
                        this.getResources().getDimensionPixelSize(R.dimen.degree_text_size_for_ar));
            } else {
                this.degreePaint.setTextSize(
                        this.getResources().getDimensionPixelSize(R.dimen.degree_text_size_for_special_language));
                this.degreeLabelPaint.setTextSize(
                        this.getResources().getDimensionPixelSize(R.dimen.degree_text_size_for_special_language));
            }
        } else {
            this.degreePaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.degree_text_size));
            this.degreeLabelPaint.setTextSize(
                    this.getResources().getDimensionPixelSize(R.dimen.degree_text_size));
        }

        // The centre is in view pixels, and the clip-path maths assumes the view spans 0 to twice
        // the centre on each axis.
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
        this.directionRadius = this.getResources().getDimensionPixelSize(R.dimen.direction_radius);

        // Outside special-language mode this field holds the regular degree radius, which is the
        // same resource as plainDegreeRadius.
        if (this.isSpecialLanguage) {
            this.degreeRadiusForSpecialLanguage = this.getResources().getDimensionPixelSize(R.dimen.degree_raidus_for_special_language);
        } else {
            this.degreeRadiusForSpecialLanguage = this.getResources().getDimensionPixelSize(R.dimen.degree_raidus);
        }

        this.plainDegreeRadius = this.getResources().getDimensionPixelSize(R.dimen.degree_raidus);
        // Half the height of "N", used to shift label baselines down so the letters centre on
        // their anchor points.
        this.northHalfHeight = this.measureTextRect(this.northPaint, "N").height() / 2.0f;
        this.axisTopMargin = this.getResources().getDimensionPixelSize(R.dimen.compass_axis_top_margin);
        this.pointQueue = new LinkedList<>();

        // This must follow the degreePaint size setup, because it measures the labels with that
        // paint.
        this.measureDegreeLabels();

        this.insideRingRadius = this.getResources().getDimensionPixelSize(R.dimen.compass_inside_ring_radius);

        // Seeds one step with the current heading and no point, so the first onDraw has something
        // to consume and lastPoint stays at (0, 0).
        this.lastPoint = new Point(0, 0);
        if (this.pointQueue != null) {
            this.pointQueue.add(new GradienterStep(this.heading, null));
            this.pendingCount = 1;
        }

        this.headingPointCache = new GradienterStep[16];
        this.pointCache = new Point[16];

        // Formatted with the default locale, so the degree text uses that locale's digits.
        this.degreeTexts = new String[] {
                this.formatNumber(0), this.formatNumber(30), this.formatNumber(60), this.formatNumber(90),
                this.formatNumber(120), this.formatNumber(150), this.formatNumber(180), this.formatNumber(210),
                this.formatNumber(240), this.formatNumber(270), this.formatNumber(300), this.formatNumber(330)
        };

        // Load color background
        if (this.isSpecialLanguage) {
            // The coloured sector art differs in special-language mode, and it is centred the same
            // way as the background.
            this.colorBackground = this.getResources().getDrawable(
                    R.drawable.compass_color_background_special_language);
        } else {
            this.colorBackground = this.getResources().getDrawable(R.drawable.compass_color_background);
        }
        if (this.colorBackground != null) {
            int bgLeft = (this.viewWidth - this.colorBackground.getIntrinsicWidth()) / 2;
            int bgTop = (this.viewHeight - this.colorBackground.getIntrinsicHeight()) / 2;
            this.colorBackground.setBounds(bgLeft, bgTop,
                    bgLeft + this.colorBackground.getIntrinsicWidth(),
                    bgTop + this.colorBackground.getIntrinsicHeight());
        }

        // Load number drawable
        this.numberDrawable = this.getResources().getDrawable(R.drawable.compass_number);
        // Centred at its intrinsic size. onDraw draws it only when not in special-language mode.
        if (this.numberDrawable != null) {
            int numLeft = (this.viewWidth - this.numberDrawable.getIntrinsicWidth()) / 2;
            int numTop = (this.viewHeight - this.numberDrawable.getIntrinsicHeight()) / 2;
            this.numberDrawable.setBounds(numLeft, numTop,
                    numLeft + this.numberDrawable.getIntrinsicWidth(),
                    numTop + this.numberDrawable.getIntrinsicHeight());
        }
    }

    @Override
    boolean shouldRedraw() {
        // Without a handler, this only reports whether steps are pending.
        if (this.handler != null) {
            // Normalize heading
            if (this.heading >= 359.5f || this.heading <= 0.5f) {
                this.heading = 0.0f;
            }
            if ((int) this.heading > this.animatedAngle
                    && Math.abs(this.heading - this.animatedAngle) >= 1.0f) {
                // Heading is ahead of the animated angle: step towards it gradually
                if (Math.abs(this.heading - this.animatedAngle) / 4.0f < 2.0f) {
                    // Small gaps move 1° per call, and gaps of 8° or more move a quarter of the
                    // gap. For example, heading 100 and animatedAngle 60 gives a gap of 40, so
                    // animatedAngle moves by 10 to 70.
                    this.animatedAngle += 1;
                } else {
                    this.animatedAngle = (int) (this.animatedAngle
                            + Math.abs(this.heading - this.animatedAngle) / 4.0f);
                }
                // Message 1002 carries 360 minus the angle in arg1. Continuing the example, the
                // gap is still 30, which is at least 10, so the raw heading is sent: 360 - 100 =
                // 260.
                final Message obtainMessage = this.handler.obtainMessage(1002);
                if (Math.abs(this.heading - this.animatedAngle) >= 10.0f) {
                    obtainMessage.arg1 = 360 - (int) this.heading;
                } else {
                    obtainMessage.arg1 = 360 - this.animatedAngle;
                }
                // A value of 360 is folded back to 0, so arg1 stays in the range 0 to 359 for
                // whole headings.
                if (obtainMessage.arg1 == 360) {
                    obtainMessage.arg1 = 0;
                }
                // Any earlier 1002 still queued is removed, so the receiver gets only the newest
                // angle.
                this.handler.removeMessages(1002);
                this.handler.sendMessage(obtainMessage);
            } else if ((int) this.heading < this.animatedAngle
                    && Math.abs(this.heading - this.animatedAngle) >= 1.0f) {
                // Heading is behind the animated angle: step back towards it
                if (Math.abs(this.heading - this.animatedAngle) / 4.0f < 2.0f) {
                    this.animatedAngle -= 1;
                } else {
                    this.animatedAngle = (int) (this.animatedAngle
                            - Math.abs(this.heading - this.animatedAngle) / 4.0f);
                }
                final Message obtainMessage = this.handler.obtainMessage(1002);
                // When heading is exactly 0, which includes a snapped one, the raw heading is
                // sent. arg1 becomes 360 and is then folded to 0.
                if (Math.abs(this.heading - this.animatedAngle) >= 10.0f || this.heading == 0.0f) {
                    obtainMessage.arg1 = 360 - (int) this.heading;
                } else {
                    obtainMessage.arg1 = 360 - this.animatedAngle;
                }
                if (obtainMessage.arg1 == 360) {
                    obtainMessage.arg1 = 0;
                }
                this.handler.removeMessages(1002);
                this.handler.sendMessage(obtainMessage);
            } else if (this.needsReset && this.heading == 0.0f) {
                this.needsReset = false;
                final Message obtainMessage = this.handler.obtainMessage(1002);
                obtainMessage.arg1 = 0;
                this.handler.removeMessages(1002);
                this.handler.sendMessage(obtainMessage);
            }
        }
        // A non-zero pendingCount means more steps remain to draw.
        return this.pendingCount != 0;
    }

    private Rect measureTextRect(final Paint paint, final String s) {
        final Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        return rect;
    }

    /**
     * Fills one half-width per label. textHalfHeight is taken from the last label measured, "330",
     * and serves all labels.
     */
    private void measureDegreeLabels() {
        this.textHalfWidths = new int[12];

        Rect bounds = null;
        for (int i = 0; i < this.degreeLabels.length; ++i) {
            bounds = this.measureTextRect(this.degreePaint, this.degreeLabels[i]);
            this.textHalfWidths[i] = bounds.width() / 2;
        }

        // bounds stays null only if there are no labels, in which case textHalfHeight keeps its
        // previous value.
        if (bounds != null) {
            this.textHalfHeight = bounds.height() / 2;
        }
    }

    public boolean getIsDrawing() {
        return this.isDrawing;
    }

    public void setIsDrawing(final boolean isDrawing) {
        this.isDrawing = isDrawing;
    }

    /**
     * Zeroing the count stops onDraw from consuming steps and makes shouldRedraw return false.
     */
    public void clearPoints() {
        if (this.pointQueue != null && !this.pointQueue.isEmpty()) {
            this.pointQueue.clear();
        }
        this.pendingCount = 0;
    }

    public void setHandler(final Handler handler) {
        this.handler = handler;
    }

    public String formatNumber(final int n) {
        // Uses the default-locale NumberFormat, so grouping and digits follow the device locale.
        return NumberFormat.getInstance().format(n);
    }

    public String getRomVersion() {
        String systemProperty = "";
        // Any exception is printed, and the empty string is returned.
        try {
            systemProperty = AnalyticsInit.getSystemProperty("ro.vivo.os.build.display.id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemProperty;
    }

    /**
     * Vibrate with a specific feedback type ID.
     */
    private void vibrateEffect(int feedbackId) {
        // Plays only when the system property equals "1" and the haptic setting reads 1. A missing
        // setting returns -1 and plays nothing.
        if ("1".equals(AnalyticsInit.getSystemProperty("persist.vivo.support.lra"))
                && Settings.System.getInt(this.context.getContentResolver(),
                        "haptic_feedback_enabled", -1) == 1) {
            if (this.vibrator == null) {
                this.vibrator = this.context.getSystemService(Vibrator.class);
            }
            // vibratorPro is looked up by reflection on the vibrator's runtime class.
            // getDeclaredMethod sees only methods declared on that class. A missing method, a
            // failed invoke or a non-Long result is caught and logged.
            Class<?> cls = this.vibrator.getClass();
            try {
                Method vibratorProMethod = cls.getDeclaredMethod("vibratorPro",
                        int.class, long.class, int.class);
                if (vibratorProMethod != null) {
                    // feedbackId selects the effect, and -1 is passed for both the long and the
                    // int argument. The returned duration is only logged.
                    final long samplePlayTime = ((Long) vibratorProMethod.invoke(
                            this.vibrator, feedbackId, -1, -1)).longValue();
                    Logger.log("CompassView", (Object) ("effect will play millis: " + samplePlayTime));
                }
            } catch (Exception e) {
                Logger.log("CompassView", "startVibrate exception:" + e.toString());
            }
        }
    }

    private void vibrateAtMark(int heading) {
        // Matches only headings whose decimal string is one of the twelve labels, meaning
        // multiples of 30 from 0 to 330. For example, 90 vibrates, while 45 and 360 do not.
        if (Arrays.asList(this.degreeLabels).contains(String.valueOf(heading))) {
            // North uses one effect id, and every other mark uses another.
            if (heading == 0) {
                vibrateEffect(136);
            } else {
                vibrateEffect(135);
            }
        }
    }

    /**
     * Builds a wedge from the centre to the view edge in the dial's rotated frame. It then clips
     * to everything outside that wedge and draws the background there, so drawColorBackground can
     * fill the inside.
     */
    private void drawCompassFace(Canvas canvas) {
        canvas.save();
        canvas.rotate(this.heading, (float) this.centerX, (float) this.centerY);
        this.clipPath.reset();
        this.clipPath.rewind();
        this.clipPath.moveTo((float) this.centerX, (float) this.centerY);

        float angle;
        // Headings up to 180 put the wedge on the left of the vertical, and larger ones mirror it
        // to the right using 360 minus the heading.
        if (this.heading <= 180.0F) {
            if (this.heading <= 45.0F) {
                // For h of 45° or less, the edge ray meets the top edge at centerX -
                // centerY·tan(h). For example, with h 30 and centre (500, 500), it meets the top
                // edge at about x = 211.
                this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.sin(Math.toRadians((double) this.heading)) / Math.cos(Math.toRadians((double) this.heading))), 0.0F);
            } else if (this.heading <= 135.0F) {
                // Between 45° and 135° the ray meets the left edge, where cos/sin stays finite.
                // This avoids dividing by cos near 90°. The path then continues to the top-left
                // corner.
                this.clipPath.lineTo(0.0F, (float) ((double) this.centerY - (double) this.centerX * Math.cos(Math.toRadians((double) this.heading)) / Math.sin(Math.toRadians((double) this.heading))));
                this.clipPath.lineTo(0.0F, 0.0F);
            } else {
                // Beyond 135°, tan is negative, so the ray meets the bottom edge left of centre.
                // The path then wraps through the bottom-left and top-left corners.
                this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.sin(Math.toRadians((double) this.heading)) / Math.cos(Math.toRadians((double) this.heading))), (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, 0.0F);
            }

            // The wedge closes 3 px past the vertical, so it keeps at least that width at the top
            // edge even at heading 0.
            this.clipPath.lineTo((float) (this.centerX + 3), 0.0F);
        } else {
            // angle mirrors the heading, so the same three edge cases build the wedge on the right
            // side, starting 3 px left of the vertical.
            angle = 360.0F - this.heading;
            this.clipPath.lineTo((float) (this.centerX - 3), 0.0F);
            if (angle <= 45.0F) {
                this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.sin(Math.toRadians((double) angle)) / Math.cos(Math.toRadians((double) angle))), 0.0F);
            } else if (angle <= 135.0F) {
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) ((double) this.centerY - (double) this.centerX * Math.cos(Math.toRadians((double) angle)) / Math.sin(Math.toRadians((double) angle))));
            } else {
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.sin(Math.toRadians((double) angle)) / Math.cos(Math.toRadians((double) angle))), (float) (this.centerY * 2));
            }
        }

        this.clipPath.close();
        // The inverse fill type makes the clip keep the area outside the wedge.
        this.clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.clipPath(this.clipPath);
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.draw(canvas);
        }

        canvas.restore();
    }

    private void drawColorBackground(Canvas canvas) {
        canvas.save();
        canvas.rotate(this.heading, (float) this.centerX, (float) this.centerY);
        this.clipPath.reset();
        this.clipPath.rewind();
        // The path is shared with drawCompassFace, which left it inverse. Path.reset does not
        // change the fill type, so it must be set back to WINDING here to clip to the inside of
        // the wedge.
        this.clipPath.setFillType(Path.FillType.WINDING);
        this.clipPath.moveTo((float) this.centerX, (float) this.centerY);

        float angle;
        if (this.heading <= 180.0F) {
            if (this.heading <= 45.0F) {
                this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.sin(Math.toRadians((double) this.heading)) / Math.cos(Math.toRadians((double) this.heading))), 0.0F);
            } else if (this.heading <= 135.0F) {
                this.clipPath.lineTo(0.0F, (float) ((double) this.centerY - (double) this.centerX * Math.cos(Math.toRadians((double) this.heading)) / Math.sin(Math.toRadians((double) this.heading))));
                this.clipPath.lineTo(0.0F, 0.0F);
            } else {
                this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.sin(Math.toRadians((double) this.heading)) / Math.cos(Math.toRadians((double) this.heading))), (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, 0.0F);
            }

            this.clipPath.lineTo((float) (this.centerX + 3), 0.0F);
        } else {
            angle = 360.0F - this.heading;
            this.clipPath.lineTo((float) (this.centerX - 3), 0.0F);
            if (angle <= 45.0F) {
                this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.sin(Math.toRadians((double) angle)) / Math.cos(Math.toRadians((double) angle))), 0.0F);
            } else if (angle <= 135.0F) {
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) ((double) this.centerY - (double) this.centerX * Math.cos(Math.toRadians((double) angle)) / Math.sin(Math.toRadians((double) angle))));
            } else {
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.sin(Math.toRadians((double) angle)) / Math.cos(Math.toRadians((double) angle))), (float) (this.centerY * 2));
            }
        }

        this.clipPath.close();
        canvas.clipPath(this.clipPath);
        if (this.colorBackground != null) {
            this.colorBackground.draw(canvas);
        }

        canvas.restore();
    }

    private int classifyMove(float headingDelta, float posDelta) {
        // Thresholds are 1.5° for turning and 2 px for moving. For example, a 3° turn with a 1 px
        // move gives 1 (rotate only), a 1° turn with a 5 px move gives 2 (move only), and a 3°
        // turn with a 5 px move gives 3 (both).
        if (headingDelta <= 1.5F && posDelta <= 2.0F) {
            return 0;
        } else if (headingDelta > 1.5F && posDelta <= 2.0F) {
            return 1;
        } else {
            return headingDelta <= 1.5F && posDelta > 2.0F ? 2 : 3;
        }
    }

    private void drawDirectionLabels(Canvas canvas) {
        canvas.translate(0.0F, 0.0F);
        // Labels are positioned by their own trigonometry on the unrotated canvas, so the text
        // stays upright while its anchor orbits the centre.
        float angle = 360.0F - this.heading;
        double angleRad = Math.toRadians((double) Math.abs(angle));
        double sinAngle = Math.sin(angleRad);
        double cosAngle = Math.cos(angleRad);
        // This works out to centerX + r·sin(h) and centerY - r·cos(h), so N moves clockwise with
        // the heading. For example, at heading 90, N sits r pixels to the right of the centre.
        float northX = (float) ((double) this.centerX - (double) this.directionRadius * sinAngle);
        float northY = (float) ((double) this.centerY - (double) this.directionRadius * cosAngle);
        float centerX = (float) this.centerX;
        float centerY = (float) this.centerY;
        // The baseline is lowered by half the letter height minus 1 dp, which vertically centres
        // the text on its anchor.
        canvas.drawText(this.directionLabels[0], northX, northY + this.northHalfHeight - (float) CompassUtils.dpToPx(1), this.northPaint);

        // E, S and W are found by rotating N's offset from the centre by 90°, 180° and 270° with a
        // standard 2D rotation. This assumes the label array has at least four entries.
        for (int i = 1; i <= 3; ++i) {
            float rotAngleDeg = (float) (i * 90);
            float rotAngleRad = (float) Math.toRadians((double) rotAngleDeg);
            float offsetX = northX - centerX;
            float offsetY = northY - centerY;
            float newX = (float) ((double) offsetX * Math.cos((double) rotAngleRad) - (double) offsetY * Math.sin((double) rotAngleRad) + (double) centerX);
            float newY = (float) ((double) offsetX * Math.sin((double) rotAngleRad) + (double) offsetY * Math.cos((double) rotAngleRad) + (double) centerY) + this.northHalfHeight;
            canvas.drawText(this.directionLabels[i], newX, newY - (float) CompassUtils.dpToPx(1), this.directionPaint);
        }

        if (this.isSpecialLanguage) {
            double a = Math.toRadians(0.0D);
            double cosA = Math.cos(a);
            double sinA = Math.sin(a);
            float baseOffsetX = (float) ((double) centerX + (double) this.textHalfWidths[0] * cosA - (double) this.textHalfHeight * sinA);
            float baseOffsetY = (float) ((double) centerY + (double) this.textHalfWidths[0] * sinA + (double) this.textHalfHeight * cosA);
            // Position of the 0° degree label, rotated below in 30° steps around the center
            float degreeX = (float) ((double) this.centerX - (double) this.degreeRadiusForSpecialLanguage * sinAngle);
            // The degree labels sit on their own radius and follow the heading like N.
            float degreeY = (float) ((double) this.centerY - (double) this.degreeRadiusForSpecialLanguage * cosAngle);

            for (int i = 1; i < this.degreeLabels.length; ++i) {
                // Index 0 and indices 3, 6 and 9 are skipped, because the direction letters
                // already occupy 0°, 90°, 180° and 270°.
                if (i != 3 && i != 6 && i != 9) {
                    float rotAngleDeg = (float) (i * 30);
                    float rotAngleRad = (float) Math.toRadians((double) rotAngleDeg);
                    float offsetX = degreeX - centerX;
                    float offsetY = degreeY - centerY;
                    // The rotated anchor is shifted left by the label's half width and down by the
                    // shared half height, so the text centres on the anchor.
                    float newX = (float) ((double) offsetX * Math.cos((double) rotAngleRad) - (double) offsetY * Math.sin((double) rotAngleRad) + (double) centerX) - (float) this.textHalfWidths[i];
                    float newY = (float) ((double) offsetX * Math.sin((double) rotAngleRad) + (double) offsetY * Math.cos((double) rotAngleRad) + (double) centerY) + (float) this.textHalfHeight;
                    // Draws the localized degreeTexts, not the ASCII labels that were measured,
                    // nudged 2 dp to the right.
                    canvas.drawText(this.degreeTexts[i], newX + (float) CompassUtils.dpToPx(2), newY, this.degreePaint);
                }
            }
        }
    }
}
