/*
 * Draws a ring of 180 calibration ticks, each covering 2 degrees, plus a tinted pointer, and
 * lights ticks as the device is tilted toward each heading. onSensorData turns a gravity vector
 * into a tilt from vertical and a clockwise heading, then queues 8 interpolated steps in
 * pendingSteps. Each drawDial pass consumes one step, updates tickStates under the pointer, counts
 * lit ticks into stickcount and announces progress through TalkBack. Redraws come from the parent
 * class's periodic loop, which invalidates only while hasPendingSteps reports work. initialize
 * must run, on first layout, before sensor data is accepted.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

import java.util.ArrayList;
import java.util.Locale;

import app.compass.support.AccessibilityUtils;
import support.TypefaceHelper;
import app.compass.support.DeformedManager;
import app.compass.support.DeviceUtils;
import support.DisplayModeUtils;
import app.compass.support.Logger;
import app.compass.support.Vector3D;

public class CalibrationView extends CustomView {

    /**
     * Percentages announced when the lit-tick count reaches 36, 72, 108 and 144, which are fifths
     * of the 180 ticks.
     */
    private final int firstMark = 20, secondMark = 40, thirdMark = 60, fourthMark = 80;
    private float[] gravityValues = { 0.0f, 0.0f, 0.0f };
    /**
     * heading is the angle the pointer is drawn at, taken from the front pending step; it is never
     * wrapped, so it can pass 360 or drop below 0, and drawDial reduces it to a tick index.
     */
    private float heading, azimuth;
    /**
     * Latest tilt from vertical in whole degrees; it keeps the previous sample's value when the
     * bundle has no gravity array.
     */
    private float tilt;
    /**
     * Distance from the center to the inner end of each tick, set in initialize from the screen or
     * view size.
     */
    private int radius;
    private int tickLength;
    private Bitmap pointerBitmap;
    // 0: untouched, 1: tilted but below the degree level, 2: calibrated
    private int[] tickStates = new int[180];
    private int bitmapOffset;
    private TextPaint textPaint;
    private Paint bitmapPaint;
    private Paint tickPaint;
    private Paint activeTickPaint;
    private Context viewContext;
    /**
     * Lit ticks counted during the current frame; drawDial zeroes it after each frame unless it
     * reached 180, and from then on it stays at 180.
     */
    private int stickcount = 0;
    private String label;
    private boolean initialized = false;
    /**
     * Tilt carried by the step being drawn; drawDial compares it with degreeLevel, and
     * onSensorData measures tilt change against it.
     */
    private float prevAngle;
    private boolean dataChanged = false;
    /**
     * Queue of {heading, tilt} pairs; drawDial removes the head each frame and onSensorData
     * replaces the whole queue.
     */
    private ArrayList<float[]> pendingSteps;
    /**
     * Tilt in degrees at which a tick becomes calibrated (state 2); tilts from 4 up to one below
     * it give state 1.
     */
    private int degreeLevel = 30;
    private String language;
    private int labelBaseline;
    /**
     * Extra pixels added to each side length of the pointer bitmap; it is set in the constructor,
     * which runs before initialize reads it.
     */
    private int bitmapPadding = 0;
    /**
     * One entry per announcement mark, set to 1 once that mark has been handled so it is never
     * handled twice.
     */
    private int[] flag = new int[4];

    public CalibrationView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.viewContext = ctx;
        bitmapPadding = DeviceUtils.isScreenAsPad() ? 12 : 0;
    }

    private void drawDial(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // Moves the origin to the view center so ticks and the pointer are placed by radius and
        // rotation alone.
        canvas.translate(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

        int deg = degreeLevel;
        // Labels for languages starting with si are wrapped in a StaticLayout of width radius*2-20
        // drawn from the origin; other labels are one line, centered by textPaint's alignment at
        // labelBaseline.
        if (language.startsWith("si")) {
            StaticLayout layout = new StaticLayout(label, textPaint, radius * 2 - 20,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
            layout.draw(canvas);
        } else {
            canvas.drawText(label, 0.0F, (float) labelBaseline, this.textPaint);
        }

        try {
            // Consumes one queued step per frame, so an 8-step heading change animates over 8
            // redraws; with an empty queue the last heading and tilt are drawn again.
            if (this.pendingSteps != null && !this.pendingSteps.isEmpty()) {
                this.heading = this.pendingSteps.get(0)[0];
                this.prevAngle = this.pendingSteps.get(0)[1];
                this.pendingSteps.remove(0);
                this.pendingSteps.size();
            }
        } catch (Exception e) {
        }

        // A heading of -1 skips tick updates, but the ring and pointer are still drawn.
        if (this.heading != -1.0f) {
            // Halves the degrees and truncates toward zero: heading 451 gives 225, wrapped to 45;
            // heading -10 gives -5, shifted to 175.
            int index = (int) Math.floor((int) (180 * this.heading / 360.0F));
            index = index % 180; // 角度校准圆圈轮盘范围(值域为 0 -> 179)
            if (index < 0) {
                index += 180;
            }

            // An untouched tick at a tilt of 4 to degreeLevel-1 becomes 1, along with any
            // untouched neighbours; at degreeLevel or more it and both neighbours become 2
            // whatever their state; a tilt of 3 or less changes nothing.
            if (this.tickStates[index] == 0) {
                if ((int) this.prevAngle < deg && (int) this.prevAngle > 3) {
                    this.tickStates[index] = 1;
                    if (index > 0 && this.tickStates[index - 1] == 0) {
                        this.tickStates[index - 1] = 1;
                    }
                    if (index < 179 && this.tickStates[index + 1] == 0) {
                        this.tickStates[index + 1] = 1;
                    }
                } else if ((int) this.prevAngle >= deg) {
                    this.tickStates[index] = 2;
                    if (index > 0) {
                        this.tickStates[index - 1] = 2;
                    }
                    if (index < 179) {
                        this.tickStates[index + 1] = 2;
                    }
                }
            }

            // Promotes a tick already at 1 once the tilt reaches degreeLevel; a tick just set to 2
            // above is no longer 1, so that work is not repeated.
            if (this.tickStates[index] == 1 && (int) this.prevAngle >= deg) {
                this.tickStates[index] = 2;
                if (index > 0) {
                    this.tickStates[index - 1] = 2;
                }
                if (index < 179) {
                    this.tickStates[index + 1] = 2;
                }
            }
        }

        // Each tick is a radial line along +y followed by a 2-degree canvas rotation, so 180 ticks
        // fill the circle and the rotations add up to a full 360.
        for (int i = 0; i < 180; ++i) {
            if (this.tickStates[i] <= 1) {
                canvas.drawLine(0.0F, (float) this.radius, 0.0F, (float) (this.radius + this.tickLength), this.tickPaint);
            } else {
                // stickcount rises once per lit tick until 180, and each mark is handled the first
                // time the count reaches it; for example 40 lit ticks pass 36 and report 20.
                if (this.tickStates[i] == 2) {
                    canvas.drawLine(0.0F, (float) this.radius, 0.0F, (float) (this.radius + this.tickLength), this.activeTickPaint);
                    if (this.stickcount != 180) {
                        ++this.stickcount;
                    }
                    switch (this.stickcount) {
                        case 36:
                            // The flag keeps each mark to one handling per view even though the
                            // count is rebuilt every frame; with TalkBack off the flag is still
                            // set, so that mark is not spoken later either.
                            if (flag[0] == 0) {
                                flag[0] = 1;
                                boolean tl = AccessibilityUtils.isTalkbackOpened(this.viewContext);
                                if (tl) {
                                    this.announceForAccessibility(this.viewContext.getResources()
                                                    .getString(R.string.accessibility_reported_label_txt,
                                                    String.valueOf(firstMark)));
                                }
                            }
                            break;
                        case 72:
                            if (flag[1] == 0) {
                                flag[1] = 1;
                                boolean tl = AccessibilityUtils.isTalkbackOpened(this.viewContext);
                                if (tl) {
                                    this.announceForAccessibility(this.viewContext.getResources()
                                                    .getString(R.string.accessibility_reported_label_txt,
                                                    String.valueOf(secondMark)));
                                }
                            }
                            break;
                        case 108:
                            if (flag[2] == 0) {
                                flag[2] = 1;
                                boolean tl = AccessibilityUtils.isTalkbackOpened(this.viewContext);
                                if (tl) {
                                    this.announceForAccessibility(this.viewContext.getResources()
                                            .getString(R.string.accessibility_reported_label_txt, String.valueOf(thirdMark)));
                                }
                            }
                            break;
                        case 144:
                            if (flag[3] == 0) {
                                flag[3] = 1;
                                boolean tl = AccessibilityUtils.isTalkbackOpened(this.viewContext);
                                if (tl) {
                                    this.announceForAccessibility(this.viewContext.getResources()
                                            .getString(R.string.accessibility_reported_label_txt, String.valueOf(fourthMark)));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            canvas.rotate(2.0f, 0.0f, 0.0f);
        }

        // The pointer gets its own saved state rotated to heading, is centred on the axis by
        // bitmapOffset and starts at radius minus its width along that axis.
        canvas.save();
        canvas.rotate(this.heading, 0.0f, 0.0f);
        canvas.drawBitmap(this.pointerBitmap, -this.bitmapOffset, (float) (this.radius - this.bitmapOffset * 2), this.bitmapPaint);
        // Zeroing below 180 makes stickcount a per-frame tally; once all 180 ticks are lit it
        // stays at 180 for getStickcount.
        if (this.stickcount < 180) {
            this.stickcount = 0;
        }
        canvas.restore();
    }

    @Override
    protected void onBeforeInit() {
    }

    /**
     * Runs once from the parent class's first onLayout, so getWidth is already measured when
     * radius is derived.
     */
    @Override
    protected void initialize() {
        Logger.info("CalibrationView", "initialize");
        if (DeformedManager.getInstance().isDeformedSupported()) {
            this.pointerBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.dial_north_deformed));
        } else {
            this.pointerBitmap = this.drawableToBitmap(this.getResources().getDrawable(R.drawable.dial_north));
        }

        // Half the bitmap width, used to centre the pointer on the rotated axis.
        this.bitmapOffset = this.pointerBitmap.getWidth() / 2;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.tickPaint = new Paint();//画刻度
        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setFilterBitmap(true);
        this.tickPaint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.tick_stroke_width_small));
        this.tickPaint.setColor(this.getResources().getColor(R.color.tick_color));
        this.activeTickPaint = new Paint();
        this.activeTickPaint.setAntiAlias(true);
        this.activeTickPaint.setFilterBitmap(true);
        this.activeTickPaint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.tick_stroke_width_small));
        this.activeTickPaint.setColor(CompassApplication.primaryColor);
        this.tickLength = this.viewContext.getResources().getDimensionPixelSize(R.dimen.tick_length_small);
        // On pads the radius is 20% of display height minus 70; otherwise it is half the view
        // width minus 70, or a quarter on folding devices shown as pads and on tablet builds; a
        // 1080-pixel-wide phone view gives 540 - 70 = 470.
        if (DisplayModeUtils.helper.isPad(this.viewContext)) {
            this.radius = (int) Math.floor(this.viewContext.getResources().getDisplayMetrics().heightPixels * 0.2) - 70;
        } else {
            this.radius = this.getWidth() / (!DeviceUtils.isFoldAndScreenAsPad(this.viewContext) && !DeviceUtils.isTabletCode() ? 2 : 4) - 70;
        }
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setFilterBitmap(true);
        this.textPaint.setColor(this.getResources().getColor(R.color.text_color_normal));
        this.textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.text_size_font_medium_small));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        try {
            // If the typeface cannot be set, the error is logged and the paint keeps its default
            // typeface.
            Typeface typeface = DeviceUtils.isScreenAsPad() ? TypefaceHelper.getTypeface(500) : Typeface.create("sans-serif-medium", Typeface.NORMAL);
            this.textPaint.setTypeface(typeface);
        } catch (Exception e) {
            Logger.error("CalibrationView", "CalibrationView typeface exception:" + e.toString());
        }

        this.label = this.getResources().getString(R.string.title_calibrate);
        // Seeds the queue with one {0, 0} step so the first update tick finds work and draws the
        // dial at heading 0 and tilt 0.
        this.pendingSteps = new ArrayList();
        this.pendingSteps.add(new float[]{0.0F, 0.0F});
        this.labelBaseline = this.getResources().getDimensionPixelSize(R.dimen.textview_measure_calibratescrolllayout);
        // From here on onSensorData accepts samples; earlier ones are dropped.
        this.initialized = true;
        // The language is read only here, so a later locale change does not switch the label
        // layout.
        Locale locales = Locale.getDefault();
        this.language = locales.getLanguage();
    }

    /**
     * Reports work while the queue is non-empty, and also while it is still null before
     * initialize, so the update loop keeps invalidating until nothing is left to draw.
     */
    @Override
    boolean hasPendingSteps() {
        return this.pendingSteps == null || !this.pendingSteps.isEmpty();
    }

    public boolean getDataChangeFlag() {
        return this.dataChanged;
    }

    public int getStickcount() {
        return this.stickcount;
    }

    /**
     * Floors the angle between the given vector and the +z axis to whole degrees, so 89.9 becomes
     * 89.
     */
    public int getTiltDegrees(float x, float y, float z) {
        Vector3D vector = new Vector3D(x, y, z);
        Vector3D up = new Vector3D(0.0F, 0.0F, 1.0F);
        return (int) Math.floor(Math.toDegrees(vector.angle(up)));
    }

    /**
     * Renders the drawable at one third of its intrinsic size plus bitmapPadding, and SRC_IN
     * tinting keeps each pixel's alpha but gives it the primary colour; 300x300 with padding 12
     * gives 112x112, and a null or zero-sized drawable yields null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() / 3 + bitmapPadding, drawable.getIntrinsicHeight() / 3 + bitmapPadding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.setColorFilter(CompassApplication.primaryColor, PorterDuff.Mode.SRC_IN);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Direction of (x, y) from atan2, moved into 0..359 and floored: (0, 1) gives 90, (0, -1)
     * gives 270; a zero vector has no direction and returns -1.
     */
    public float getHeadingDegrees(float x, float y) {
        if (x == 0.0F && y == 0.0F) {
            return -1;
        } else {
            double degrees = Math.toDegrees(Math.atan2(y, x));
            return (float) Math.floor(degrees < 0.0D ? degrees + 360.0D : degrees);
        }
    }

    /**
     * Turns a counter-clockwise angle from +x into a clockwise one from +y: 0 gives 90, 90 gives
     * 360 folded to 0, 180 gives 270, 270 gives 180; -1 takes the 450 branch and gives 451.
     */
    public float normalizeAngle(float angle) {
        float val = 0.0F <= angle && angle < 90.0F ? 90.0F : 90.0F + 360.0F;
        angle = val - angle;
        angle = angle != 360.0F ? angle : 0.0F;
        return angle;
    }

    /**
     * Clears dataChanged first, so it only reflects the latest sample, and then queues the heading
     * change unless the device is nearly flat.
     */
    public void onSensorData(Bundle data) {
        this.dataChanged = false;
        if (!this.initialized) return;
        this.gravityValues = data.getFloatArray("gravity");
        float degreesAng = 0.0F;
        // Without a gravity array the previous tilt is kept and the heading input stays 0, which
        // normalizes to 90.
        if (this.gravityValues != null) {
            this.tilt = this.getTiltDegrees(this.gravityValues[0], this.gravityValues[1], this.gravityValues[2]);
            degreesAng = this.getHeadingDegrees(this.gravityValues[0], this.gravityValues[1]);
        }
        degreesAng = this.normalizeAngle(degreesAng);
        this.azimuth = degreesAng;
        // dataChanged is set when tilt moved at least 8 degrees since the drawn step or heading
        // moved at least 1 degree; the int casts truncate, so 7.9 and 0.9 count as no change.
        float eng = this.tilt - this.prevAngle;
        float speed = 8;
        float diff = degreesAng - this.heading;
        diff %= 360.0F;
        int co2 = (int) (eng / speed);
        int co3 = (int) diff;
        if (co2 == 0 && co3 == 0) {
            this.dataChanged = false;
        } else {
            this.dataChanged = true;
        }
        // Below 5 degrees of tilt nothing is queued and dataChanged is cleared, so earlier steps
        // keep playing out.
        if (this.tilt < 5.0F) {
            this.dataChanged = false;
            return;
        }

        // A heading change under 1 degree queues nothing, even if tilt changed.
        if ((int) diff == 0) {
            return;
        }
        // Takes the shorter turn: going from 350 to 10, the raw -340 becomes +20, giving steps of
        // 2.5 that end at 370.
        if (diff >= 180.0F) {
            diff -= 360.0F;
        } else if (diff <= -180.0F) {
            diff += 360.0F;
        }

        // split the heading change into steps drawn one per frame
        int s = 8;
        float stepSize = diff / (float)s;

        // Clearing drops steps not yet drawn, so the new steps start from the heading drawn last,
        // not the old target; every step carries the current tilt.
        this.pendingSteps.clear();
        for(int i = 0;i<s;i++){
            try {
                this.pendingSteps.add(new float[]{this.heading + stepSize * (float)(i + 1), this.tilt});
            }catch(Exception e) {
                Logger.error("CalibrationView","Exception=="+e);
                break;
            }
        }
    }

    /**
     * Each redraw advances the animation by one queued step, so its pace follows the parent
     * class's update period.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawDial(canvas);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Read at the start of each frame; ticks already at 2 stay lit if the level is raised.
     */
    public void setDegreeLevel(int level) {
        this.degreeLevel = level;
    }
}
