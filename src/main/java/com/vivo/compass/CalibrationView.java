/*
 * Draws a compass calibration dial: a ring of 180 ticks, each spanning 2 degrees, that change
 * colour as the device is tilted towards each direction, plus a ball bitmap pointing at the
 * current heading and a prompt text. updateGravity reads a gravity vector from a Bundle, derives
 * tilt and heading, and queues eight interpolated (angle, tilt) samples. Each onDraw consumes one
 * sample, updates the tick states and repaints, so the ball glides towards a new heading over
 * several frames. updateGravity ignores data until initialize has run, and 20% completion steps
 * are announced to accessibility services once each.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.vivo.compass.util.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class CalibrationView extends CustomView {

    // / 球的半径 ///
    private int ballRadius;
    // / 刻度尺高度 ///
    private int scaleHeight;
    // / 内圆半径 ///
    private int insideCircleRadius;
    /**
     * Last gravity vector read from the bundle, as x, y, z components.
     */
    private float[] gravity = new float[3];
    private Bitmap ballBitmap;
    // / 提示文字paint ///
    private TextPaint textPaint;
    private Paint linePaint;
    // / 提示文字内容 ///
    private String text;
    // / 手机斜度 ///
    private float pitch;
    // / 当前绘制的角度 ///
    private float currentAngle;
    // / 倾角 ///
    private float tiltAngle;
    // / rotation值 ///
    private float rotation;

    /**
     * Queue of {angle, tilt} pairs that updateGravity fills and drawCalibration drains one per
     * frame; it starts with {0, 0} so the first frame draws the ball at angle 0.
     */
    private ArrayList<float[]> pendingSamples;

    // / 初始化刻度尺的画笔 ///
    private Paint scalePaint;
    // / 文字居中的顶部pad ///
    private int textPaddingTop;
    // / 显示球的Paint ///
    private Paint ballPaint;
    // / 每个刻度的状态：0 未覆盖，1 倾角不足，2 已完成 ///
    private int[] tickStates = new int[180];
    // / 已完成的刻度数 ///
    private int stickCount = 0;

    // / Whether initialize() has run. ///
    private boolean initialized = false;
    // / Data is Different between this time and last time. ///
    private boolean dataChanged = false;
    // / Degree level. ///
    private int degreeLevel = 30;
    /**
     * Default locale language captured in initialize; "si" switches the prompt to a wrapped
     * StaticLayout.
     */
    private String language;
    // / Play milestone state[0] = 20, state[1] = 40, state[2] = 60,
    // state[3] = 80
    private int[] milestonesAnnounced = new int[4];
    private final int milestone20 = 20;
    private final int milestone40 = 40;
    private final int milestone60 = 60;
    private final int milestone80 = 80;
    /**
     * Context from the constructor, used for resources here and for the accessibility announcement
     * strings.
     */
    private Context context2;

    public CalibrationView(Context context) {
        super(context);
        this.context2 = context;
    }

    public CalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
    }

    public CalibrationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context2 = context;
    }

    @Override
    protected void initialize() {
        Logger.log("CalibrationView", (Object) "initialize");
        Drawable drawableBall = getResources().getDrawable(R.drawable.calibration_ball);
        ballBitmap = createBitmap(drawableBall);
        ballRadius = ballBitmap.getWidth() / 2;

        ballPaint = new Paint();
        ballPaint.setAntiAlias(true);
        ballPaint.setFilterBitmap(true);

        scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setFilterBitmap(true);
        scalePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.gradienter_scale_width));
        scalePaint.setColor(getResources().getColor(R.color.calibration_text_color));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.gradienter_scale_width));
        linePaint.setColor(getResources().getColor(R.color.gradienter_line_color));

        scaleHeight = context2.getResources().getDimensionPixelSize(R.dimen.gradienter_scale_height);
        insideCircleRadius = context2.getResources().getDimensionPixelSize(R.dimen.calibration_inside_circle_radius);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calibration_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);

        try {
            Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            Logger.log("CalibrationView", "CalibrationView typeface exception:" + e.toString());
        }

        text = getResources().getString(R.string.calibration_text);
        pendingSamples = new ArrayList<float[]>();
        pendingSamples.add(new float[]{0, 0});
        textPaddingTop = getResources().getDimensionPixelSize(R.dimen.review_text_padding_top);
        // Set last, so updateGravity only starts accepting data once every paint, bitmap and the
        // sample queue exist.
        initialized = true;

        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
    }

    public void updateGravity(Bundle bundle) {
        dataChanged = false;
        if (!initialized) {
            return;
        }
        // / 获取重力传感器数据，计算倾角和方向 ///
        gravity = bundle.getFloatArray("gravity");
        // With no gravity array the heading stays 0, which normalizeRoll turns into 90, and
        // tiltAngle keeps its previous value.
        float currentOrientation = 0;
        if (null != gravity) {
            tiltAngle = computeTiltAngle(gravity[0], gravity[1], gravity[2]);
            currentOrientation = computeHeading(gravity[0], gravity[1]);
        }
        rotation = normalizeRoll(currentOrientation);
        // Truncating division makes tilt changes under 8 degrees count as unchanged, e.g. tilt 20
        // against pitch 13 gives 7/8 = 0.
        if ((int) ((tiltAngle - pitch) / 8) == 0 && (int) ((rotation - currentAngle) % 360) == 0) {
            dataChanged = false;
        } else {
            dataChanged = true;
        }
        // / 倾角小于5度时不更新，并清除数据变化标志 ///
        if (tiltAngle < 5) {
            dataChanged = false;
            return;
        }
        // A heading within one degree of the drawn angle queues nothing, leaving any remaining
        // samples in place.
        if ((int) ((rotation - currentAngle) % 360) == 0) {
            return;
        }
        float stepCount = 8;
        float deltaAngle = ((rotation - currentAngle) % 360);
        // Wraps the difference to the shorter way round: current 350, rotation 10 gives -340, then
        // +20, so the samples run 352.5, 355, ... 370.
        if (deltaAngle >= 180) {
            deltaAngle -= 360;
        } else if (deltaAngle <= -180) {
            deltaAngle += 360;
        }

        float dp = deltaAngle / stepCount;
        // Undrawn steps are discarded; the new path starts from currentAngle, the angle last
        // drawn.
        pendingSamples.clear();
        try {
            for (int i = 0; i < stepCount; ++i) {
                pendingSamples.add(new float[]{currentAngle + (i + 1) * dp, tiltAngle});
            }
        } catch (Exception e) {
            Logger.log("CalibrationView", "Exception==" + e);
        }
    }

    @Override
    boolean shouldRedraw() {
        // Also true while the queue is null, i.e. before initialize.
        return pendingSamples == null || !pendingSamples.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCalibration(canvas);
    }

    private void drawCalibration(Canvas canvas) {
        if (null == canvas) {
            return;
        }
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        // Moves the origin to the view centre; all ticks, text and the ball are drawn relative to
        // it.
        canvas.translate(centerX, centerY);
        if (language.startsWith("si")) {
            StaticLayout layout = new StaticLayout(text, textPaint, insideCircleRadius * 2 - 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            layout.draw(canvas);
        } else {
            canvas.drawText(text, 0, textPaddingTop, textPaint);
        }
        try {
            if (null != pendingSamples && !pendingSamples.isEmpty()) {
                // / 取出下一个插值样本 ///
                currentAngle = pendingSamples.get(0)[0];
                pitch = pendingSamples.get(0)[1];
                pendingSamples.remove(0);
                int value = pendingSamples.size();
            }
        } catch (Exception e) {
        }

        float angle = currentAngle;
        int tempPitch = (int) pitch;
        int index = 0;
        // / Angle is -1 if no data.
        if (angle != -1) {
            // Each tick covers 2 degrees: angle 370 gives 185, then 5; angle -5 gives -2, then 178
            // after the correction below. Neighbours at 0 and 179 are not wrapped.
            index = (int) Math.floor((int) (180 * angle / 360)) % 180;
            if (index < 0) {
                index += 180;
            }
            // An uncovered tick with tilt 4 up to degreeLevel - 1 is marked partial along with
            // uncovered neighbours; tilt at or above degreeLevel completes it and both neighbours
            // whatever their state; tilt 3 or less leaves it untouched.
            if (tickStates[index] == 0) {
                if (tempPitch < degreeLevel && tempPitch > 3) {
                    tickStates[index] = 1;
                    if (index > 0 && tickStates[index - 1] == 0) {
                        tickStates[index - 1] = 1;
                    }
                    if (index < 179 && tickStates[index + 1] == 0) {
                        tickStates[index + 1] = 1;
                    }
                } else if (tempPitch >= degreeLevel) {
                    tickStates[index] = 2;
                    if (index > 0) {
                        tickStates[index - 1] = 2;
                    }
                    if (index < 179) {
                        tickStates[index + 1] = 2;
                    }
                }
            }
            // Upgrades a tick marked partial on an earlier frame once the tilt reaches
            // degreeLevel.
            if (tickStates[index] == 1 && tempPitch >= degreeLevel) {
                tickStates[index] = 2;
                if (index > 0) {
                    tickStates[index - 1] = 2;
                }
                if (index < 179) {
                    tickStates[index + 1] = 2;
                }
            }
        }

        // Every tick is drawn on the same vertical segment and the canvas then turns 2 degrees, so
        // 180 ticks close the circle; partial ticks look the same as uncovered ones.
        for (int i = 0; i < 180; ++i) {
            int state = tickStates[i];
            if (state <= 1) {
                canvas.drawLine(0, insideCircleRadius, 0, insideCircleRadius + scaleHeight, scalePaint);
            } else if (state == 2) {
                canvas.drawLine(0, insideCircleRadius, 0, insideCircleRadius + scaleHeight, linePaint);
                // / Announce every 20% of completion to screen readers.
                if (stickCount != 180) {
                    ++stickCount;
                }
                switch (stickCount) {
                    case 36:
                        if (milestonesAnnounced[0] == 0) {
                            milestonesAnnounced[0] = 1;
                            announceForAccessibility(context2.getResources().getString(
                                    R.string.completion_ratio_percents, String.valueOf(20)));
                        }
                        break;
                    case 72:
                        if (milestonesAnnounced[1] == 0) {
                            milestonesAnnounced[1] = 1;
                            announceForAccessibility(context2.getResources().getString(
                                    R.string.completion_ratio_percents, String.valueOf(40)));
                        }
                        break;
                    case 108:
                        if (milestonesAnnounced[2] == 0) {
                            milestonesAnnounced[2] = 1;
                            announceForAccessibility(context2.getResources().getString(
                                    R.string.completion_ratio_percents, String.valueOf(60)));
                        }
                        break;
                    case 144:
                        if (milestonesAnnounced[3] == 0) {
                            milestonesAnnounced[3] = 1;
                            announceForAccessibility(context2.getResources().getString(
                                    R.string.completion_ratio_percents, String.valueOf(80)));
                        }
                        break;
                    default:
                        break;
                }
            }
            canvas.rotate(2, 0, 0);
        }
        // The loop's 180 turns of 2 degrees add up to 360, so the canvas is back in its original
        // orientation before the ball is rotated.
        canvas.save();
        canvas.rotate(angle, 0, 0);
        // Centres the ball horizontally on the rotated axis with its top one bitmap width above
        // the inner radius, so a square ball sits against the inner circle.
        canvas.drawBitmap(ballBitmap, -ballRadius, this.insideCircleRadius - this.ballRadius * 2, ballPaint);
        // Unless all 180 ticks are complete the count is reset for the next frame's recount, so
        // outside drawing getStickcount reports only 0 or 180.
        if (stickCount < 180) {
            stickCount = 0;
        }
        canvas.restore();
    }

    /**
     * 根据重力数据获取方向 return -1 if no data yet
     */
    public float computeHeading(float gravityX, float gravityY) {
        if (gravityX == 0 && gravityY == 0) {
            return -1;
        }
        double azimuth = Math.toDegrees(Math.atan2(gravityY, gravityX));
        if (azimuth < 0.0d) {
            azimuth += 360.0d;
        }
        return (float) Math.floor(azimuth);
    }

    /**
     * 获取倾斜角
     */
    public int computeTiltAngle(float gravityX, float gravityY, float gravityZ) {
        Vector3 z0 = new Vector3(0, 0, 1.0f);
        Vector3 zt = new Vector3(gravityX, gravityY, gravityZ);

        return (int) Math.floor(Math.toDegrees(zt.angleTo(z0)));
    }

    /**
     * Result of the most recent updateGravity call; that call clears it first and returns early,
     * leaving false, before initialize or at tilt under 5.
     */
    public boolean getDataChangeFlag() {
        return dataChanged;
    }

    /**
     * Tilt in degrees at which a tick counts as complete; 30 by default.
     */
    public void setDegreeLevel(int dl) {
        degreeLevel = dl;
    }

    public int getStickcount() {
        return stickCount;
    }

    /**
     * 将Drawable绘制为三分之一大小的Bitmap
     */
    public static Bitmap createBitmap(Drawable drawable) {
        final int w = (int) (drawable.getIntrinsicWidth() / 3);
        final int h = (int) (drawable.getIntrinsicHeight() / 3);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // 将方向角反向并偏移90度，结果为360时取0
    public float normalizeRoll(float value) {
        float retValue = (value >= 0 && value < 90 ? 90 : 450) - value;
        if (retValue == 360) {
            retValue = 0;
        }
        return retValue;
    }
}
