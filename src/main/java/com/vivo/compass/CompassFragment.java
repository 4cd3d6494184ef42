/*
 * Drives the compass page. onCreate inflates one layout, caches its views, and sizes and weights
 * their text for the display and font level; the hosting CompassActivity then pushes heading,
 * degree, tilt, location, altitude, angle and pressure values through the public setters. Sensor
 * values flow through updateHeading and onDegreeChanged into the CompassView, the three digit
 * views and the direction label, while updateGradienter forwards tilt to the level view. The
 * hideTipToast flag is set in onResume and cleared in onPause, and it gates heading drawing and
 * direction text. A magnetic-interference tip and a location tip are shown and hidden with
 * inflated animators, and the static TipState.magneticTipShowing records whether the magnetic tip
 * is up.
 */
package com.vivo.compass;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.multidisplay.MultiDisplayManager;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import common.TipState;

import com.vivo.compass.truenorth.MagneticAnomalyActivity;
import com.vivo.compass.view.CompassView;
import com.vivo.compass.view.GradienterViewInCompass;
import com.vivo.content.VivoContext;

import utils.DeviceUtils;
import utils.DisplayUtils;
import utils.FontUtils;
import utils.LogUtils;
import utils.PointUtils;
import utils.PrivacyUtils;
import utils.ReportSettings;
import utils.ReportUtils;
import utils.ViewUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CompassFragment extends Fragment{
    /**
     * Inflated once in onCreate and returned by onCreateView; every view lookup in this class goes
     * through it.
     */
    protected View mainView;
    /**
     * Set by the cast in onAttach, so the host must be a CompassActivity or attaching throws
     * ClassCastException; most methods still null-check it.
     */
    private CompassActivity activity;

    /**
     * Heading handed to compassView, derived in updateHeading from the negated and normalized
     * azimuth.
     */
    private float heading;

    private GradienterViewInCompass gradienterView;
    /**
     * Last degree seen by onDegreeChanged, compared there to skip redraws when the value has not
     * changed.
     */
    private int degree;
    /**
     * True only between onResume and onPause; while false, updateHeading stops drawing and
     * updateDirectionText returns without touching the label.
     */
    private boolean hideTipToast = false;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private TextView compassLeftText;
    private TextView angleText;
    private TextView compassRightText;
    private TextView altitudeText;
    private TextView hundredsText;
    private TextView tensText;
    private TextView unitsText;
    private ImageView degreeImage;
    private TextView degreeText;
    private TextView latitudeHemisphere;
    private TextView latitudeValue;
    private TextView longitudeHemisphere;
    private TextView longitudeValue;
    private LinearLayout angleLayout;
    private LinearLayout altitudeLayout;
    private LinearLayout longitudeLayout;
    private LinearLayout latitudeLayout;
    private TextView latitudeText;
    private LinearLayout locationLayout;
    private TextView longitudeText;
    private String longitudeString;
    private String latitudeString;
    private Context appContext;
    private float pressureValue;
    private ConstraintLayout degreeContainer;
    private FrameLayout compassFrame;

    /**
     * Pixel radius from R.dimen.radius, used in updateHeading to scale pitch and roll into a point
     * offset.
     */
    private int radius;

    /**
     * Point returned by PointUtils.computePoint for the latest tilt; a null result stops drawing.
     */
    private Point targetPoint;

    private double latitude;
    private double longitude;

    private float lastHeading;

    /**
     * Copy of the last target point that compassView accepted without throwing.
     */
    private Point displayPoint;

    private ConstraintLayout coordinateContainer;

    private String latitudeLabelZh;
    private String longitudeLabelZh;
    private String northLabel;
    private String eastLabel;
    private String southLabel;
    private String westLabel;

    /**
     * Taken from activity.isOverseasProject(); when false, formatCoordinate prefixes negative
     * values with a minus sign.
     */
    private boolean showSign = false;

    private String degreeDescription;
    private String angleDescription;
    private String degreeSuffix;
    private String angleDescPrefix;
    private String altitudeDescription;
    private String altitudeDescPrefix;

    /**
     * Forces the first onDegreeChanged after each resume to redraw even if the degree equals the
     * stored one.
     */
    private boolean needsUpdate = true;

    /**
     * Lets updateDegreeTalkback announce the degree only once per resume; it still updates the
     * content description on later calls.
     */
    private boolean talkbackFirst = true;
    private ViewStub unstableStub;
    private ViewStub toastStub;
    private RelativeLayout unstableTipLayout;
    private TextView unstableTipText;
    /**
     * Time of the last tip click, or of the last reset in setupTipLayout or onResume; isRapidClick
     * compares against it.
     */
    private long lastClickTime;

    /**
     * Records that the magnetic tip was requested; while true, updateUnstableStub keeps the
     * location tip hidden.
     */
    private boolean unstableShowing = false;

    private CompassView compassView;

    /**
     * Set when the magnetic tip is tapped and cleared in onResume; when hideUnstableToast finishes
     * sliding the tip down it opens the magnetic page instead of hiding the tip.
     */
    private boolean tipClicked = false;
    /**
     * Shared by the touch listener and both click listeners: a downward drag past touchSlop sets
     * it, and the click handlers then ignore the tap.
     */
    private boolean motionMoved = false;
    private MultiDisplayManager displayManager;
    private MultiDisplayManager.FocusDisplayListener focusListener;
    /**
     * Focused display id from the multi-display service; 0 is treated as the primary screen.
     */
    private int focusedDisplayId;
    /**
     * Cleared on each ACTION_DOWN and set when the up animation ends, so the up animation starts
     * at most once per completed run.
     */
    private boolean animatorUpEnd = false;
    /**
     * Half the height of the view last passed to setTouchAnim; the field is shared, so the view
     * set up last decides the threshold for both tips.
     */
    private float touchSlop;
    private float downY = 0;
    private String preValue;
    /**
     * Set by setTrackingEnabled; reportCompassData sends nothing while it is false.
     */
    private boolean trackingEnabled;
    private static final String CLASS_NAME = "CompassFragment";

    private boolean isRapidClick() {
        // Returns true when this call falls within 500 ms of the previous one or of a reset, and
        // always stores the new time. For example, a stored 1000 and a current 1400 give 400 <=
        // 500, so the call counts as rapid.
        long clickTime = System.currentTimeMillis();
        boolean flag = (clickTime - lastClickTime <= 500);
        lastClickTime = clickTime;
        return flag;
    }

    /**
     * Registration happens only when the product name contains the fixed model string; elsewhere
     * both displayManager and focusListener stay null, and unregisterFocusListener checks for
     * that.
     */
    @SuppressLint("WrongConstant")
    private void registerFocusListener() {
        String deviceName = FtBuild.getProductName();
        if (!deviceName.contains("PD1821")) {
            return;
        }
        try {
            focusListener = new MultiDisplayManager.FocusDisplayListener() {
                @Override
                public void onFocusDisplayChanged(int displayId) {
                    if (activity == null) {
                        return;
                    }
                    // The margin change touches views, so it is posted with runOnUiThread. It runs
                    // only when the id differs from the cached one, which stops repeated callbacks
                    // for the same display from re-laying out.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (focusedDisplayId != displayId) {
                                focusedDisplayId = displayId;
                                setAdaptDoubleSide(focusedDisplayId == 0);
                            }
                        }
                    });
                }
            };
            displayManager = (MultiDisplayManager) appContext.getSystemService(VivoContext.MULTI_DISPLAY_SERVICE);
            // Reads the current focus before registering so that initData can lay out for the
            // right screen straight away.
            focusedDisplayId = displayManager.getFocusedDisplayId();
            displayManager.registerFocusDisplayListener(focusListener);
        } catch (Exception e) {
            // A failure in lookup or registration is only logged; if it happens before
            // getFocusedDisplayId runs, focusedDisplayId stays 0 and the primary-screen layout is
            // used.
            LogUtils.e(CLASS_NAME, e.toString());
        }
    }

    /**
     * Sizes are in raw pixels, which is why callers pass getDimensionPixelSize values; it resizes
     * the eight coordinate and sensor labels.
     */
    private void applyTextSize(int textSize) {
        latitudeHemisphere.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        latitudeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        longitudeHemisphere.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        longitudeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        compassLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        angleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        compassRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        altitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setTopMargin(View view, int topMargin) {
        // Only LinearLayout and RelativeLayout params get the margin; any other params type is set
        // back unchanged. Calling setLayoutParams in both cases requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).topMargin = topMargin;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).topMargin = topMargin;
        }
        view.setLayoutParams(params);
    }

    private void setTouchAnim(final View view) {
        // Reads the height at call time; if the view has not been laid out yet, the height is 0
        // and any downward movement counts as a drag.
        touchSlop = (float) (view.getHeight() / 2);
        LogUtils.d(CLASS_NAME, "<setLayoutTouchAnim> mTouchSlop : " + touchSlop);

        // Both animators are bound to the same view: the down animator runs on press and the up
        // animator on release, drag or pager cancel.
        Animator animatorDown = AnimatorInflater.loadAnimator(activity, R.animator.touch_down_scale);
        Animator animatorUp = AnimatorInflater.loadAnimator(activity, R.animator.touch_up_scale);
        animatorDown.setTarget(view);
        animatorUp.setTarget(view);

        view.setOnTouchListener(new View.OnTouchListener() {
            private void startAnimatorUp() {
                LogUtils.d(CLASS_NAME, "<startAnimatorUp> animatorUpIsEnd : " + animatorUpEnd);
                // Skips starting the animation again once it has finished since the last press.
                // The end listener is replaced on each start, so only one listener ever sets the
                // flag.
                if (!animatorUpEnd) {
                    animatorUp.start();
                    animatorUp.removeAllListeners();
                    animatorUp.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animatorUpEnd = true;
                        }
                    });
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resets the per-gesture state that the move, up and click paths read.
                        motionMoved = false;
                        animatorUpEnd = false;
                        downY = event.getY();
                        animatorDown.start();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Only a downward drag counts, because yDiff must be positive and larger
                        // than touchSlop. For example, with an 80 px view the slop is 40, so
                        // moving 50 px down consumes the event and the later click is ignored.
                        float yDiff = event.getY() - downY;
                        LogUtils.i(CLASS_NAME, "<ACTION_MOVE> yDiff : " + yDiff);
                        if (yDiff > touchSlop) {
                            motionMoved = true;
                            startAnimatorUp();
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release without a qualifying drag plays the up animation. Returning false
                        // lets the view's own handling fire the click once.
                        if (!motionMoved) {
                            startAnimatorUp();
                            return false;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancel while the activity reports its pager scrolling restores the
                        // scale and consumes the event.
                        if (activity != null && activity.mPageScrolling) {
                            LogUtils.d(CLASS_NAME, "<ACTION_CANCEL> mActivity.mViewPagerScroll : " + activity.mPageScrolling);

                            startAnimatorUp();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void applyOtherFontSize() {
        LogUtils.i(CLASS_NAME, "<setOtherFontSize>");
        // The eight labels are resized only when the activity has a pressure sensor. Large font
        // selects altitude_text_size and limits the azimuth and altitude captions to one
        // ellipsized line; otherwise compass_text_size is used.
        if (activity != null && activity.getPressureSensor() != null) {
            if (FontUtils.isLargeFont(appContext)) {
                applyTextSize(activity.getResources()
                        .getDimensionPixelSize(R.dimen.altitude_text_size));
                compassLeftText.setSingleLine(true);
                compassLeftText.setEllipsize(TextUtils.TruncateAt.END);
                compassRightText.setSingleLine(true);
                compassRightText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                applyTextSize(activity.getResources()
                        .getDimensionPixelSize(R.dimen.compass_text_size));
            }
        }
        List<TextView> list = new ArrayList<>();
        list.add(hundredsText);
        list.add(tensText);
        list.add(unitsText);
        list.add(latitudeText);
        list.add(longitudeText);

        list.add(latitudeHemisphere);
        list.add(latitudeValue);
        list.add(longitudeHemisphere);
        list.add(longitudeValue);
        list.add(compassLeftText);
        list.add(angleText);
        list.add(compassRightText);
        list.add(altitudeText);
        // Caps the font level that DisplayUtils may apply: 3 for the magnetic tip, 4 for the
        // location tip, and 5 for the direction label and the listed texts.
        DisplayUtils.limitFontLevel(appContext, tipText, 3);
        DisplayUtils.limitFontLevel(appContext, unstableTipText, 4);
        DisplayUtils.limitFontLevel(appContext, degreeText, 5);

        DisplayUtils.limitFontLevels(appContext, list, 5);
    }

    public double fractionPart(double str) {
        // Going through Double.toString makes the BigDecimal hold the short decimal form instead
        // of the exact binary value. The truncated integer part is then subtracted, so 12.25 gives
        // 0.25 and -12.25 gives -0.25. The result passes through float, so it keeps only float
        // precision.
        BigDecimal decimal = new BigDecimal(Double.toString(str));
        String integerPart = Integer.toString((int) str);
        return decimal.subtract(new BigDecimal(integerPart)).floatValue();
    }

    // Formats a decimal coordinate as degrees, minutes and seconds.
    public String formatCoordinate(double param) {
        // Works on the absolute value. For example, 39.9042 gives 39 degrees, then 0.9042 × 60 =
        // 54.252 gives 54 minutes, and 0.252 × 60 = 15.12 rounds to 15 seconds, producing
        // 39°54'15".
        int degree = (int) Math.floor(Math.abs(param));
        double minute2 = fractionPart(Math.abs(param)) * 60.00;
        int minute = (int) Math.floor(minute2);
        double sec = fractionPart(minute2) * 60.00;
        sec = new BigDecimal(Double.toString(sec)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Rounding can reach 60 seconds, so it is carried into the minutes and then the degrees.
        // For example, 10.99999 gives 59 minutes and 59.964 seconds, which rounds to 60; the carry
        // makes it 11°0'0".
        if (sec >= 60) {
            sec = 0;
            minute++;
            if (minute >= 60) {
                minute = 0;
                degree++;
            }
        }
        // NumberFormat uses the default locale, so digit shapes and separators follow the device
        // language.
        String sec2 = NumberFormat.getInstance().format(sec);
        // Only with showSign false is a negative value prefixed with a minus sign; with showSign
        // true the magnitude alone is returned, and setLocation conveys the side through the
        // hemisphere labels for languages other than Chinese.
        if (!showSign && param < 0) {
            return "-"
                    + NumberFormat.getInstance().format(degree)
                    + "°"
                    + NumberFormat.getInstance().format(minute)
                    + "'"
                    + sec2
                    + "\"";
        }
        return NumberFormat.getInstance().format(degree)
                + "°"
                + NumberFormat.getInstance().format(minute)
                + "'"
                + sec2
                + "\"";
    }

    private void setupTipLayout() {
        if (mainView == null) {
            LogUtils.e(CLASS_NAME, "<setTipLayoutListner == mMainView== null>");

            return;
        }
        // Looks the views up again if they are missing, so the method also works before initViews
        // has cached them.
        if (tipLayout == null || tipText == null) {
            tipLayout = mainView.findViewById(R.id.rl_tips);
            tipText = mainView.findViewById(R.id.tv_tips_text);
        }
        tipLayout.setVisibility(View.VISIBLE);
        FontUtils.setFontWeight(tipText, "600");

        if (DisplayUtils.isLargeDisplaySize(appContext)) {
            tipLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_4),
                    0, getResources().getDimensionPixelSize(R.dimen.dp_4));
            tipText.setMaxLines(2);
            tipText.setEllipsize(TextUtils.TruncateAt.END);
        } else if (DisplayUtils.isLargeFontLevel()) {
            tipText.setMaxLines(2);
            tipText.setEllipsize(TextUtils.TruncateAt.END);
        }
        ViewUtils.setNightMode(tipLayout, 0);

        // Resetting the click time means a tap within 500 ms of the tip appearing is treated as
        // rapid and ignored.
        lastClickTime = System.currentTimeMillis();
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = isRapidClick();
                // The tap is dropped if it followed a qualifying drag or came too soon after the
                // previous tap or reset.
                if (motionMoved || flag) {
                    LogUtils.e(CLASS_NAME, "onClick return hasMotionEventMove : " + motionMoved + ", flag : " + flag);

                    return;
                }
                // The flag is set even when the magnetic page is disabled, and a later
                // hideUnstableToast reads it when its animation ends.
                tipClicked = true;
                ReportUtils.reportTraceEvent("A105|13|2|10", null);
                if (DeviceUtils.isMagneticPageEnabled()) {
                    openMagneticActivity();
                }
            }
        });
        setTouchAnim(tipLayout);
    }

    private void openMagneticActivity() {
        Intent intent = new Intent(appContext, MagneticAnomalyActivity.class);

        // Passes the stored coordinates under the extra keys "longtitude" and "latitude"; the
        // receiving activity must read exactly these keys.
        intent.putExtra("longtitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivityForResult(intent, 100);
    }

    private void unregisterFocusListener() {
        String deviceName = FtBuild.getProductName();
        if (!deviceName.contains("PD1821")) {
            return;
        }
        // The null check covers devices where registration failed or never ran.
        if (displayManager == null || focusListener == null) {
            return;
        }
        try {
            displayManager.unregisterFocusDisplayListener(focusListener);
        } catch (Exception e) {
            LogUtils.e(CLASS_NAME, e.toString());
        }
    }

    private void updateDirectionText(float angle) {
        if (!isAdded()) {
            return;
        }
        if (hideTipToast == false) {
            return;
        }
        // Each direction sector spans 22.5 degrees.
        float mAngle = angle / 22.5f;
        try {
            // Any exception here, including from this cast, is caught below and only logged, which
            // leaves the label as it was.
            String location = (String) degreeText.getText();
            String result = "";
            if ((mAngle >= 0 && mAngle < 1f) || (mAngle > 15f && mAngle <= 16)) {
                result = getString(R.string.north);
            } else if (mAngle >= 1f && mAngle <= 3f) {
                result = getString(R.string.northeast);
            } else if (mAngle > 3f && mAngle < 5f) {
                result = getString(R.string.east);
            } else if (mAngle >= 5f && mAngle <= 7f) {
                result = getString(R.string.southeast);
            } else if (mAngle > 7f && mAngle < 9f) {
                result = getString(R.string.south);
            } else if (mAngle >= 9f && mAngle <= 11f) {
                result = getString(R.string.southwest);
            } else if (mAngle > 11f && mAngle < 13f) {
                result = getString(R.string.west);
            } else if (mAngle >= 13f && mAngle <= 15f) {
                result = getString(R.string.northwest);
            }
            // Setting the text only on a change avoids relaying out the label for every degree
            // tick.
            if (!result.equals(location)) {
                degreeText.setText(result);
            }
        } catch (Exception e) {
            LogUtils.d(CLASS_NAME, "updateDirectionText e=" + e);
        }
    }

    private void initData() {
        LogUtils.d("TAG", "initData");
        // Both points start at the origin; displayPoint is mutated in place by updateHeading, so
        // it must exist before the first heading arrives.
        displayPoint = new Point(0, 0);
        targetPoint = new Point(0, 0);

        radius = getResources().getDimensionPixelSize(R.dimen.radius);
        lastHeading = 0;

        latitudeLabelZh = getString(R.string.latitude_south_north);
        longitudeLabelZh = getString(R.string.longitude_east_west);
        northLabel = getString(R.string.label_north);
        eastLabel = getString(R.string.label_east);
        southLabel = getString(R.string.label_south);
        westLabel = getString(R.string.label_west);
        // Runs after initViews, because updateDegree writes the digit views; with the initial
        // degree of 0 it shows a single "0".
        updateDegree(degree);
        registerFocusListener();
        // Applies the layout for the current focus once at start-up; later focus changes arrive
        // through the listener.
        if (FtBuild.getProductName().contains("PD1821")) {
            setAdaptDoubleSide(focusedDisplayId == 0);
        }
    }

    private void adjustLayoutParams() {
        // On large displays the three digits get a fixed width; the casts assume they sit in a
        // LinearLayout, and anything else throws ClassCastException.
        if (DisplayUtils.isLargeDisplaySize(appContext)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hundredsText.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.hundreds_text_width);
            hundredsText.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tensText.getLayoutParams();
            params2.width = getResources().getDimensionPixelSize(R.dimen.hundreds_text_width);
            tensText.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) unitsText.getLayoutParams();
            params3.width = getResources().getDimensionPixelSize(R.dimen.hundreds_text_width);
            unitsText.setLayoutParams(params3);
            applyOtherFontSize();
            LogUtils.d(CLASS_NAME, "<initDegreeWidth--" + "LayoutParams" + ">");

            int orientation = DisplayUtils.getDisplaySizeLevel();
            RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) compassFrame.getLayoutParams();
            // Only size levels 2 and above change the compass frame's top margin; lower levels
            // keep the margin from the layout.
            if (orientation == 2) {
                compassParams.topMargin = getResources().getDimensionPixelSize(R.dimen.compass_top_margin);
            } else if (orientation > 2) {
                compassParams.topMargin = getResources().getDimensionPixelSize(R.dimen.compass_top_margin_10);
            }
            compassFrame.setLayoutParams(compassParams);
            setTopMargin(degreeContainer, 0);
            // Phones without large font and without a pressure sensor only get the
            // hidden-coordinate margin and return early, which skips the four row margins below.
            if (!FontUtils.isLargeFont(appContext) && !DeviceUtils.isTablet(appContext)
                    && (activity == null || activity.getPressureSensor() == null)) {
                setTopMargin(coordinateContainer, getResources().getDimensionPixelSize(R.dimen.coordinate_hide_top_margin));
                return;
            } else if (activity != null && activity.getPressureSensor() != null) {
                setTopMargin(coordinateContainer, getResources().getDimensionPixelSize(R.dimen.coordinate_top_margin));
                setTopMargin(locationLayout, getResources().getDimensionPixelSize(R.dimen.loaction_top_margin));
            } else {
                setTopMargin(coordinateContainer, 0);
            }
            setTopMargin(latitudeValue, getResources().getDimensionPixelSize(R.dimen.container_top_margin));
            setTopMargin(longitudeValue, getResources().getDimensionPixelSize(R.dimen.container_top_margin));
            setTopMargin(angleText, getResources().getDimensionPixelSize(R.dimen.container_top_margin));
            setTopMargin(altitudeText, getResources().getDimensionPixelSize(R.dimen.container_top_margin));
        } else if (DisplayUtils.isSmallDisplaySize(appContext)) {
            // Small displays change only container margins, and the degree container moves only
            // under large font.
            if (!FontUtils.isLargeFont(appContext)) {
                setTopMargin(coordinateContainer, getResources().getDimensionPixelSize(R.dimen.coordinate_top_margin_country));
            } else {
                setTopMargin(degreeContainer, getResources().getDimensionPixelSize(R.dimen.degree_top_margin_country));
                setTopMargin(coordinateContainer, getResources().getDimensionPixelSize(R.dimen.coordinate_top_margin_country1));
            }
        }
    }

    private void initViews() {
        LogUtils.d(CLASS_NAME, "initResource");
        degreeSuffix = getString(R.string.hint_degree);
        angleDescPrefix = getString(R.string.angle_text);
        altitudeDescPrefix = getString(R.string.altitude_text);
        // Looks up every view this class later touches, so it must run before any setter or before
        // adjustLayoutParams and initData.
        unstableStub = mainView.findViewById(R.id.view_stub_unstable_content);
        toastStub = mainView.findViewById(R.id.view_stub_toast);
        unstableTipLayout = mainView.findViewById(R.id.rl_tips_unstable);
        unstableTipText = mainView.findViewById(R.id.tv_tips_text_unstable);
        tipLayout = mainView.findViewById(R.id.rl_tips);
        tipText = mainView.findViewById(R.id.tv_tips_text);
        compassView = mainView.findViewById(R.id.iv_red_needle);
        hundredsText = mainView.findViewById(R.id.tv_hundreds);
        tensText = mainView.findViewById(R.id.tv_tens);
        unitsText = mainView.findViewById(R.id.tv_units);
        degreeImage = mainView.findViewById(R.id.iv_degree);
        degreeText = mainView.findViewById(R.id.tv_degree);
        latitudeValue = mainView.findViewById(R.id.tv_latitude_value);
        longitudeValue = mainView.findViewById(R.id.tv_longitude_value);
        latitudeHemisphere = mainView.findViewById(R.id.tv_latitude_hemisphere);
        longitudeHemisphere = mainView.findViewById(R.id.tv_longitude_hemisphere);
        coordinateContainer = mainView.findViewById(R.id.cl_container_left);
        compassFrame = mainView.findViewById(R.id.fl_red_needle_frame);
        angleLayout = mainView.findViewById(R.id.ll_angle);
        altitudeLayout = mainView.findViewById(R.id.ll_altitude);
        longitudeLayout = mainView.findViewById(R.id.ll_Longitude);
        latitudeLayout = mainView.findViewById(R.id.ll_latitude);
        compassRightText = mainView.findViewById(R.id.tv_altitude);
        compassLeftText = mainView.findViewById(R.id.tv_azimuth);
        angleText = mainView.findViewById(R.id.tv_angle);
        altitudeText = mainView.findViewById(R.id.tv_altitude_single);
        // Both views get 10L as their update period; they start updating only when startTimeTask
        // is called.
        compassView.setUpdatePeriod(10L);
        ViewUtils.setNightMode(compassView, 0);
        latitudeText = mainView.findViewById(R.id.latitude_secondary_text);
        longitudeText = mainView.findViewById(R.id.longitude_secondary_text);
        locationLayout = mainView.findViewById(R.id.ll_secondary_text);
        gradienterView = mainView.findViewById(R.id.gradienter_view);
        ViewUtils.setNightMode(gradienterView, 0);
        gradienterView.setUpdatePeriod(10L);

        if (activity != null) {
            compassView.setHandler(activity.getHandler());
            // Decides whether formatCoordinate keeps the minus sign for negative coordinates.
            showSign = activity.isOverseasProject();
        }

        degreeContainer = mainView.findViewById(R.id.cl_container_right);
        FontUtils.setFontWeight(latitudeText, "550");
        FontUtils.setFontWeight(longitudeText, "550");
        FontUtils.setFontWeight(degreeText, "650");
        FontUtils.setFontWeight(latitudeHemisphere, "650");
        FontUtils.setFontWeight(longitudeHemisphere, "650");
        FontUtils.setFontWeight(compassLeftText, "650");
        FontUtils.setFontWeight(compassRightText, "650");
        FontUtils.setFontWeight(latitudeValue, "550");
        FontUtils.setFontWeight(longitudeValue, "550");
        FontUtils.setFontWeight(angleText, "550");
        FontUtils.setFontWeight(altitudeText, "550");
        FontUtils.setFontWeight(hundredsText, "650");
        FontUtils.setFontWeight(tensText, "650");
        FontUtils.setFontWeight(unitsText, "650");

        if (FontUtils.needsTextPadding(appContext)) {
            // These paddings are raw pixels; updateDegree sets the digit paddings back to zero
            // each time it succeeds.
            hundredsText.setPadding(0, 2, 0, 2);
            tensText.setPadding(0, 2, 0, 2);
            unitsText.setPadding(0, 2, 0, 2);
            degreeImage.setPadding(0, 16, 0, 0);
        }
    }

    public boolean isTipShown() {
        // isShown also requires every ancestor to be visible, not just the tip itself.
        return tipLayout != null && tipLayout.isShown();
    }

    public boolean isGradienterDrawing() {
        // Reads the drawing flag of compassView, the needle view, not of the gradienter view.
        return compassView.getIsDrawing();
    }

    public boolean isAngleLayoutVisible() {
        return angleLayout != null && angleLayout.getVisibility() == View.VISIBLE;
    }

    public void hideLocationLayout() {
        if (locationLayout == null) {
            return;
        }
        String language = Locale.getDefault().getLanguage();
        // Hides the secondary location line for every language other than Chinese; setPrimaryText
        // and setSecondaryText make it visible again.
        if (!"zh".equals(language)) {
            locationLayout.setVisibility(View.GONE);
        }
    }

    public void setAltitude(float altitude) {
        String tempAltitudeText;
        // A value of exactly 1.0f selects the abnormal-altitude text. Otherwise the value is
        // formatted to one decimal in the default locale, for example 123.46 becomes "123.5".
        if (altitude == 1.0f) {
            tempAltitudeText = this.appContext.getResources().getString(R.string.abnormal_altitude);
            altitudeDescription = altitudeDescPrefix + "," + this.appContext.getResources().getString(R.string.abnormal_altitude);
        } else {
            tempAltitudeText = this.appContext.getResources().getString(R.string.altitude, String.format(Locale.getDefault(),
                    "%.1f", altitude));
            altitudeDescription = altitudeDescPrefix + "," + this.appContext.getResources().getString(R.string.altitude, String.format(Locale.getDefault(),
                    "%.1f", altitude));
        }
        this.altitudeText.setText(tempAltitudeText);
        this.altitudeLayout.setContentDescription(altitudeDescription);

        // Each altitude update also reports the last stored pressure and the coordinate strings
        // from setLocation, which are null before the first location.
        reportCompassData(Float.toString(pressureValue), preValue, longitudeString, latitudeString, tempAltitudeText);
    }

    private void reportCompassData(String p1, String pre, String log, String lat, String alt) {
        // Sends only when the report switch is non-zero, the privacy terms are agreed and tracking
        // is enabled; null values are put into the map as they are.
        final int switchStatus = ReportSettings.getSwitchStatus();
        if (switchStatus != 0 && PrivacyUtils.isAgreed(activity)) {
            if (trackingEnabled) {
                HashMap<String, String> map = new HashMap<>();
                map.put("p0", p1);
                map.put("pre", pre);
                map.put("log", log);
                map.put("lat", lat);
                map.put("alt", alt);
                ReportUtils.reportSingleEvent("A105|10002", map);
            }
        }
    }

    public void setSecondaryText(String secondaryText) {
        if(locationLayout==null){
            return;
        }
        // The content description joins both location lines and is announced on every call, not
        // only on change.
        if (this.longitudeText != null) {
            locationLayout.setVisibility(View.VISIBLE);
            this.longitudeText.setText(secondaryText);
            locationLayout.setContentDescription(latitudeText.getText() + "," + longitudeText.getText());
            locationLayout.announceForAccessibility(latitudeText.getText() + "," + longitudeText.getText());
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }

    public void setDrawing(boolean isDrawing) {
        compassView.setIsDrawing(isDrawing);
    }

    public void setUnstableToastVisible(boolean isShow, boolean isAnim) {
        if (!isAdded()) {
            return;
        }
        // The request is stored before the checks below, so the location tip stays suppressed even
        // when the magnetic tip is already on screen.
        unstableShowing = isShow;
        if (unstableShowing && toastStub != null) {
            toastStub.setVisibility(View.GONE);
        }
        LogUtils.i(CLASS_NAME, "setLayoutUnstableToast" + " : " + "isShow" + " : "
                + isShow + ", " + "isAnim" + " : " + isAnim);

        if (isShow) {
            // An already visible magnetic tip is not shown again, which avoids replaying the
            // slide-up.
            if (isTipShown()) {
                LogUtils.i(CLASS_NAME, "magnetic toast : isShow");
                return;
            }
            showUnstableToast(isAnim);
            ReportUtils.reportTraceEvent("A105|13|1|7", null);
        } else if (!isShow) {
            if (isAnim) {
                hideUnstableToast();
                ReportUtils.reportTraceEvent("A105|13|1|227", null);
            } else if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
                TipState.magneticTipShowing = false;
            }
        }
    }

    private void hideUnstableToast() {
        if (activity == null || tipLayout == null) {
            LogUtils.e(CLASS_NAME, "<" + "layoutUnstableToast" + " == " + "null" + ">");
            return;
        }
        Animator animatorToast = AnimatorInflater.loadAnimator(activity, R.animator.move_down_layout);
        animatorToast.setTarget(tipLayout);
        animatorToast.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a tap the magnetic page opens and the tip is not set to GONE; otherwise
                // the tip is hidden. In both cases the shared flag is cleared.
                if (tipClicked) {
                    openMagneticActivity();
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
                TipState.magneticTipShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorToast.start();
    }

    public void setLocation(double latitude, double longitude) {
        LogUtils.i(CLASS_NAME, "<" + "setLocation" + ">");

        // The raw coordinates are stored for openMagneticActivity before any formatting.
        this.longitude = longitude;
        this.latitude = latitude;
        String language = Locale.getDefault().getLanguage();
        // For Lao the coordinate values drop to a fixed 13.5 dp size.
        if (language.equals("lo")) {
            latitudeValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
            longitudeValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        }
        if (coordinateContainer.getVisibility() == View.INVISIBLE) {
            coordinateContainer.setVisibility(View.VISIBLE);
        }

        longitudeValue.setGravity(Gravity.START);
        latitudeHemisphere.setVisibility(View.VISIBLE);
        longitudeHemisphere.setVisibility(View.VISIBLE);
        // For languages other than Chinese, the sign picks the hemisphere label; for example,
        // -33.87 latitude shows the south label. Chinese uses the combined latitude and longitude
        // labels whatever the sign.
        if (!language.equals("zh")) {
            if (latitude < 0.0) {
                latitudeHemisphere.setText(southLabel);
            } else {
                latitudeHemisphere.setText(northLabel);
            }
            if (longitude < 0.0) {
                longitudeHemisphere.setText(westLabel);
            } else {
                longitudeHemisphere.setText(eastLabel);
            }
        } else {
            latitudeHemisphere.setText(latitudeLabelZh);
            longitudeHemisphere.setText(longitudeLabelZh);
        }

        latitudeString = formatCoordinate(latitude);
        longitudeString = formatCoordinate(longitude);

        latitudeValue.setText(latitudeString);
        latitudeLayout.setContentDescription(latitudeHemisphere.getText() + "," + formatCoordinate(latitude));
        longitudeValue.setText(longitudeString);
        longitudeLayout.setContentDescription(longitudeHemisphere.getText() + "," + formatCoordinate(longitude));
        // Announces both coordinates on every call, so accessibility users hear each location
        // update.
        longitudeLayout.announceForAccessibility(latitudeHemisphere.getText() + "," + formatCoordinate(latitude) + "," + longitudeHemisphere.getText() + "," + formatCoordinate(longitude));
    }

    public void setTrackingEnabled(boolean isChecked) {
        trackingEnabled = isChecked;
    }

    public void setAngle(float angle) {
        // The visible text is always numeric, even for the 1.0f value; only the content
        // description switches to the abnormal-angle text.
        angleText.setText(String.format(Locale.getDefault(), "%.1f", angle) + degreeSuffix);
        if (angle == 1.0f) {
            angleDescription = angleDescPrefix + "," + this.appContext.getResources().getString(R.string.abnormal_angle);
        } else {
            angleDescription = angleDescPrefix + "," + this.appContext.getResources().getString(R.string.angle,
                    String.format(Locale.getDefault(), "%.1f", angle));
        }
        angleLayout.setContentDescription(angleDescription);
    }

    public void setPrimaryText(String primaryText) {
        if(locationLayout==null){
            return;
        }
        if (latitudeText != null) {
            locationLayout.setVisibility(View.VISIBLE);
            latitudeText.setText(primaryText);
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }

    public void setPressure(float pressureValue) {
        // Only stored here; the value is reported on the next setAltitude call.
        this.pressureValue = pressureValue;
    }

    public void startTimeTask() {
        LogUtils.d(CLASS_NAME, "startTimeTask");
        // Each view is checked on its own, so this is harmless before initViews has run.
        if (compassView != null) {
            compassView.startUpdate();
        }
        if (gradienterView != null) {
            gradienterView.startUpdate();
        }
    }

    public void stopTimeTask() {
        LogUtils.d(CLASS_NAME, "stopTimeTask");
        if (compassView != null) {
            compassView.stopUpdate();
        }
        if (gradienterView != null) {
            gradienterView.stopUpdate();
        }
    }

    public void updateHeading(float[] data) {
        if (compassView == null) {
            return;
        }
        // While paused, drawing is switched off and the sample is dropped.
        if (!hideTipToast) {
            setDrawing(false);
            return;
        }
        // The azimuth is negated, normalized by CompassActivity and mirrored with 360 minus the
        // value, and the absolute value removes any negative result.
        heading = CompassActivity.normalizeAngle(data[0] * -1f);
        heading = Math.abs((360.0f - heading));
        // Pitch and roll are limited by PointUtils and scaled so that 90 maps to the full radius.
        // For example, if limitPitch returns 45 and the radius is 100 px, tY is 50.
        float tY = PointUtils.limitPitch(data[1]) / 90.0f * radius;
        float tX = PointUtils.limitRoll(data[2]) / 90.0f * radius;

        targetPoint = PointUtils.computePoint(tX, tY, radius);
        if (targetPoint == null) {
            setDrawing(false);
            return;
        }
        try {
            compassView.updateCompass(heading, targetPoint);
            // The point and heading are recorded only after compassView accepted them; an
            // exception stops drawing and keeps the previous values.
            displayPoint.x = targetPoint.x;
            displayPoint.y = targetPoint.y;
            lastHeading = heading;
        } catch (Exception e) {
            setDrawing(false);
        }
    }

    public void updateDegree(int mDegree) {
        if (!isAdded()) {
            return;
        }
        try {
            // Split the degree into its units, tens and hundreds digits.
            int units = mDegree % 10;
            int tens = (mDegree - units) / 10 % 10;
            int hundreds = (mDegree - (tens * 10) - units) / 100 % 10;
            unitsText.setVisibility(View.VISIBLE);
            if (hundreds == 0) {
                hundredsText.setVisibility(View.GONE);
                if (tens == 0) {
                    tensText.setVisibility(View.GONE);
                    unitsText.setText(NumberFormat.getInstance().format(units));
                } else {
                    tensText.setVisibility(View.VISIBLE);
                    tensText.setText(NumberFormat.getInstance().format(tens));
                    unitsText.setText(NumberFormat.getInstance().format(units));
                }
                degreeImage.setImageResource(R.drawable.degree);
            } else {
                hundredsText.setVisibility(View.VISIBLE);
                tensText.setVisibility(View.VISIBLE);
                hundredsText.setText(NumberFormat.getInstance().format(hundreds));
                tensText.setText(NumberFormat.getInstance().format(tens));
                unitsText.setText(NumberFormat.getInstance().format(units));
                degreeImage.setImageResource(R.drawable.degree);
            }

            // Every successful update sets the three digit paddings to zero.
            hundredsText.setPadding(0, 0, 0, 0);
            tensText.setPadding(0, 0, 0, 0);
            unitsText.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            LogUtils.d(CLASS_NAME, "updateDegree e=" + e);
        }
    }

    public void updateDegreeTalkback(int degree) {
        LogUtils.i(CLASS_NAME, "<updateDegreeTexTalkback" + ",," + "degree" + ">>" + degree);

        // The plural resource picks its form from the degree, and the direction label text goes in
        // front.
        this.degreeDescription = degreeText.getText() + "," + this.appContext.getResources().getQuantityString(R.plurals.degree_text, degree, degree);
        degreeContainer.setContentDescription(degreeDescription);
        if (talkbackFirst) {
            degreeContainer.announceForAccessibility(degreeDescription);
        }
        talkbackFirst = false;
    }

    public void onDegreeChanged(int degree) {
        // Redraws when the degree changes or when the first value arrives after a resume. The
        // stored degree is updated either way, so a repeated value is skipped next time.
        if (degree != this.degree || needsUpdate) {
            updateDegree(degree);
            updateDirectionText(degree);
            needsUpdate = false;
        }
        this.degree = degree;
    }

    private void showUnstableToast(boolean isAnim) {
        // The stub is preferred while it still exists, and tipLayout is used once the stub has
        // been cleared.
        View view = unstableStub;
        if (view == null) {
            view = tipLayout;
            if (view == null) {
                view = null;
            }
        }
        // Clears the shared flag so other code does not treat a tip that could not be shown as
        // visible.
        if (activity == null || view == null || appContext == null) {
            LogUtils.e(CLASS_NAME, "<viewStubUnstableToast == null>");

            TipState.magneticTipShowing = false;
            return;
        }
        // Making a ViewStub visible inflates its layout, which creates the views that
        // setupTipLayout looks up.
        view.setVisibility(View.VISIBLE);
        if (!isAnim) {
            LogUtils.i(CLASS_NAME, "<Magnetic toast visible not anim>");

            setupTipLayout();
            TipState.magneticTipShowing = true;
            return;
        }
        // Animates tipLayout when it is cached and falls back to the chosen view otherwise.
        View animView = view;
        if (tipLayout != null) {
            animView = tipLayout;
        }
        Animator animatorToast = AnimatorInflater.loadAnimator(activity, R.animator.move_up_layout);
        animatorToast.setTarget(animView);
        View finalAnimView = animView;
        animatorToast.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finalAnimView.setVisibility(View.VISIBLE);
                // A ViewStub can be inflated only once, so later calls skip it and use tipLayout
                // directly.
                unstableStub = null;
                setupTipLayout();
                TipState.magneticTipShowing = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorToast.start();
    }

    public void updateGradienter(float xPitch, float yRoll, float orientation) {
        if (gradienterView == null) {
            return;
        }
        gradienterView.updateAngles(xPitch, yRoll, orientation);
    }

    private void setUnstableTipsListener() {
        LogUtils.d(CLASS_NAME, "<setUnstableTipsListener>");
        unstableTipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(CLASS_NAME, "<onClick>"
                        + " <" + "hasMotionEventMove" + " : >" + " "
                        + motionMoved);

                // A tap asks the activity to check the location setup, unless it followed a drag.
                if (activity != null && !motionMoved) {
                    activity.checkLocationSetup();

                }
            }
        });
        // Registering the touch animation here recomputes the shared touchSlop from this view's
        // height.
        setTouchAnim(unstableTipLayout);
    }

    private void updateUnstableTips() {
        if (activity == null || mainView == null || appContext == null) {
            return;
        }
        // Looks the views up again if missing, for example when they had not been created when
        // initViews ran.
        if (unstableTipLayout == null || unstableTipText == null) {
            unstableTipLayout = mainView.findViewById(R.id.rl_tips_unstable);
            unstableTipText = mainView.findViewById(R.id.tv_tips_text_unstable);
        }
        unstableTipLayout.setVisibility(View.VISIBLE);
        FontUtils.setFontWeight(unstableTipText, "600");

        // The listener and touch animation are registered again on every refresh; each call
        // replaces the previous listener.
        setUnstableTipsListener();

        if (DisplayUtils.isLargeDisplaySize(appContext)) {
            unstableTipLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_4), 0, getResources().getDimensionPixelSize(R.dimen.dp_4));
            unstableTipText.setMaxLines(2);
            unstableTipText.setEllipsize(TextUtils.TruncateAt.END);
        } else if (DisplayUtils.isLargeFontLevel()) {
            unstableTipText.setMaxLines(2);
            unstableTipText.setEllipsize(TextUtils.TruncateAt.END);
        }
        ViewUtils.setNightMode(unstableTipLayout, 0);

        // Status 1 shows the GPS text, 2 the network text and 3 the getting-location text; any
        // other value keeps the previous text and description.
        int locationStatus = activity.getLocationStatus();
        if (locationStatus == 1) {
            unstableTipText.setText(activity.getResources().getString(R.string.text_gps_location));
            unstableTipLayout.setContentDescription(activity.getResources().getString(R.string.text_gps_location));
        } else if (locationStatus == 2) {
            unstableTipText.setText(activity.getResources().getString(R.string.text_network_location));
            unstableTipLayout.setContentDescription(activity.getResources().getString(R.string.text_network_location));
        } else if (locationStatus == 3) {
            unstableTipText.setText(activity.getResources().getString(R.string.text_get_location));
            unstableTipLayout.setContentDescription(activity.getResources().getString(R.string.text_get_location));
        }
    }

    public void updateUnstableStub(boolean isNeedShow) {
        if (!isAdded()) {
            return;
        }
        // A requested magnetic tip takes priority: the location tip is hidden and not refreshed.
        if (unstableShowing && toastStub != null) {
            toastStub.setVisibility(View.GONE);
            return;
        }
        if (activity == null) {
            return;
        }
        if (toastStub == null) {
            return;
        }
        // Showing the stub inflates it on first use, so updateUnstableTips can then find its
        // views.
        toastStub.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        if (isNeedShow) {
            updateUnstableTips();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils.d(CLASS_NAME, "onAttach");
        super.onAttach(activity);
        // Only the cast reference is kept; most other methods check it for null.
        this.activity = (CompassActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(CLASS_NAME, "onCreate");
        // Uses the application context so the cached context outlives the activity.
        appContext = getActivity().getApplicationContext();

        // Inflates with the view pager as the layout-params parent but does not attach the view,
        // so onCreateView can return it later.
        mainView = getActivity().getLayoutInflater().inflate(R.layout.activity_compass, (ViewGroup) getActivity().findViewById(R.id.compass_viewpager), false);
        // Each new fragment instance starts with the shared magnetic-tip flag cleared.
        TipState.magneticTipShowing = false;
        // The order matters: views must be cached before margins are adjusted and before initData
        // writes the digits and applies the screen layout.
        initViews();
        adjustLayoutParams();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(CLASS_NAME, "<-" + "onCreateView" + "->");

        ViewGroup parent = (ViewGroup) mainView.getParent();
        // The view built in onCreate is returned instead of inflating a new one, so every cached
        // view field stays valid.
        return mainView;
    }

    @Override
    public void onDestroy() {
        LogUtils.d(CLASS_NAME, "onDestroy");
        super.onDestroy();
        // Removes the display-focus listener registered in initData before the compass view is
        // released.
        unregisterFocusListener();
        if (compassView != null) {
            compassView.release();
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(CLASS_NAME, "onPause");
        super.onPause();
        if (compassView != null) {
            // Stops drawing and updates, and clearing hideTipToast makes any later heading or
            // direction updates return early.
            compassView.pauseDrawing();
            compassView.stopUpdate();
        }

        hideTipToast = false;
        if (gradienterView != null) {
            gradienterView.stopUpdate();
        }
        if (activity != null) {
            // Tells the activity that its compass timer is no longer running.
            activity.mCompassTimerRunning = false;
        }
    }

    @Override
    public void onResume() {
        LogUtils.i(CLASS_NAME, "onResume");
        super.onResume();
        // Resets the per-resume state: the next degree redraws, the next degree is announced,
        // sensor updates are accepted again and an earlier tap on the tip is forgotten.
        needsUpdate = true;
        talkbackFirst = true;
        hideTipToast = true;
        tipClicked = false;
        // Any tap within 500 ms of resuming is treated as rapid and ignored.
        lastClickTime = System.currentTimeMillis();
        hideLocationLayout();
        // The angle and altitude rows are shown only when a pressure sensor exists; nothing in
        // this class hides them again.
        if (activity != null && activity.getPressureSensor() != null) {
            angleLayout.setVisibility(View.VISIBLE);
            altitudeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setAdaptDoubleSide(boolean isPrimaryScreen) {
        if (degreeContainer == null || compassFrame == null) {
            return;
        }
        LinearLayout.LayoutParams LayoutP = new LinearLayout.LayoutParams(degreeContainer.getLayoutParams());
        RelativeLayout.LayoutParams compassP = new RelativeLayout.LayoutParams(compassFrame.getLayoutParams());
        int topMargin;
        int topMargin2;
        LogUtils.e(CLASS_NAME, "---adaptDoubleSideScreen---isPrimaryScreen--> " + isPrimaryScreen);

        // The primary screen moves both containers down 40 dp. The other screen uses 0 dp for the
        // degree container and -10 dp for the compass frame, which pulls the compass up.
        if (isPrimaryScreen) {
            topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            topMargin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        } else {
            topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
            topMargin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics());
        }
        LayoutP.topMargin = topMargin;
        degreeContainer.setLayoutParams(LayoutP);
        compassP.topMargin = topMargin2;
        compassFrame.setLayoutParams(compassP);
    }

}
