/*
 * Draws a rotating compass dial and animates it toward each new heading. updateRotation turns a
 * heading and a point into a queue of 3 to 12 interpolated RotationStep entries. Each onDraw call
 * takes one entry, sets currentAngle from it, and paints the dial, the clipped sector, the
 * direction letters and the needle for that angle. hasPendingSteps, which overrides a parent
 * method, walks a rounded degree toward currentAngle and posts it to the Handler given by
 * setHandler. Sizes, radii and text sizes come from resources picked by multiLever and
 * rotationMode, so setMultiLever or a measure pass must run initialize before drawing uses them.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.compass.CompassApplication;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import model.RotationStep;
import app.compass.support.AccessibilityUtils;
import app.compass.support.AppInfoUtils;
import app.compass.support.DeformedManager;
import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.DisplayUtils;
import app.compass.support.FontSizeLimitUtils;
import app.compass.support.GeometryUtils;
import app.compass.support.Logger;
import app.compass.support.MultiWindowUtils;
import app.compass.support.ReflectUtils;
import support.ScreenUtils;
import support.TypefaceUtils;

public class CompassView extends CustomView {
    private static final String TAG = "CompassView";

    /**
     * Angle the dial is drawn at, in degrees. onDraw sets it from each queued step, and
     * hasPendingSteps snaps it to 0 when it is within half a degree of 0 or 360.
     */
    private float currentAngle;
    private float targetDegree;
    /**
     * Holds currentAngle as it was when updateRotation last ran; the interpolated steps are
     * offsets from this value.
     */
    private float previousAngle;

    /**
     * Scratch array of 16 points handed to GeometryUtils.interpolateLinePoints. Queued steps keep
     * references into it, so the next update overwrites their points.
     */
    private Point[] pointBuffer;
    /**
     * Position from the most recent step that carried a point; interpolation starts from here.
     */
    private Point lastPoint;

    /**
     * Steps not yet drawn, consumed one per onDraw from the front. Its size is mirrored by
     * pendingSteps rather than queried.
     */
    private LinkedList rotationQueue;
    private RotationStep currentStep;
    /**
     * Reusable RotationStep objects in 16 slots, enough for the cap of 12 steps per update, so the
     * animation does not allocate new steps.
     */
    private RotationStep[] stepBuffer;

    private Typeface typeface;
    /**
     * Receives degree readings from hasPendingSteps; null until setHandler is called.
     */
    private Handler messageHandler = null;

    /**
     * Twelve ring labels, one every 30 degrees. They are also matched as strings against whole
     * degrees to decide haptics and extra accessibility messages, and they are measured for label
     * offsets.
     */
    private String[] degreeLabels = {"0", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330"};
    /**
     * Placeholders that initialize replaces with localized strings. Index order 0 to 3 matches the
     * 0, 90, 180 and 270 degree positions used in drawDirectionLabels.
     */
    private String[] directionLabels = {"N", "E", "S", "W"};
    /**
     * Locale-formatted copies of degreeLabels, filled in initialize. The array is empty until
     * then, and drawDirectionLabels checks its length before indexing.
     */
    private String[] degreeTexts = new String[0];

    private Vibrator vibrator;

    /**
     * Rotated with the canvas and given new bounds on every frame in onDraw.
     */
    private Drawable pointerDrawable;
    /**
     * Full dial drawn outside the sector by drawDialInverse; it is loaded without a tint.
     */
    private Drawable dialDrawable;

    /**
     * Drawn only inside the sector clipped by drawDialClip; tinted with the primary color.
     */
    private Drawable compassDrawable;
    private Drawable cornerDrawable;
    private Drawable indicatorDrawable;
    /**
     * Needle image that drawNeedle draws without rotation.
     */
    private Bitmap pointerBitmap;

    /**
     * Shared by both clip passes, and each pass rebuilds it from scratch.
     */
    private Path clipPath;

    /**
     * Whole-degree part of currentAngle from the previous frame; a change triggers
     * vibrateForDegree.
     */
    private int lastRotationInt;
    /**
     * Primary color the drawables were tinted for. It is -1 until recorded, and
     * onVisibilityChanged compares it to decide on a rebuild.
     */
    private int preSystemColor = -1;
    /**
     * Count of steps left in rotationQueue; onDraw reads the queue only while this is positive.
     */
    private int pendingSteps = 0;
    /**
     * Whole degree last reported through the handler. Each hasPendingSteps call moves it toward
     * currentAngle by a few degrees.
     */
    private int currentRoundedDegree;
    /**
     * Selects which set of dimension resources sizes the view; 0 uses the default branch in each
     * sizing method.
     */
    private int multiLever = 0;
    /**
     * Rotation value given to setMultiLever, and -1 until then. Values 1 and 3, combined with
     * free-form, multi-window or featureFlagM, switch to side-anchored layouts.
     */
    private int rotationMode = -1;
    /**
     * Padding added to indicatorExtraOffset in the default layout. The constructor sets it to 30
     * for screens treated as pads.
     */
    private int extraPaddingA = 0;
    private int labelOffsetY;
    /**
     * Lets hasPendingSteps send a single 0 reading when the dial rests at exactly 0 before any
     * step-driven report.
     */
    private boolean firstStill = true;
    private Paint bitmapPaint;

    private int cornerWidth;
    private int cornerHeight;

    private int dialWidth;
    private int dialHeight;

    private int frameWidth;
    private int frameHeight;

    private int viewWidth;
    private int viewHeight;

    private int indicatorWidth;
    private int indicatorHeight;

    /**
     * View center in pixels. It is the pivot for every rotation and the apex of the clipped
     * sector.
     */
    private int centerX;
    private int centerY;

    private int innerRadius;
    private int outerRadius;
    private int labelRadius;

    /**
     * A north label wider than this many pixels shifts the pointer drawable in onDraw.
     */
    private int minTextWidth = 48;
    /**
     * Subtracted from the north label's width before that width scales the shift.
     */
    private int textWidthMargin = 40;

    /**
     * Vertical adjustment for the needle, picked per multiLever in initPaddings.
     */
    private int indicatorExtraOffset;
    /**
     * Distance subtracted from centerY when placing the needle in the default branch of
     * drawNeedle.
     */
    private int indicatorOffset;
    /**
     * Half the height of the text bounds of "N" in mainTextPaint. It is added to each direction
     * letter's y so that letters are centered on their point.
     */
    private float textOffsetY;
    /**
     * Half the measured width of each ring label, subtracted from its x when it is drawn.
     */
    private int[] labelOffsetX;

    private Paint textPaint;
    private Paint mainTextPaint;
    private Paint smallTextPaint;
    private Paint secondaryTextPaint;
    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Color resource read in onBeforeInit and applied to strokePaint.
     */
    private int mainColor;
    /**
     * Added to labelRadius and to the default view height for screens treated as pads.
     */
    private int extraPaddingB = 0;
    /**
     * Added to the default dial, frame and corner sizes and to the radii for screens treated as
     * pads.
     */
    private int extraPaddingC = 0;
    /**
     * True while more than one queued step remains after a frame. It is cleared when an update is
     * ignored or when the queue is missing.
     */
    private boolean isDrawing = false;

    /**
     * Builds the paints, the typeface for small text and the drawables that do not depend on
     * layout. It also seeds rotationQueue with one step at currentAngle and sets pendingSteps to
     * 1, so the first onDraw draws a frame from that step. onVisibilityChanged calls it again
     * before initialize when the tint color or the high-text status changes. For that reason each
     * paint is reused if it already exists rather than replaced.
     */
    @Override
    protected void onBeforeInit() {
        // Inherited flag holding the high-text status. It picks the corner drawable variant below,
        // and onVisibilityChanged compares it again.
        this.ready = DisplayUtils.isHighTextStatus();
        Logger.i(TAG, "set highTextStatus " + this.ready);
        this.clipPath = new Path();
        this.vibrator = this.context.getSystemService(Vibrator.class);
        Typeface systemTypeface = null;

        try {
            // The font file is used unless both the product-name check and the feature query pass;
            // in that case a system family is created instead. Any exception leaves the typeface
            // null.
            if (!FtBuild.getProductName().contains("PD1950") || !ReflectUtils.getFeatureSupport("android.util.FtFeature", "isFeatureSupport", "vivo.software.monster.font")) {
                systemTypeface = DisplayUtils.loadTypeface("/system/fonts/HYQiHei-50.ttf");
            } else {
                systemTypeface = Typeface.create("sans-serif-black", 0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getSystemFont exception:" + e.toString());
        }

        // Falls back to the default typeface when loading failed or returned null.
        if (systemTypeface == null) {
            systemTypeface = DisplayUtils.getDefaultTypeface(this.context);
        }

        // Pointer, compass and needle drawables go through loadTintedDrawable and take the current
        // primary color. The dial and corner drawables are loaded untinted.
        if (DeformedManager.getInstance().isDeformedSupported()) {
            this.pointerDrawable = this.loadTintedDrawable(2131231133);
        } else {
            this.pointerDrawable = this.loadTintedDrawable(2131231132);
        }

        if (DeviceUtils.isTabletCode()) {
            this.dialDrawable = this.getResources().getDrawable(2131230858);
        } else {
            this.dialDrawable = this.getResources().getDrawable(2131230857);
        }

        // A pad device overrides the tablet or phone dial chosen just above.
        if (ScreenUtils.instance.isPadDevice(this.context)) {
            this.dialDrawable = ContextCompat.getDrawable(this.context, 2131230860);
        }

        this.mainColor = this.getResources().getColor(2131099680);
        if (this.bitmapPaint == null) {
            this.bitmapPaint = new Paint();
        }

        this.bitmapPaint.setAntiAlias(true);
        // setFlags replaces all flags. The value 3 combines Paint.ANTI_ALIAS_FLAG and
        // Paint.FILTER_BITMAP_FLAG, so anti-aliasing stays on; the fill and stroke paints below do
        // the same.
        this.bitmapPaint.setFlags(3);
        if (this.fillPaint == null) {
            this.fillPaint = new Paint();
        }

        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setFlags(3);
        this.fillPaint.setColor(this.getResources().getColor(2131099727));
        this.fillPaint.setStyle(Paint.Style.FILL);
        if (this.strokePaint == null) {
            this.strokePaint = new Paint();
        }

        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setFlags(3);
        this.strokePaint.setColor(this.mainColor);
        this.strokePaint.setStyle(Paint.Style.FILL);
        if (this.mainTextPaint == null) {
            this.mainTextPaint = new Paint();
        }

        this.mainTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165543));
        this.mainTextPaint.setColor(this.getResources().getColor(2131099793));
        this.mainTextPaint.setTextAlign(Paint.Align.CENTER);
        this.mainTextPaint.setAntiAlias(true);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG alone. This paint draws the first direction letter, and
        // textPaint draws the other three.
        this.mainTextPaint.setFlags(1);
        this.mainTextPaint.setTypeface(this.typeface);
        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }

        this.textPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165543));
        this.textPaint.setColor(this.getResources().getColor(2131100809));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setFlags(1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setStrokeWidth(1.0F);
        this.textPaint.setTypeface(this.typeface);
        if (this.smallTextPaint == null) {
            this.smallTextPaint = new Paint();
        }

        this.smallTextPaint.setAntiAlias(true);
        this.smallTextPaint.setTypeface(systemTypeface);
        this.smallTextPaint.setColor(this.getResources().getColor(2131099723));
        if (this.secondaryTextPaint == null) {
            this.secondaryTextPaint = new Paint();
        }

        this.secondaryTextPaint.setAntiAlias(true);
        this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165469));
        this.secondaryTextPaint.setTypeface(systemTypeface);
        this.secondaryTextPaint.setColor(this.getResources().getColor(2131099723));
        // A fresh queue is created on every call, which drops any steps queued before a rebuild.
        this.rotationQueue = new LinkedList();
        this.indicatorOffset = this.getResources().getDimensionPixelSize(2131165366);
        this.lastPoint = new Point(0, 0);
        if (this.rotationQueue != null) {
            // One step with no point: onDraw takes currentAngle from it and keeps lastPoint at the
            // origin set above.
            this.rotationQueue.add(new RotationStep(this.currentAngle, null));
            this.pendingSteps = 1;
        }

        // Tablets take their own compass asset, and newer ROMs in system-color mode take another.
        if (DeviceUtils.isTabletCode()) {
            this.compassDrawable = this.loadTintedDrawable(2131230862);
        } else if (AppInfoUtils.isRom14OrLater() && VThemeIconUtils.isSystemColorModeOn()) {
            this.compassDrawable = this.loadTintedDrawable(2131230861);
        } else {
            this.compassDrawable = this.loadTintedDrawable(2131230859);
        }

        // Newer ROMs use one corner asset; otherwise the high-text status picks between two.
        if (AppInfoUtils.isRom14OrLater()) {
            this.cornerDrawable = this.getResources().getDrawable(2131230871);
        } else {
            this.cornerDrawable = this.getResources().getDrawable(this.ready ? 2131230870 : 2131230869);
        }
    }

    /**
     * Screens treated as pads get a typeface chosen by weight alone and fixed extra pixel paddings
     * that widen the default layout. These are 30 on the needle offset, 40 on the label radius and
     * view height, and 80 on the dial, frame and corner sizes and the radii. Other screens keep
     * all three paddings at 0.
     */
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DeviceUtils.isScreenAsPad()) {
            this.typeface = TypefaceUtils.getTypeface(400);
            this.extraPaddingA = 30;
            this.extraPaddingB = 40;
            this.extraPaddingC = 80;
        } else {
            this.typeface = TypefaceUtils.getTypeface("sans-serif", 400, false);
        }

    }

    /**
     * Recomputes every size, bound and text size from multiLever and rotationMode. Layout sizes
     * come first, because centerX, centerY and every centered bound derive from viewWidth and
     * viewHeight, and each drawable's size is computed before its bounds are set. Each drawable is
     * centered as (view - size) / 2; for example, a 1080 px view with an 800 px dial puts the dial
     * from 140 to 940. It runs from setMultiLever, from onMeasure and after a color change.
     */
    @Override
    protected void initialize() {
        // Records the primary color only while the inherited needsInit flag is set and a color
        // other than -1 differs from the stored one. onVisibilityChanged records the color itself
        // when needsInit is false.
        if (this.preSystemColor != CompassApplication.primaryColor && -1 != CompassApplication.primaryColor && this.needsInit) {
            this.preSystemColor = CompassApplication.primaryColor;
        }

        this.directionLabels[0] = this.getResources().getString(2131820816);
        this.directionLabels[1] = this.getResources().getString(2131820665);
        this.directionLabels[2] = this.getResources().getString(2131820893);
        this.directionLabels[3] = this.getResources().getString(2131820931);
        // Both buffers are reallocated on each initialize; steps already queued keep referring to
        // the objects they were built with.
        this.stepBuffer = new RotationStep[16];
        this.pointBuffer = new Point[16];
        // formatNumber uses the default locale, so these labels follow the locale's number
        // formatting, while degreeLabels keeps the forms used for matching.
        this.degreeTexts = new String[]{this.formatNumber(0), this.formatNumber(30), this.formatNumber(60), this.formatNumber(90), this.formatNumber(120), this.formatNumber(150), this.formatNumber(180), this.formatNumber(210), this.formatNumber(240), this.formatNumber(270), this.formatNumber(300), this.formatNumber(330)};
        this.initLayoutSizes();
        this.initDialSizes();
        Logger.i(TAG, "======CompassView initialize====== mMultiLever : " + this.multiLever + ", initialize mWidth:" + this.viewWidth + ", mHeight : " + this.viewHeight + ", mRotation : " + this.rotationMode);
        // pointerDrawable gets its bounds on every frame in onDraw, from the same dialWidth and
        // dialHeight plus a text-dependent shift.
        if (this.dialDrawable != null && this.pointerDrawable != null) {
            int dialLeft = (this.viewWidth - this.dialWidth) / 2;
            int dialTop = (this.viewHeight - this.dialHeight) / 2;
            this.dialDrawable.setBounds(dialLeft, dialTop, dialLeft + this.dialWidth, dialTop + this.dialHeight);
        }

        // The needle bitmap and indicatorDrawable come from the same resource choice, so
        // indicatorWidth and indicatorHeight describe the bitmap that drawNeedle centers.
        if (DeviceUtils.isTabletCode()) {
            this.pointerBitmap = DisplayUtils.drawableToBitmap(this.loadTintedDrawable(2131230875));
        } else if ((1 == this.rotationMode || 3 == this.rotationMode) && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            this.pointerBitmap = DisplayUtils.drawableToBitmap(this.loadTintedDrawable(2131230874));
        } else {
            this.pointerBitmap = DisplayUtils.drawableToBitmap(this.loadTintedDrawable(2131230873));
        }

        if (DeviceUtils.isTabletCode()) {
            this.indicatorDrawable = this.loadTintedDrawable(2131230875);
        } else if ((1 == this.rotationMode || 3 == this.rotationMode) && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            this.indicatorDrawable = this.loadTintedDrawable(2131230874);
        } else {
            this.indicatorDrawable = this.loadTintedDrawable(2131230873);
        }

        if (this.indicatorDrawable != null) {
            this.indicatorWidth = this.indicatorDrawable.getIntrinsicWidth();
            this.indicatorHeight = this.indicatorDrawable.getIntrinsicHeight();
        }

        // Text size tiers: multiLever 1 and 2 share one size, 4 has another, and every other value
        // gets the default also used in onBeforeInit.
        if (this.mainTextPaint != null) {
            if (this.multiLever != 1 && this.multiLever != 2) {
                if (this.multiLever == 4) {
                    this.mainTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165544));
                } else {
                    this.mainTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165543));
                }
            } else {
                this.mainTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165545));
            }
        }

        if (this.textPaint != null) {
            if (this.multiLever != 1 && this.multiLever != 2) {
                if (this.multiLever == 4) {
                    this.textPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165544));
                } else {
                    this.textPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165543));
                }
            } else {
                this.textPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165545));
            }
        }

        // Integer halves, so for an odd width the center rounds down by half a pixel.
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
        // updateTextSizes must precede measureLabelOffsets, because the offsets are measured with
        // the resized smallTextPaint.
        this.updateTextSizes();
        this.initRadii();
        if (this.mainTextPaint != null) {
            // Measured after the size change above, so the offset matches the size actually drawn.
            this.textOffsetY = (float) this.measureTextRect(this.mainTextPaint, "N").height() / 2.0F;
        }

        this.initPaddings();
        this.measureLabelOffsets();
        this.initDialFrameSizes();
        // The compass drawable is clipped to the sector whose apex is the view center, so it is
        // centered on that point.
        if (this.compassDrawable != null) {
            int frameLeft = (this.viewWidth - this.frameWidth) / 2;
            int frameTop = (this.viewHeight - this.frameHeight) / 2;
            this.compassDrawable.setBounds(frameLeft, frameTop, frameLeft + this.frameWidth, frameTop + this.frameHeight);
        }

        // The corner drawable is drawn inside the rotated canvas in onDraw, so centering it here
        // makes it turn about its own center.
        this.initCompassNumberWidth();
        if (this.cornerDrawable != null) {
            int cornerLeft = (this.viewWidth - this.cornerWidth) / 2;
            int cornerTop = (this.viewHeight - this.cornerHeight) / 2;
            this.cornerDrawable.setBounds(cornerLeft, cornerTop, cornerLeft + this.cornerWidth, cornerTop + this.cornerHeight);
        }

    }

    /**
     * Returns the tight bounds of the whole string as the paint measures it, in a newly allocated
     * Rect.
     */
    private Rect measureTextRect(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Tints with SRC_IN, so every opaque pixel takes CompassApplication.primaryColor and only the
     * alpha of the asset remains. Returns null when the resource cannot be loaded.
     */
    private Drawable loadTintedDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), resId);
        if (drawable != null) {
            drawable.setColorFilter(CompassApplication.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Chooses the needle's vertical adjustment for drawNeedle. For multiLever 2, 4 and 5 the
     * result also depends on FontSizeLimitUtils.isMaxFourLevel. Values outside 1 to 5 use a base
     * size plus extraPaddingA.
     */
    private void initPaddings() {
        if (this.multiLever == 1) {
            this.indicatorExtraOffset = this.getResources().getDimensionPixelSize(2131165306);
        } else if (this.multiLever == 2) {
            this.indicatorExtraOffset = FontSizeLimitUtils.isMaxFourLevel(this.context) ?
                    this.getResources().getDimensionPixelSize(2131165311) :
                    this.getResources().getDimensionPixelSize(2131165307);
        } else if (this.multiLever == 3) {
            this.indicatorExtraOffset = this.getResources().getDimensionPixelSize(2131165308);
        } else if (this.multiLever == 4) {
            this.indicatorExtraOffset = FontSizeLimitUtils.isMaxFourLevel(this.context) ?
                    this.getResources().getDimensionPixelSize(2131165310) :
                    this.getResources().getDimensionPixelSize(2131165309);
        } else if (this.multiLever == 5) {
            this.indicatorExtraOffset = FontSizeLimitUtils.isMaxFourLevel(this.context) ?
                    this.getResources().getDimensionPixelSize(2131165314) :
                    this.getResources().getDimensionPixelSize(2131165313);
        } else {
            this.indicatorExtraOffset = this.getResources().getDimensionPixelSize(2131165305) + this.extraPaddingA;
        }
    }

    /**
     * Sets the square dial size. For multiLever 3 the resource size is capped at the drawable's
     * intrinsic size, and for 5 the rotation picks the size. The default branch uses the intrinsic
     * size plus extraPaddingC, which pad devices replace with a size chosen by whether the screen
     * dp value exceeds 600.
     */
    private void initDialSizes() {
        if (this.multiLever == 1) {
            this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165368);
        } else if (this.multiLever == 2) {
            this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165369);
        } else if (this.multiLever == 3) {
            this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165370);
            if (this.dialDrawable != null && this.dialWidth > this.dialDrawable.getIntrinsicWidth()) {
                this.dialWidth = this.dialDrawable.getIntrinsicWidth();
                this.dialHeight = this.dialDrawable.getIntrinsicHeight();
            }
        } else if (this.multiLever == 4) {
            this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165367);
        } else if (this.multiLever == 5) {
            if (1 == this.rotationMode || 3 == this.rotationMode) {
                this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165376);
            } else {
                this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165375);
            }
        } else {
            if (this.dialDrawable != null) {
                this.dialWidth = this.dialDrawable.getIntrinsicWidth() + this.extraPaddingC;
                this.dialHeight = this.dialDrawable.getIntrinsicHeight() + this.extraPaddingC;
            }

            if (ScreenUtils.instance.isPadDevice(this.context)) {
                this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165373);
                if (ScreenUtils.instance.getScreenDp(this.context, true) > 600) {
                    this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165373);
                } else {
                    this.dialWidth = this.dialHeight = this.context.getResources().getDimensionPixelSize(2131165374);
                }
            }
        }

    }

    /**
     * Follows the tiers of initDialSizes for the compass drawable, capping at its intrinsic size
     * for multiLever 3.
     */
    private void initDialFrameSizes() {
        if (this.multiLever == 1) {
            this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165321);
        } else if (this.multiLever == 2) {
            this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165322);
        } else if (this.multiLever == 3) {
            this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165323);
            if (this.compassDrawable != null && this.frameWidth > this.compassDrawable.getIntrinsicWidth()) {
                this.frameWidth = this.compassDrawable.getIntrinsicWidth();
                this.frameHeight = this.compassDrawable.getIntrinsicHeight();
            }
        } else if (this.multiLever == 4) {
            this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165320);
        } else if (this.multiLever == 5) {
            if (1 == this.rotationMode || 3 == this.rotationMode) {
                this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165325);
            } else {
                this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165324);
            }
        } else {
            if (this.dialDrawable != null) {
                this.frameWidth = this.compassDrawable.getIntrinsicWidth() + this.extraPaddingC;
                this.frameHeight = this.compassDrawable.getIntrinsicHeight() + this.extraPaddingC;
            }

            if (ScreenUtils.instance.isPadDevice(this.context)) {
                if (ScreenUtils.instance.getScreenDp(this.context, true) > 600) {
                    this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165373);
                } else {
                    this.frameWidth = this.frameHeight = this.context.getResources().getDimensionPixelSize(2131165374);
                }
            }
        }

    }

    /**
     * Sizes the corner drawable with the same tiers. multiLever 4 has a separate size for pad
     * layouts, and pad devices in the default branch use their own pair of sizes.
     */
    private void initCompassNumberWidth() {
        Logger.d(TAG, "initCompassNumberWidth mMultiLever:" + this.multiLever);
        if (this.multiLever == 1) {
            this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165368);
        } else if (this.multiLever == 2) {
            this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165369);
        } else if (this.multiLever == 3) {
            this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165370);
            if (this.cornerDrawable != null && this.cornerWidth > this.cornerDrawable.getIntrinsicWidth()) {
                this.cornerWidth = this.cornerDrawable.getIntrinsicWidth();
                this.cornerHeight = this.cornerDrawable.getIntrinsicHeight();
            }
        } else if (this.multiLever == 4) {
            if (DisplayUtils.isPadLayout()) {
                this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165377);
            } else {
                this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165367);
            }
        } else if (this.multiLever == 5) {
            if (1 == this.rotationMode || 3 == this.rotationMode) {
                this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165376);
            } else {
                this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165375);
            }
        } else {
            if (this.cornerDrawable != null) {
                this.cornerWidth = this.cornerDrawable.getIntrinsicWidth() + this.extraPaddingC;
                this.cornerHeight = this.cornerDrawable.getIntrinsicHeight() + this.extraPaddingC;
            }

            if (ScreenUtils.instance.isPadDevice(this.context)) {
                if (ScreenUtils.instance.getScreenDp(this.context, true) > 600) {
                    this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165371);
                } else {
                    this.cornerWidth = this.cornerHeight = this.context.getResources().getDimensionPixelSize(2131165372);
                }
            }
        }

    }

    /**
     * Sets both small-text paints to one size. Pad layouts pick the size by language, and Arabic
     * gets its own. Otherwise multiLever 1 or 2, multiLever 4, and all other values each get one
     * size.
     */
    private void updateTextSizes() {
        if (this.smallTextPaint != null && this.secondaryTextPaint != null) {
            if (DisplayUtils.isPadLayout()) {
                if ("ar".equals(Locale.getDefault().getLanguage())) {
                    this.smallTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165470));
                    this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165470));
                } else {
                    this.smallTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165471));
                    this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165471));
                }
            } else if (this.multiLever != 1 && this.multiLever != 2) {
                if (this.multiLever == 4) {
                    this.smallTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165544));
                    this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165544));
                } else {
                    this.smallTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165469));
                    this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165469));
                }
            } else {
                this.smallTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165545));
                this.secondaryTextPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165545));
            }
        }

    }

    /**
     * Widths come from the degreeLabels strings. labelOffsetY comes from the last label, 330,
     * only. When smallTextPaint is null, every x offset stays 0 and labelOffsetY keeps its
     * previous value.
     */
    private void measureLabelOffsets() {
        this.labelOffsetX = new int[12];
        if (this.smallTextPaint != null) {
            Rect tempRect = null;

            for (int i = 0; i < this.degreeLabels.length; ++i) {
                tempRect = this.measureTextRect(this.smallTextPaint, this.degreeLabels[i]);
                this.labelOffsetX[i] = tempRect.width() / 2;
            }

            if (tempRect != null) {
                this.labelOffsetY = tempRect.height() / 2;
            }

        }
    }

    /**
     * For multiLever 1 to 5 all three radii share one resource. The default branch sizes them
     * separately: pad layouts take a different inner radius, and pad devices take a label radius
     * chosen by screen dp.
     */
    private void initRadii() {
        if (this.multiLever == 1) {
            this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165532);
        } else if (this.multiLever == 2) {
            this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165533);
        } else if (this.multiLever == 3) {
            this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165534);
        } else if (this.multiLever == 4) {
            this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165530);
        } else if (this.multiLever == 5) {
            if (1 == this.rotationMode || 3 == this.rotationMode) {
                this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165536);
            } else {
                this.labelRadius = this.innerRadius = this.outerRadius = this.getResources().getDimensionPixelSize(2131165535);
            }
        } else {
            this.labelRadius = this.getResources().getDimensionPixelSize(2131165529) + this.extraPaddingB;
            if (DisplayUtils.isPadLayout()) {
                this.innerRadius = this.getResources().getDimensionPixelSize(2131165466);
            } else {
                this.innerRadius = this.getResources().getDimensionPixelSize(2131165465) + this.extraPaddingC;
            }

            this.outerRadius = this.getResources().getDimensionPixelSize(2131165465) + this.extraPaddingC;
            if (ScreenUtils.instance.isPadDevice(this.context)) {
                if (ScreenUtils.instance.getScreenDp(this.context, true) > 600) {
                    this.labelRadius = this.getResources().getDimensionPixelSize(2131165537) + this.extraPaddingB;
                } else {
                    this.labelRadius = this.getResources().getDimensionPixelSize(2131165538) + this.extraPaddingB;
                }
            }
        }

    }

    /**
     * For rotation 1 or 3 in free-form, multi-window or featureFlagM, viewWidth is a fixed
     * resource, smaller in small-window mode, unless the device is a tablet or a fold treated as a
     * pad. Otherwise viewWidth is the screen width. viewHeight comes from multiLever, and 5 adds
     * two resources together.
     */
    private void initLayoutSizes() {
        if ((1 == this.rotationMode || 3 == this.rotationMode) && !DeviceUtils.isTabletCode() && !DeviceUtils.isFoldAndScreenAsPad(this.context) && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            if (MultiWindowUtils.isSmallWindowMode(this.context)) {
                this.viewWidth = this.context.getResources().getDimensionPixelSize(2131165430);
            } else {
                this.viewWidth = this.context.getResources().getDimensionPixelSize(2131165429);
            }
        } else {
            this.viewWidth = DisplayUtils.getScreenWidth(this.context);
        }

        if (this.multiLever == 1) {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165424);
        } else if (this.multiLever == 2) {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165425);
        } else if (this.multiLever == 3) {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165426);
        } else if (this.multiLever == 4) {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165422);
        } else if (this.multiLever == 5) {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165430) + this.getResources().getDimensionPixelSize(2131165450);
        } else {
            this.viewHeight = this.context.getResources().getDimensionPixelSize(2131165413) + this.extraPaddingB;
        }

    }

    /**
     * Mode 0 yields 200, and any other mode yields the spec's size. For the width, the result is
     * then always replaced by the display's widthPixels. For example, an exact spec of 600 on a
     * 1080 px display gives a width of 1080 and a height of 600.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        DisplayMetrics mDisplayMetrics = this.getContext().getResources().getDisplayMetrics();
        int result = size;
        if (mode == 0) {// MeasureSpec.UNSPECIFIED = 0
            Logger.d(TAG, "measure mode == MeasureSpec.UNSPECIFIED");
            result = 200;
        } else {
            Logger.d(TAG, "measure result = size = " + size);
        }

        if (isWidth) {
            Logger.d(TAG, "measure mode == MeasureSpec.UNSPECIFIED " + mDisplayMetrics.widthPixels + " " + size);
            result = mDisplayMetrics.widthPixels;
        }

        return result;
    }

    /**
     * Stores the size tier and rotation, then recomputes all layout at once; initialize reads both
     * fields, so they must be set before it runs.
     */
    public void setMultiLever(int multiLever, int rotation) {
        Logger.i(TAG, "notifyViewHeight multiLever:" + multiLever + " rotation:" + rotation);
        this.multiLever = multiLever;
        this.rotationMode = rotation;
        this.initialize();
    }

    /**
     * Obtains a NumberFormat for the current default locale on each call, so a locale change is
     * picked up the next time initialize runs.
     */
    public String formatNumber(int number) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format((long) number);
    }

    /**
     * Classifies a move with two thresholds, 1.5 degrees of rotation and 2 pixels of travel. It
     * returns 0 when both are small, 1 for rotation only, 2 for travel only and 3 for both. For
     * example, angleDiff 3 with distance 1 gives 1.
     */
    private int classifyMove(float angleDiff, float distance) {
        if (angleDiff <= 1.5F && distance <= 2.0F) {
            return 0;
        } else if (angleDiff > 1.5F && distance <= 2.0F) {
            return 1;
        } else {
            return angleDiff <= 1.5F && distance > 2.0F ? 2 : 3;
        }
    }

    // Queues interpolated angle and position steps from the current state toward the new heading.
    public void updateRotation(float newDegree, Point newPoint) {
        // When the queue or lastPoint is missing, the method falls through to the end and creates
        // an empty queue.
        if (this.rotationQueue != null && this.lastPoint != null) {
            this.rotationQueue.clear();
            // The heading is negated so the canvas turns the dial against it. The int cast drops
            // any fraction of the normalized value before the wrap check.
            float startAngle = (float) ((int) DisplayUtils.normalizeDegrees(newDegree * -1.0F));
            this.previousAngle = this.currentAngle;
            float endAngle = this.targetDegree = startAngle;
            // Picks the shorter way round. For example, previousAngle 350 with a target of 10
            // differs by -340, so the end becomes 370 and the dial turns +20 through 360 instead
            // of -340.
            if (endAngle - this.previousAngle > 180.0F) {
                endAngle -= 360.0F;
                startAngle = endAngle;
            } else if (endAngle - this.previousAngle < -180.0F) {
                endAngle += 360.0F;
                startAngle = endAngle;
            } else {
                startAngle = endAngle;
            }

            Point fromPoint = this.lastPoint;
            Point toPoint = newPoint;

            // Straight-line distance the point moves. Together with the angle change, it decides
            // whether the update is animated.
            int dx = Math.abs(toPoint.x - fromPoint.x);
            int dy = Math.abs(toPoint.y - fromPoint.y);
            float deltaAngle = startAngle - this.previousAngle;
            float distance = (float) Math.sqrt((double) (dx * dx + dy * dy));
            // Updates that change at most 1 degree and 2 pixels are dropped, and isDrawing is
            // cleared.
            if (Math.abs(deltaAngle) <= 1.0F && distance <= 2.0F) {
                this.isDrawing = false;
                return;
            }

            // Between 1 and 1.5 degrees with little travel, the move still counts as case 0 and is
            // dropped.
            int moveType = this.classifyMove(Math.abs(deltaAngle), distance);
            switch (moveType) {
                case 0:
                    this.isDrawing = false;
                    return;
                case 1:
                    // Rotation-only move: the target point is pinned to the start, which writes
                    // into the caller's Point object.
                    toPoint.x = fromPoint.x;
                    toPoint.y = fromPoint.y;
                    break;
                case 2:
                    // Travel-only move: the angle stays put, and the step count below falls to the
                    // minimum of 3.
                    deltaAngle = 0.0F;
            }

            // Four steps per degree, at least 3 and at most 12. For example, a 2.6 degree turn
            // gives 10 steps of 0.26 degrees, and a 20 degree turn is capped at 12 steps of about
            // 1.67 degrees.
            int divide = (int) (Math.abs(deltaAngle) * 4.0F);
            if (divide == 0) {
                divide = 3;
            } else if (divide >= 12) {
                divide = 12;
            }

            // Fills pointBuffer with divide points along the segment. The steps below read
            // pointBuffer directly and use the returned array only to learn whether points were
            // produced.
            Point[] points = GeometryUtils.interpolateLinePoints(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y, divide, this.pointBuffer);
            float stepAngle = deltaAngle / (float) divide;

            // Reset before refilling, so the counter matches the number of steps queued below.
            this.pendingSteps = 0;

            for (int i = 1; i <= divide; ++i) {
                // Step i lies i/divide of the way from previousAngle, so the last step lands on
                // previousAngle + deltaAngle after normalizing. In the 350 to 370 example, the
                // final step normalizes 370.
                float finalAngle = DisplayUtils.normalizeDegrees((float) i * stepAngle + this.previousAngle);
                if (points != null) {
                    // Buffer slots are created once and then updated in place. The queue holds
                    // these shared objects, so an update overwrites steps not yet drawn, and the
                    // queue is therefore cleared first.
                    if (this.stepBuffer[i - 1] == null) {
                        this.stepBuffer[i - 1] = new RotationStep(finalAngle, this.pointBuffer[i - 1]);
                    } else {
                        this.stepBuffer[i - 1].setAngle(finalAngle);
                        this.stepBuffer[i - 1].setPoint(this.pointBuffer[i - 1]);
                    }
                } else if (this.stepBuffer[i - 1] == null) {
                    this.stepBuffer[i - 1] = new RotationStep(finalAngle, null);
                } else {
                    this.stepBuffer[i - 1].setAngle(finalAngle);
                    this.stepBuffer[i - 1].setPoint(null);
                }

                this.rotationQueue.addLast(this.stepBuffer[i - 1]);
                ++this.pendingSteps;
            }
            return;
        }

        this.rotationQueue = new LinkedList();
        this.isDrawing = false;
    }

    // Moves the announced degree toward the current angle and posts it to the handler; returns whether steps remain.
    @Override
    boolean hasPendingSteps() {
        // The return value reflects pendingSteps before any handler work; the reporting below
        // changes only currentAngle and currentRoundedDegree.
        boolean result = this.pendingSteps != 0;
        if (this.messageHandler != null) {
            Message msg;
            // Snapping to exactly 0 keeps near-north angles from reporting 359, and it lets the
            // firstStill branch below fire.
            if (this.currentAngle >= 359.5F || this.currentAngle <= 0.5F) {
                this.currentAngle = 0.0F;
            }

            // Moves up by a quarter of the gap, at least 1 degree. With currentAngle 100 and
            // currentRoundedDegree 60, the gap of 40 gives a step of 10 and a new value of 70. At
            // 65 against 60 the quarter is 1.25, below 2, so the step is 1.
            if ((int) this.currentAngle > this.currentRoundedDegree && Math.abs(this.currentAngle - (float) this.currentRoundedDegree) >= 1.0F) {
                this.currentRoundedDegree = (int) ((float) this.currentRoundedDegree + (Math.abs(this.currentAngle - (float) this.currentRoundedDegree) / 4.0F < 2.0F ? 1.0F : Math.abs(this.currentAngle - (float) this.currentRoundedDegree) / 4.0F));
                msg = this.messageHandler.obtainMessage(1002);
                // The reported value is 360 minus an angle, which turns the negated drawing angle
                // back into a heading. While the gap is still 10 or more the real angle is
                // reported, else the rounded one. In the first example the gap after stepping is
                // 30, so arg1 is 260; in the second it is 4, so arg1 is 299.
                if (Math.abs(this.currentAngle - (float) this.currentRoundedDegree) >= 10.0F) {
                    msg.arg1 = 360 - (int) this.currentAngle;
                } else {
                    msg.arg1 = 360 - this.currentRoundedDegree;
                }

                // An angle of 0 would give 360, which is reported as 0.
                if (msg.arg1 == 360) {
                    msg.arg1 = 0;
                }

                // Removing any queued message with the same code first keeps only the newest
                // reading waiting in the handler.
                this.messageHandler.removeMessages(1002);
                this.messageHandler.sendMessage(msg);
                // With the accessibility check on, a second copy is sent 500 ms later. Each call
                // removes the pending copy, so it is delivered only once readings pause for that
                // long.
                if (AccessibilityUtils.isTalkbackOpened(this.context)) {
                    Message msg2 = this.messageHandler.obtainMessage(10020);
                    msg2.arg1 = msg.arg1;
                    this.messageHandler.removeMessages(10020);
                    this.messageHandler.sendMessageDelayed(msg2, 500L);
                    // A third message goes out only for the twelve 30-degree marks, matched as
                    // strings against degreeLabels; 270 qualifies, 271 does not.
                    if (Arrays.asList(this.degreeLabels).contains(String.valueOf(msg.arg1))) {
                        Message msg3 = this.messageHandler.obtainMessage(10021);
                        msg3.arg1 = msg.arg1;
                        this.messageHandler.removeMessages(10021);
                        this.messageHandler.sendMessage(msg3);
                    }
                }
            } else if ((int) this.currentAngle < this.currentRoundedDegree && Math.abs(this.currentAngle - (float) this.currentRoundedDegree) >= 1.0F) {
                // Does the same as the branch above for a falling angle, stepping down by the same
                // rule.
                this.currentRoundedDegree = (int) ((float) this.currentRoundedDegree - (Math.abs(this.currentAngle - (float) this.currentRoundedDegree) / 4.0F < 2.0F ? 1.0F : Math.abs(this.currentAngle - (float) this.currentRoundedDegree) / 4.0F));
                msg = this.messageHandler.obtainMessage(1002);
                // The real angle is also reported when currentAngle is exactly 0, so a snap to
                // north reports 0 at once instead of stepping down through the remaining degrees.
                if (!(Math.abs(this.currentAngle - (float) this.currentRoundedDegree) >= 10.0F) && this.currentAngle != 0.0F) {
                    msg.arg1 = 360 - this.currentRoundedDegree;
                } else {
                    msg.arg1 = 360 - (int) this.currentAngle;
                }

                if (msg.arg1 == 360) {
                    msg.arg1 = 0;
                }

                this.messageHandler.removeMessages(1002);
                this.messageHandler.sendMessage(msg);
                if (AccessibilityUtils.isTalkbackOpened(this.context)) {
                    Message msg2 = this.messageHandler.obtainMessage(10020);
                    msg2.arg1 = msg.arg1;
                    this.messageHandler.removeMessages(10020);
                    this.messageHandler.sendMessageDelayed(msg2, 500L);
                    if (Arrays.asList(this.degreeLabels).contains(String.valueOf(msg.arg1))) {
                        Message msg3 = this.messageHandler.obtainMessage(10021);
                        msg3.arg1 = msg.arg1;
                        this.messageHandler.removeMessages(10021);
                        this.messageHandler.sendMessage(msg3);
                    }
                }
            } else if (this.firstStill && this.currentAngle == 0.0F) {
                // Runs only once per view. When the angle and the rounded degree are both 0,
                // neither branch above fires, so this sends the initial 0 reading.
                this.firstStill = false;
                msg = this.messageHandler.obtainMessage(1002);
                msg.arg1 = 0;
                this.messageHandler.removeMessages(1002);
                this.messageHandler.sendMessage(msg);
                if (AccessibilityUtils.isTalkbackOpened(this.context)) {
                    Message msg2 = this.messageHandler.obtainMessage(10020);
                    msg2.arg1 = msg.arg1;
                    this.messageHandler.removeMessages(10020);
                    this.messageHandler.sendMessageDelayed(msg2, 500L);
                }
            }
        }

        return result;
    }

    /**
     * True while more than one step remained after the last frame, as set by onDraw.
     */
    public boolean getIsDrawing() {
        return this.isDrawing;
    }

    /**
     * Reads a build display property by reflection and returns an empty string when the lookup
     * throws.
     */
    public String getRomVersion() {
        String romVersion = "";

        try {
            romVersion = ReflectUtils.getSystemProperty("ro.vivo.os.build.display.id");
        } catch (Exception e) {
            Logger.e(TAG, "Exception e : " + e);
        }

        return romVersion;
    }

    /**
     * Drops queued steps and zeroes the counter, so onDraw stops advancing and the dial stays at
     * currentAngle.
     */
    public void clearRotationQueue() {
        if (this.rotationQueue != null && !this.rotationQueue.isEmpty()) {
            this.rotationQueue.clear();
        }

        this.pendingSteps = 0;
    }

    /**
     * Advances one queued step per frame, then paints in order. The dial goes outside the sector
     * and the compass drawable inside it. Next come the rotating pointer and corner drawables,
     * then the direction letters, and last the needle in view-centered coordinates. It sets
     * isDrawing from the steps left and fires a haptic when the whole-degree angle changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.rotationQueue != null && this.pendingSteps > 0) {
            try {
                // Steps without a point leave lastPoint where it was, so the next interpolation
                // starts from the last known position.
                this.currentStep = (RotationStep) this.rotationQueue.getFirst();
                this.currentAngle = this.currentStep.getAngle();
                if (this.currentStep.getPoint() != null) {
                    this.lastPoint = this.currentStep.getPoint();
                }

                this.rotationQueue.removeFirst();
                --this.pendingSteps;
            } catch (Exception e) {
                // A failed read, such as an empty queue while the counter is still positive, still
                // lowers the counter so it reaches 0.
                --this.pendingSteps;
            }
        }

        // Both clip passes rebuild clipPath from currentAngle, so they must run after currentAngle
        // is taken from the step above.
        this.drawDialInverse(canvas);
        this.drawDialClip(canvas);
        // save and restore confine the rotation to the pointer and corner drawables; the letters
        // and the needle are positioned without it.
        canvas.save();
        // Rotations 1 and 3 in free-form, multi-window or featureFlagM offset the turn by -90 or
        // +90 degrees, matching the side-anchored clip path and labels.
        if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            canvas.rotate(this.currentAngle - 90.0F, (float) this.centerX, (float) this.centerY);
        } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            canvas.rotate(this.currentAngle + 90.0F, (float) this.centerX, (float) this.centerY);
        } else {
            canvas.rotate(this.currentAngle, (float) this.centerX, (float) this.centerY);
        }

        if (this.pointerDrawable != null) {
            int dL = (this.viewWidth - this.dialWidth) / 2;
            int dT = (this.viewHeight - this.dialHeight) / 2;
            int textWidthDelta = 0;
            double radian;
            // A north label wider than minTextWidth shifts the pointer drawable down by
            // |sin(angle)| times (width - textWidthMargin). For example, a 60 px label at 90
            // degrees moves it 20 px, and at 0 or 180 degrees the shift is 0.
            if (this.mainTextPaint.measureText(this.directionLabels[0]) > (float) this.minTextWidth) {
                radian = Math.toRadians((double) this.currentAngle);
                textWidthDelta = Math.toIntExact(Math.round(Math.abs(Math.sin(radian) * (double) (this.mainTextPaint.measureText(this.directionLabels[0]) - (float) this.textWidthMargin))));
            }

            this.pointerDrawable.setBounds(dL, dT + textWidthDelta, dL + this.dialWidth, dT + this.dialHeight + textWidthDelta);
            this.pointerDrawable.draw(canvas);
        }

        // Pad layouts skip the corner drawable.
        if (!DisplayUtils.isPadLayout() && this.cornerDrawable != null) {
            this.cornerDrawable.draw(canvas);
        }

        canvas.restore();
        this.drawDirectionLabels(canvas);
        // The translation comes after restore, so drawNeedle works in unrotated coordinates with
        // the origin at the view center.
        canvas.translate((float) this.centerX, (float) this.centerY);
        this.drawNeedle(canvas);
        // isDrawing stays true only while more than one step remains, so it is already false while
        // the last step is drawn.
        if (this.pendingSteps > 1) {
            this.isDrawing = true;
        } else {
            this.isDrawing = false;
        }

        // Haptics fire only when the whole-degree value changes and featureFlagA is off;
        // vibrateForDegree then filters to the 30-degree marks.
        if ((int) this.currentAngle != this.lastRotationInt && !DeviceConfig.featureFlagA) {
            this.vibrateForDegree((int) this.currentAngle);
        }

        this.lastRotationInt = (int) this.currentAngle;
    }

    /**
     * Fires only when the degree matches one of the twelve degreeLabels. 0 uses one haptic code,
     * and the other eleven marks use another.
     */
    private void vibrateForDegree(int degree) {
        if (Arrays.asList(this.degreeLabels).contains(String.valueOf(degree))) {
            if (degree == 0) {
                DisplayUtils.performHaptic(this.context, 0x88);
            } else {
                DisplayUtils.performHaptic(this.context, 0x87);
            }
        }
    }

    // Outlines the sector between the reference edge and the current angle; rotations 1 and 3 use the side edges in multi-window layouts.
    private void buildClipPath() {
        // The caller starts the path at the center, and it is traced along the view edges. Angles
        // up to 180 are split at 45 and 135, so each branch divides by a sine or cosine that
        // cannot be zero there: tangent up to 45 and past 135, cotangent in between.
        if (this.currentAngle <= 180.0F) {
            if (this.currentAngle <= 45.0F) {
                if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo(0.0F, (float) (this.centerY + this.centerX * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))));
                } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY - this.centerX * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))));
                } else {
                    // Default layout: the ray meets the top edge at x = centerX - centerY *
                    // tan(angle). For example, centerX 540, centerY 400 and 45 degrees give x =
                    // 140.
                    this.clipPath.lineTo((float) (this.centerX - this.centerY * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))), 0.0F);
                }
            } else if (this.currentAngle <= 135.0F) {
                if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo((float) (this.centerX - this.centerY * Math.cos(Math.toRadians((double) this.currentAngle)) / Math.sin(Math.toRadians((double) this.currentAngle))), (float) (this.centerY * 2));
                    this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
                } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo((float) this.centerX + (float) (this.centerY * Math.cos(Math.toRadians((double) this.currentAngle)) / Math.sin(Math.toRadians((double) this.currentAngle))), 0.0F);
                    this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                } else {
                    // The ray now meets the left edge at y = centerY - centerX / tan(angle), where
                    // 90 degrees gives y = centerY. The path then turns the top-left corner.
                    this.clipPath.lineTo(0.0F, (float) (this.centerY - this.centerX * Math.cos(Math.toRadians((double) this.currentAngle)) / Math.sin(Math.toRadians((double) this.currentAngle))));
                    this.clipPath.lineTo(0.0F, 0.0F);
                }
            } else if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo((float) (this.centerX * 2), (float) this.centerY - (float) (this.centerX * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))));
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
            } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo(0.0F, (float) this.centerY + (float) (this.centerX * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))));
                this.clipPath.lineTo(0.0F, 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
            } else {
                // Past 135 the ray meets the bottom edge at x = centerX + centerY * tan(angle).
                // tan is negative here, so x runs from centerX - centerY at 135 back to centerX at
                // 180. The path then passes both left corners.
                this.clipPath.lineTo((float) this.centerX + (float) (this.centerY * Math.sin(Math.toRadians((double) this.currentAngle)) / Math.cos(Math.toRadians((double) this.currentAngle))), (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, 0.0F);
            }

            // Closing segment to just past the reference edge: 3 px right of top-center in the
            // default layout, or 3 px above center on the left or right edge for rotations 1 and
            // 3.
            if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo(0.0F, (float) (this.centerY - 3));
            } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY - 3));
            } else {
                this.clipPath.lineTo((float) this.centerX + 3.0F, 0.0F);
            }
        } else {
            // Angles above 180 are mirrored to 360 - angle and traced from the other side of the
            // reference edge, starting 5 px past it.
            float inverted = 360.0F - this.currentAngle;
            if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo(0.0F, (float) this.centerY + 5.0F);
            } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo((float) (this.centerX * 2), (float) this.centerY + 5.0F);
            } else {
                this.clipPath.lineTo(this.centerX - 5, 0.0F);
            }

            if (inverted <= 45.0F) {
                if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo(0.0F, (float) ((double) this.centerY - (double) this.centerX * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))));
                } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo((float) (this.centerX * 2), (float) this.centerY + (float) ((double) this.centerX * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))));
                } else {
                    // Mirror of the first case: the top edge is met at x = centerX + centerY *
                    // tan(inverted).
                    this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))), 0.0F);
                }
            } else if (inverted <= 135.0F) {
                if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo(0.0F, 0.0F);
                    this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.cos(Math.toRadians((double) inverted)) / Math.sin(Math.toRadians((double) inverted))), 0.0F);
                } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                    this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                    this.clipPath.lineTo((float) this.centerX + (float) ((double) this.centerY * Math.cos(Math.toRadians((double) inverted)) / Math.sin(Math.toRadians((double) inverted))), (float) (this.centerY * 2));
                } else {
                    // Turns the top-right corner, then meets the right edge at y = centerY -
                    // centerX / tan(inverted).
                    this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                    this.clipPath.lineTo((float) (this.centerX * 2), (float) ((double) this.centerY - (double) this.centerX * Math.cos(Math.toRadians((double) inverted)) / Math.sin(Math.toRadians((double) inverted))));
                }
            } else if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo(0.0F, 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) this.centerY + (float) ((double) this.centerX * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))));
            } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) (this.centerY * 2));
                this.clipPath.lineTo(0.0F, (float) this.centerY - (float) ((double) this.centerX * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))));
            } else {
                // Passes both right corners and ends on the bottom edge at x = centerX - centerY *
                // tan(inverted).
                this.clipPath.lineTo((float) (this.centerX * 2), 0.0F);
                this.clipPath.lineTo((float) (this.centerX * 2), (float) (this.centerY * 2));
                this.clipPath.lineTo((float) this.centerX - (float) ((double) this.centerY * Math.sin(Math.toRadians((double) inverted)) / Math.cos(Math.toRadians((double) inverted))), (float) (this.centerY * 2));
            }
        }

    }

    /**
     * Draws the compass drawable only inside the sector from the reference edge to the current
     * angle. The canvas is rotated by currentAngle first, so the path is read in the rotated
     * frame. save and restore keep both the rotation and the clip from reaching later drawing.
     */
    private void drawDialClip(Canvas canvas) {
        canvas.save();
        canvas.rotate(this.currentAngle, (float) this.centerX, (float) this.centerY);
        this.clipPath.reset();
        this.clipPath.rewind();
        // The fill type is read when the clip is applied, so setting it before building the path
        // works the same as setting it after.
        this.clipPath.setFillType(Path.FillType.WINDING);
        this.clipPath.moveTo((float) this.centerX, (float) this.centerY);
        this.buildClipPath();
        this.clipPath.close();
        canvas.clipPath(this.clipPath);
        if (this.compassDrawable != null) {
            this.compassDrawable.draw(canvas);
        }

        canvas.restore();
    }

    private void drawNeedle(Canvas canvas) {
        if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM) && !DeviceUtils.isTabletCode()) {
            canvas.drawBitmap(this.pointerBitmap, -((float) (this.dialWidth / 2 + this.context.getResources().getDimensionPixelSize(2131165303))), -5.0F, this.bitmapPaint);
        } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM) && !DeviceUtils.isTabletCode()) {
            canvas.drawBitmap(this.pointerBitmap, (float) (this.dialWidth / 2 - this.context.getResources().getDimensionPixelSize(2131165304)), -5.0F, this.bitmapPaint);
        } else if (ScreenUtils.instance.isPadDevice(this.context)) {
            canvas.drawBitmap(this.pointerBitmap, -((float) this.indicatorWidth) / 2.0F, -((float) this.dialHeight) / 2.0F - 10.0F, this.bitmapPaint);
        } else {
            canvas.drawBitmap(this.pointerBitmap, -((float) this.indicatorWidth) / 2.0F, -((float) (this.centerY - this.indicatorOffset) - (float) this.indicatorHeight / 2.0F + (float) this.indicatorExtraOffset) + (float) (DeviceUtils.isScreenAsPad() ? 10 : 0), this.bitmapPaint);
        }

    }

    /**
     * Draws the dial drawable everywhere except the sector that drawDialClip fills, by clipping
     * with the inverse-winding version of the same path.
     */
    private void drawDialInverse(Canvas canvas) {
        canvas.save();
        canvas.rotate(this.currentAngle, (float) this.centerX, (float) this.centerY);
        this.clipPath.reset();
        this.clipPath.rewind();
        this.clipPath.moveTo((float) this.centerX, (float) this.centerY);
        this.buildClipPath();
        this.clipPath.close();
        this.clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.clipPath(this.clipPath);
        if (this.dialDrawable != null) {
            this.dialDrawable.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Places the four direction letters and, in pad layouts, eight degree labels without rotating
     * the canvas, so the text stays upright while its positions follow the angle. A first point is
     * computed at effectiveAngle and then rotated about the center by multiples of 90 or 30
     * degrees to place each label.
     */
    private void drawDirectionLabels(Canvas canvas) {
        canvas.translate(0.0F, 0.0F);
        float effectiveAngle;
        if (1 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            // Rotations 1 and 3 shift the angle by 90 degrees, matching the canvas offset used in
            // onDraw for the same case.
            effectiveAngle = Math.abs(360.0F - this.currentAngle + 90.0F);
        } else if (3 == this.rotationMode && (MultiWindowUtils.isFreeFormOrMultiWindow() || DeviceConfig.featureFlagM)) {
            effectiveAngle = 360.0F - this.currentAngle - 90.0F;
        } else {
            effectiveAngle = Math.abs(360.0F - this.currentAngle);
        }

        double radian = Math.toRadians((double) effectiveAngle);
        double sinVal = Math.sin(radian);
        double cosVal = Math.cos(radian);
        // x uses half of dialHeight less 50 dp, while y uses labelRadius, so the letters run on an
        // ellipse when those differ. At effectiveAngle 0 the point lies straight above the center
        // at labelRadius.
        float startX = (float) ((double) this.centerX - (double) (this.dialHeight - DisplayUtils.dpToPx(50)) / 2.0D * sinVal);
        float startY = (float) ((double) this.centerY - (double) this.labelRadius * cosVal);
        float centerXF = (float) this.centerX;
        float centerYF = (float) this.centerY;
        // The north letter takes the primary color when one is set; the other letters keep
        // textPaint's color.
        if (CompassApplication.primaryColor != -1) {
            this.mainTextPaint.setColor(CompassApplication.primaryColor);
        }

        int letterIndex;
        float arrowRad;
        for (letterIndex = 0; letterIndex <= 3; ++letterIndex) {
            // Standard 2D rotation of the first point about the center. Rotating by 90 degrees
            // moves a point straight above the center to its right, so indexes 0 to 3 land a
            // quarter turn apart clockwise.
            arrowRad = (float) Math.toRadians((float) (letterIndex * 90));
            double dx = startX - centerXF;
            double dy = startY - centerYF;
            float rotatedX = (float) (dx * Math.cos(arrowRad) - dy * Math.sin(arrowRad) + (double) centerXF);
            float rotatedY = (float) (dx * Math.sin(arrowRad) + dy * Math.cos(arrowRad) + (double) centerYF);
            rotatedY += this.textOffsetY;
            // Each letter is raised by 1 dp after the half-height offset.
            canvas.drawText(this.directionLabels[letterIndex], rotatedX, rotatedY - (float) DisplayUtils.dpToPx(1), letterIndex == 0 ? this.mainTextPaint : this.textPaint);
        }

        float labelX;
        float labelY;
        if (DisplayUtils.isPadLayout()) {
            // Ring labels use labelRadius on both axes, so they lie on a circle.
            labelX = (float) ((double) this.centerX - (double) this.labelRadius * sinVal);
            labelY = (float) ((double) this.centerY - (double) this.labelRadius * cosVal);

            for (letterIndex = 1; letterIndex < this.degreeLabels.length; ++letterIndex) {
                // Index 0 is skipped by the loop start, and 3, 6 and 9 are skipped here, because
                // the direction letters sit at 0, 90, 180 and 270 degrees; 8 labels are drawn.
                if (letterIndex != 3 && letterIndex != 6 && letterIndex != 9) {
                    arrowRad = (float) Math.toRadians((float) (letterIndex * 30));
                    double dx = labelX - centerXF;
                    double dy = labelY - centerYF;
                    float rotatedX = (float) (dx * Math.cos(arrowRad) - dy * Math.sin(arrowRad) + (double) centerXF);
                    float rotatedY = (float) (dx * Math.sin(arrowRad) + dy * Math.cos(arrowRad) + (double) centerYF);
                    // With smallTextPaint's default left alignment, shifting left by half the
                    // label width and down by half its height centers the text on its point; 2 dp
                    // is then added to x.
                    rotatedX -= (float) this.labelOffsetX[letterIndex];
                    rotatedY += (float) this.labelOffsetY;
                    if (letterIndex < this.degreeTexts.length) {
                        canvas.drawText(this.degreeTexts[letterIndex], rotatedX + (float) DisplayUtils.dpToPx(2), rotatedY, this.smallTextPaint);
                    }
                }
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Runs initialize on every measure pass, so every size, bound, tinted drawable and needle
     * bitmap is rebuilt each time. The measured size itself comes from measureSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.measureSize(widthMeasureSpec, true);
        int height = this.measureSize(heightMeasureSpec, false);
        this.initialize();
        this.setMeasuredDimension(width, height);
    }

    /**
     * When the view becomes visible (0 is View.VISIBLE) and the inherited needsInit flag is false,
     * a change of primary color or high-text status rebuilds everything. onBeforeInit reloads the
     * tinted drawables and paints, and initialize lays them out again. The new color is stored
     * first, so the rebuild happens once per change.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.i(TAG, "onVisibilityChanged visibility=" + visibility + ", preSystemColor=" + this.preSystemColor + ", systemColor=" + CompassApplication.primaryColor);
        if (visibility == 0 && (this.preSystemColor != CompassApplication.primaryColor || this.ready != DisplayUtils.isHighTextStatus()) && !this.needsInit) {
            Logger.i(TAG, "onVisibilityChanged initialize");
            this.preSystemColor = CompassApplication.primaryColor;
            this.onBeforeInit();
            this.initialize();
        }

    }

    /**
     * Without a handler, hasPendingSteps reports nothing and only returns whether steps remain.
     */
    public void setHandler(Handler handler) {
        this.messageHandler = handler;
    }

    /**
     * The next onDraw or updateRotation sets the flag again from the queue state.
     */
    public void setIsDrawing(boolean bool) {
        this.isDrawing = bool;
    }
}
