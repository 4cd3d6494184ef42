/*
 * Drives the main compass screen by inflating its layout and turning heading, tilt, location,
 * pressure and altitude values into on-screen text. Those values arrive through the public methods
 * and become split degree digits, a direction word, formatted coordinates and spoken descriptions.
 * Sizes and margins are recomputed from device class, rotation, window size and font level through
 * updateLayoutByWindowMode, both when the view is created and when the configuration changes. Two
 * tip banners, one magnetic and one for unstable location, share a touch-mask animation and
 * compete for the same space, with the magnetic banner taking priority. When the activity has no
 * pressure sensor, altitude comes from satellite data instead, which is started in onResume and
 * stopped in onPause.
 */
package com.vivo.compass.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.compass.truenorth.MagneticAnomalyActivity;
import com.vivo.compass.view.CompassView;
import com.vivo.compass.view.GradienterViewInCompass;
import com.vivo.content.VivoContext;

import popup.GpsHintPopup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gnss.SatelliteSignalCallback;
import gnss.SatelliteSignalManager;

import app.compass.support.Analytics;
import app.compass.support.AppInfoUtils;
import app.compass.support.DeformedManager;
import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.DialogUtil;
import app.compass.support.DimensionUtils;
import app.compass.support.DisplayUtils;
import app.compass.support.FontSizeLimitUtils;
import app.compass.support.GeometryUtils;
import app.compass.support.Logger;
import app.compass.support.MultiWindowUtils;
import util.NightModeManager;
import app.compass.support.PermissionUtils;
import app.compass.support.SpUtils;
import util.UserPlanUtils;
import app.compass.support.ViewLayoutUtils;

/**
 * The host must be a CompassActivity, since onAttach casts to it. Lifecycle order matters:
 * onAttach sets mActivity, onCreate sets mAppContext, and onCreateView looks up the views before
 * any layout method runs.
 */
public class CompassFragment extends Fragment {
    private static final String TAG = "CompassFragment";

    /**
     * Translucent overlay shared by both tip banners. setMaskedView creates it once and re-adds it
     * to mContentView for whichever banner last got the touch effect, and updateTipStub removes it
     * when the unstable tip hides.
     */
    View maskView;

    private View rootView;

    /**
     * Pixel radius that scales the tilt readings in onSensorValues. initData sets it before any
     * sensor value is processed.
     */
    private int mRadius;

    private CompassView mCompassView;

    private TextView mDegreeHundredsText;
    private TextView mDegreeTensText;
    private TextView mDegreeOnesText;
    private TextView mDegreeSymbolText;

    private TextView mDirectionText;

    private TextView mLatitudeLabel;
    private TextView mLatitudeValueText;
    private LinearLayout mLatitudeLayout;

    private TextView mLongitudeLabel;
    private TextView mLongitudeValueText;
    private LinearLayout mLongitudeLayout;

    /**
     * Copied from mRawPoint only after updateRotation succeeds, so it holds the last point the
     * compass view accepted.
     */
    private Point mSmoothedPoint;
    private Point mRawPoint;
    private GpsHintPopup mGpsHintPopup;
    /**
     * Time of the previous tap in milliseconds, used by isRapidClick. onResume and
     * setTipLayoutListener reset it to now, so a tap within 300 ms of either one counts as rapid.
     */
    private long mLastTapTime;

    /**
     * True only between onResume and onPause. While it is false, onSensorValues stops drawing and
     * updateDirectionText returns early.
     */
    private boolean isResumed = false;
    /**
     * Set by a real tap on the magnetic tip. When an animated hide ends with it set, the anomaly
     * screen opens instead of the banner going away. onResume clears it.
     */
    private boolean mIsTipClicked = false;
    private float mTouchDownY = 0.0f;
    /**
     * Set when a drag on a tip banner goes down more than half the banner's height. Both tip click
     * handlers then ignore the click.
     */
    private boolean mHasMotionMoved = false;

    /**
     * Becomes true when the mask fade-out finishes, so later events in the same gesture do not
     * restart it. Each ACTION_DOWN resets it.
     */
    private boolean mIsAnimatorUpEnd = false;
    /**
     * Half the touched banner's height in pixels. A downward drag longer than this turns a tap
     * into a drag.
     */
    private float mHalfHeight;
    /**
     * Rebuilt by setMaskedView for each banner. Both animate the alpha of maskView.
     */
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private CompassActivity mActivity;
    private TextView mCityText;
    private RelativeLayout mMagneticToastLayout;
    private TextView mMagneticToastText;
    private LinearLayout mPressureLayout;
    private LinearLayout mAltitudeLayout;
    private TextView mSecondaryText;
    private TextView mPressureText;
    private TextView mAltitudeText;
    private TextView mAltitudeValueText;
    private String mAltitudeDescription;

    /**
     * Stays set until the animated show of the magnetic tip ends; the end handler nulls it so
     * later shows act on the inflated layout.
     */
    private ViewStub mMagneticViewStub;
    private RelativeLayout mUnstableToastLayout;
    private TextView mUnstableToastText;
    private ViewStub mUnstableToastStub;
    private ConstraintLayout mMainView;
    private FrameLayout mToastContainer;
    /**
     * Cached once in initResources; formatCoordinate reads it to decide whether a negative
     * coordinate gets a minus sign.
     */
    private boolean mIsLeftToRight = false;
    private double mLatitude;
    private double mLongitude;
    /**
     * Last degree passed to onDegreeChanged. It starts at 0, which initData displays before any
     * reading arrives.
     */
    private int mLastDegree;
    private float mAzimuth;
    private Context mAppContext;
    private String mLongitudeString;
    private String mLatitudeString;
    /**
     * Forces the next onDegreeChanged to redraw even when the degree has not changed. onResume
     * sets it again.
     */
    private boolean mIsFirstDegreeUpdate = true;
    private String mPressureValueString;
    private String mPressureLabel;
    private String mAltitudeLabel;

    private String mDegreeDescription;
    /**
     * Display rotation from Display.getRotation, 0 to 3. The layout code treats 1 and 3, the
     * quarter-turn rotations, as landscape.
     */
    private int mRotation = 0;
    private NestedScrollView mScrollView;
    /**
     * Set only through setSeaPressure and used only in the analytics report in updateAltitude.
     */
    private float mSeaPressure;
    private LinearLayout mCompassContainer;

    private Guideline mGuideLineOne;

    private GradienterViewInCompass mGradientViewInCompass;

    /**
     * Read once in onCreateView from FontSizeLimitUtils. When it is true, the layout methods
     * choose larger margins, padding and text limits.
     */
    private boolean mIsMaxFourLevel = false;
    private boolean mIsFoldable = false;
    /**
     * These two flags record which tip is meant to be showing. updateToastLayout and setToastTips
     * read both, and a set magnetic flag suppresses the unstable tip.
     */
    private boolean mIsMagneticToastShow = false;
    private boolean mIsTipToastShow = false;
    private ConstraintLayout mContentView;
    /**
     * Window size in dp from the configuration. Only changeMultiView refreshes these, so
     * updateToastLayout sees current values only after changeMultiView has run.
     */
    private int mMulScreenHeightDp = 0;
    private int mMulScreenWidthDp = 0;
    private ConstraintLayout mdegreeLayout;
    private MultiDisplayManager mMultiDisplayManager;
    private MultiDisplayManager.FocusDisplayListener mFocusDisplayListener;
    /**
     * Display id from the multi-display service. adaptDoubleSideScreen treats id 0 as the primary
     * screen.
     */
    private int mFocusedDisplayId;
    private Drawable mWarningDrawable;
    /**
     * Built at most once per fragment instance by showGpsWeakTip.
     */
    private Dialog mGpsDialog;
    /**
     * Created once by initAltitudeListener and registered with SatelliteSignalManager; onDestroy
     * drops the reference.
     */
    private SatelliteSignalCallback mAltitudeListener;

    /**
     * Read in onCreateView; initDegreeWidth uses it for non-pad large displays.
     */
    private boolean mHasCutoutScreen = false;
    /**
     * Starts true, so satellite altitude is shown until a callback reports the signal as invalid.
     * It also gates the weak-signal popup in showGpsWeakHint.
     */
    private boolean mIsSatelliteSignalValid = true;

    /**
     * Undoes initFocusDisplayListener under the same product check. The null checks cover a
     * registration that threw before the fields were set, and any exception from the service is
     * only logged.
     */
    private void unregisterFocusListener() {
        if (FtBuild.getProductName().contains(DeviceConfig.DUAL_DISPLAY_PRODUCT)
                && mMultiDisplayManager != null && mFocusDisplayListener != null) {
            try {
                mMultiDisplayManager.unregisterFocusDisplayListener(mFocusDisplayListener);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    /**
     * Plays the inflated hide animator on the magnetic tip. When the animation ends, the banner
     * either stays while the anomaly screen opens, after a tap, or becomes GONE. The shared
     * showing flag is cleared at the end in both cases.
     */
    private void hideToastAnimated() {
        if (mActivity == null || mMagneticToastLayout == null) {
            Logger.e(TAG, "<layoutUnstableToast == null>");
            return;
        }
        Animator visibleToAnimator = AnimatorInflater.loadAnimator(mActivity, 2130837569);
        visibleToAnimator.setTarget(mMagneticToastLayout);
        visibleToAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A tapped tip is left visible and replaced by the anomaly screen rather than
                // hidden.
                if (mIsTipClicked) {
                    startMagneticActivity();
                } else {
                    mMagneticToastLayout.setVisibility(View.GONE);
                }
                DeviceConfig.sMagneticToastShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        visibleToAnimator.start();
    }

    /**
     * Chooses between the compact layouts in changeMultiView and the full-window layout. Both
     * callers refresh mRotation first, because both paths read it.
     */
    private void updateLayoutByWindowMode() {
        if (mActivity.isInMultiWindowMode() || MultiWindowUtils.isSmallWindowMode(mAppContext)) {
            changeMultiView();
        } else {
            layoutNormalMultiView();
        }
    }

    /**
     * Satellite altitude is used only when the activity has no pressure sensor. The callback is
     * created once and reused. Registration also needs the GNSS altitude feature, and onResume and
     * onPause start and stop the manager under the same conditions.
     */
    private void initAltitudeListener() {
        Logger.d(TAG, "initListener");
        if (mActivity != null && mActivity.getPressureSensor() == null) {
            if (mAltitudeListener == null) {
                mAltitudeListener = new SatelliteSignalCallback() {
                    @Override
                    public void onAltitudeChanged(double altitude) {
                        Logger.d(TAG, "initAltitudeListener onAltitudeReceived altitude="
                                + altitude);
                        // The conditions are checked again on every callback, not only at
                        // registration. Readings that arrive while the signal is flagged invalid
                        // are dropped, so the text placed by updateGpsAltitude stays.
                        if (mActivity != null && mActivity.getPressureSensor() == null
                                && mIsSatelliteSignalValid) {
                            updateAltitude((float) altitude);
                        }
                    }

                    @Override
                    public void onSignalStateChanged(boolean isSatelliteSignalValid) {
                        Logger.d(TAG, "initAltitudeListener onSatelliteStatusChanged "
                                + "isSatelliteSignalValid=" + isSatelliteSignalValid);
                        if (mActivity != null && mActivity.getPressureSensor() == null) {
                            // The flag is stored before updateGpsAltitude runs, so showGpsWeakHint
                            // and later altitude callbacks see the new state.
                            mIsSatelliteSignalValid = isSatelliteSignalValid;
                            updateGpsAltitude(isSatelliteSignalValid);
                        }
                    }
                };
            }
            if (mActivity.getPressureSensor() == null && AppInfoUtils.isGnssAltitudeEnabled()) {
                SatelliteSignalManager.getInstance().registerCallback(mAltitudeListener);
            }
        }
    }

    /**
     * The compass and level views get one shared set of centered, wrap-height layout params. Only
     * a device that is neither fold nor pad, in multi-window at rotation 1 or 3, uses the fixed
     * dimension; every other case takes its width from DisplayUtils.
     */
    private void initCompassViewWidth() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if ((mRotation == 1 || mRotation == 3)
                && !DeviceUtils.isFoldDevice(mAppContext)
                && MultiWindowUtils.isMulti()
                && !DeviceUtils.isPad()) {
            Logger.i(TAG, "initCompassViewWidth  mRotation : " + mRotation);
            params.width = mAppContext.getResources().getDimensionPixelSize(2131165429);
        } else {
            Logger.i(TAG, "initCompassViewWidth else ");
            params.width = DisplayUtils.getCompassViewWidth(mAppContext);
        }
        params.gravity = Gravity.CENTER;
        mCompassView.setLayoutParams(params);
        mGradientViewInCompass.setLayoutParams(params);
    }

    /**
     * Runs after initResources, because updateDegreeText needs the digit views. With mLastDegree
     * still 0, the display starts as a single 0 digit and the degree sign. On the dual-display
     * product, the focused display read by initFocusDisplayListener sets the first margins.
     */
    private void initData() {
        Logger.d("TAG", "initData");
        mSmoothedPoint = new Point(0, 0);
        mRawPoint = new Point(0, 0);
        mRadius = getResources().getDimensionPixelSize(2131165364);
        updateDegreeText(mLastDegree);
        initFocusDisplayListener();
        if (FtBuild.getProductName().contains(DeviceConfig.DUAL_DISPLAY_PRODUCT)) {
            adaptDoubleSideScreen(mFocusedDisplayId == 0);
        }
    }

    /**
     * Maps a heading to one of eight direction strings. Each string covers a 45-degree range
     * centered on a multiple of 45, and the first range wraps across 0 and 360. Example: 30 gives
     * which 1.33 and the second string; 100 gives 4.44 and the third; 350 gives 15.56 and the
     * first. A heading outside 0 to 360 matches no branch and sets an empty string.
     */
    private void updateDirectionText(float degree) {
        if (!isAdded() || !isResumed) {
            return;
        }

        // one sector per 22.5 degrees
        float which = degree / 22.5f;
        try {
            String oriDirection = (String) mDirectionText.getText();
            String direction = "";
            // Inclusive and exclusive bounds alternate so that boundary values fall on one side.
            // Example: 67.5 degrees gives which exactly 3, which lands in the second range, not
            // the third.
            if ((which >= 0 && which < 1) || (which > 15 && which <= 16)) {
                direction = getString(2131820816);
            } else if (which >= 1 && which <= 3) {
                direction = getString(2131820817);
            } else if (which > 3 && which < 5) {
                direction = getString(2131820665);
            } else if (which >= 5 && which <= 7) {
                direction = getString(2131820894);
            } else if (which > 7 && which < 9) {
                direction = getString(2131820893);
            } else if (which >= 9 && which <= 11) {
                direction = getString(2131820895);
            } else if (which > 11 && which < 13) {
                direction = getString(2131820931);
            } else if (which >= 13 && which <= 15) {
                direction = getString(2131820818);
            }

            // Writes only when the word changes, avoiding a setText call on every heading update.
            if (!direction.equals(oriDirection)) {
                mDirectionText.setText(direction);
            }
        } catch (Exception e) {
            Logger.d(TAG, "updateDirectionText e=" + e);
        }
    }

    /**
     * Adjusts top margins in three cases: large font levels on non-pad devices, cutout screens
     * with large displays, and pads at a large font level. Under the large font level, large
     * displays, fold devices or a pressure sensor take the compact margins; the pressure-sensor
     * case also moves the city text. Other phones give the main view one larger margin. The final
     * pad rule runs regardless of the first two branches.
     */
    private void initDegreeWidth() {

        if (mIsMaxFourLevel) {
            setOtherFontSize();
            if (!DeviceUtils.isPad()) {

                Logger.d(TAG, "<initDegreeWidth--LayoutParams>");
                if (DisplayUtils.isLargeDisplay() || DeviceUtils.isFoldDevice(mAppContext)
                        || (mActivity != null && mActivity.getPressureSensor() != null)) {
                    if (mActivity != null && mActivity.getPressureSensor() != null) {
                        setTopMargin(mMainView, getResources().getDimensionPixelSize(2131165410));
                        setTopMargin(mCityText, getResources().getDimensionPixelSize(2131165410));
                    } else {
                        setTopMargin(mMainView, 0);
                    }
                    setTopMargin(mLatitudeValueText, getResources().getDimensionPixelSize(2131165636));
                    setTopMargin(mLongitudeValueText, getResources().getDimensionPixelSize(2131165636));
                    setTopMargin(mPressureText, getResources().getDimensionPixelSize(2131165636));
                    setTopMargin(mAltitudeValueText, getResources().getDimensionPixelSize(2131165636));
                    if (mIsFoldable) {
                        setTopMargin(mToastContainer, getResources().getDimensionPixelSize(2131165442));
                    }
                } else {
                    setTopMargin(mMainView, getResources().getDimensionPixelSize(2131165409));

                    // On foldables outside Chinese locales, the toast container gets its own
                    // margin; in Chinese it keeps whatever margin it had.
                    if (mIsFoldable && !"zh".equals(Locale.getDefault().getLanguage())) {
                        setTopMargin(mToastContainer, getResources().getDimensionPixelSize(2131165440));
                    }
                }
            }
        } else if (!DeviceUtils.isPad() && mHasCutoutScreen && DisplayUtils.isLargeDisplay()) {
            setTopMargin(mdegreeLayout, getResources().getDimensionPixelSize(2131165341));
            setTopMargin(mMainView, getResources().getDimensionPixelSize(2131165406));
        }
        if (DeviceUtils.isPad() && FontSizeLimitUtils.isLargeFontLevel()) {
            setTopMargin(mToastContainer, getResources().getDimensionPixelSize(2131165432));
            setTopMargin(mdegreeLayout, getResources().getDimensionPixelSize(2131165331));
        }
    }

    /**
     * Compact fold layout that changeMultiView uses for windows at least 400 dp tall but narrower
     * than 260 dp. It zeroes the bottom margins of the degree row and main view and applies one
     * size set to the direction, digits, city and all location and sensor rows.
     */
    private void initFoldOneLayout() {
        Logger.d(TAG, "initMultiLeverFoldOne ");
        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                getResources().getDimensionPixelSize(2131165421));
        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                getResources().getDimensionPixelSize(2131165332));
        ViewLayoutUtils.setMarginBottom(mdegreeLayout, 0);
        ViewLayoutUtils.setMarginBottom(mMainView, 0);

        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165549));

        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165385));

        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165657));

        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
    }

    /**
     * Fold layout for windows 340 to 399 dp tall. Its direction and digit sizes match
     * initFoldTwoLayout; it differs by zeroing the city margin, leaving the main view's margin
     * alone and using its own degree-row margin.
     */
    private void initFoldThreeLayout() {
        Logger.d(TAG, "initMultiLeverFoldThree ");
        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                getResources().getDimensionPixelSize(2131165422));
        ViewLayoutUtils.setMarginTop(mCityText, 0);
        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                getResources().getDimensionPixelSize(2131165335));
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165547));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165385));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165657));

        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));

        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
    }

    /**
     * Fold layout for the remaining fold windows: 260 to 359 dp wide, or any width from 260 dp at
     * the maximum font level. The main view gets a top margin only at that font level.
     */
    private void initFoldTwoLayout() {
        Logger.d(TAG, "initMultiLeverFoldTwo ");
        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                getResources().getDimensionPixelSize(2131165422));

        if (mIsMaxFourLevel) {
            ViewLayoutUtils.setMarginTop(mMainView,
                    getResources().getDimensionPixelSize(2131165412));
        }

        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                getResources().getDimensionPixelSize(2131165333));
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165547));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165344));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165385));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165657));

        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));

        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165362));
    }

    /**
     * Phone layout for windows 420 to 529 dp tall, or any small-window mode. Unlike the two-level
     * layout, it keeps a top margin on the city text and gives the city, location and sensor rows
     * one shared size.
     */
    private void initThreeLevelLayout() {
        Logger.d(TAG, "initMultiLeverThree, isMaxFourLevel: " + mIsMaxFourLevel);
        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                getResources().getDimensionPixelSize(2131165426));
        ViewLayoutUtils.setMarginTop(mCityText,
                mAppContext.getResources().getDimensionPixelSize(2131165654));
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165550));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165347));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165347));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165347));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165386));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));

        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));

    }

    /**
     * Shortest layout level, used for phone windows under 420 dp tall and fold windows under 340
     * dp tall. The toast bottom margin depends on the font level, and the degree-row margin
     * depends on rotation.
     */
    private void initTwoLevelLayout(boolean isFoldLayout) {
        Logger.d(TAG, "initMultiLeverTwo,isMaxFourLevel: " + mIsMaxFourLevel);
        if (mIsMaxFourLevel) {
            ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                    getResources().getDimensionPixelSize(2131165423));
        } else {
            ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                    getResources().getDimensionPixelSize(2131165425));
        }
        ViewLayoutUtils.setMarginTop(mCityText, 0);

        if (mRotation == 1 || mRotation == 3) {
            ViewLayoutUtils.setMarginTop(mdegreeLayout,
                    getResources().getDimensionPixelSize(2131165336));
        } else {
            ViewLayoutUtils.setMarginTop(mdegreeLayout,
                    getResources().getDimensionPixelSize(2131165337));
        }
        ViewLayoutUtils.setMarginTop(mMainView,
                getResources().getDimensionPixelSize(2131165412));
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165549));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165346));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165385));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165657));

        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165361));
    }

    /**
     * Sets the gap between the tip container and the content for the current window size. Each
     * device class splits by dp thresholds. In several branches a visible tip pushes mContentView
     * down, while with no tip the gap moves onto the toast container. Windows outside every
     * threshold keep their previous margins, and the tip text size is chosen last.
     */
    private void updateToastLayout() {
        if (mToastContainer == null) {
            return;
        }
        Logger.d(TAG, "initMutilToastShow mMulScreenHeightDp ： " + mMulScreenHeightDp
                + ", mMulScreenWidthDp : " + mMulScreenWidthDp + ", isTipToastShow : "
                + mIsTipToastShow + ", isMagneticToastShow : " + mIsMagneticToastShow);

        // Bottom padding and nested scrolling are enabled first, so the content can scroll in
        // every branch below.
        setScrollBelowToast();

        // Fold thresholds mirror changeMultiView: under 400 dp tall; under 260 dp wide; 360 to 459
        // dp wide without the maximum font level; and the rest. Widths of 460 dp and up without
        // the maximum font level change nothing here.
        if (DeviceUtils.isFoldDevice(mAppContext)) {
            if (mMulScreenHeightDp < 400) {
                ViewLayoutUtils.setMarginTop(mContentView, 0);
            } else if (mMulScreenWidthDp < 260) {
                if (!mIsTipToastShow && !mIsMagneticToastShow) {
                    ViewLayoutUtils.setMarginTop(mContentView, 0);
                    ViewLayoutUtils.setMarginTop(mToastContainer,
                            getResources().getDimensionPixelSize(2131165433));
                } else {
                    ViewLayoutUtils.setMarginTop(mContentView,
                            getResources().getDimensionPixelSize(2131165445));
                    ViewLayoutUtils.setMarginTop(mToastContainer,
                            getResources().getDimensionPixelSize(2131165436));
                }
            } else if (mMulScreenWidthDp >= 360 && !mIsMaxFourLevel) {
                if (mMulScreenWidthDp < 460) {
                    if (!mIsTipToastShow && !mIsMagneticToastShow) {
                        ViewLayoutUtils.setMarginTop(mContentView, 0);
                        if (MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                            ViewLayoutUtils.setMarginTop(mToastContainer,
                                    getResources().getDimensionPixelSize(2131165439));
                        } else {
                            ViewLayoutUtils.setMarginTop(mToastContainer,
                                    getResources().getDimensionPixelSize(2131165435));
                        }
                    } else {
                        ViewLayoutUtils.setMarginTop(mContentView,
                                getResources().getDimensionPixelSize(2131165445));
                        ViewLayoutUtils.setMarginTop(mToastContainer,
                                getResources().getDimensionPixelSize(2131165438));
                    }
                }
            } else {
                if (!mIsTipToastShow && !mIsMagneticToastShow) {
                    ViewLayoutUtils.setMarginTop(mContentView, 0);
                    if (MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                        ViewLayoutUtils.setMarginTop(mToastContainer,
                                getResources().getDimensionPixelSize(2131165439));
                    } else {
                        ViewLayoutUtils.setMarginTop(mToastContainer,
                                getResources().getDimensionPixelSize(2131165434));
                    }
                } else {
                    ViewLayoutUtils.setMarginTop(mContentView,
                            getResources().getDimensionPixelSize(2131165445));
                    ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                }
            }
        } else {
            // A pad puts a margin on the toast container only when no tip shows. It then sizes the
            // degree row and main view by how the window compares with half of sMaxScreenSizeDp.
            if (DeviceUtils.isPad()) {
                if (!mIsTipToastShow && !mIsMagneticToastShow) {
                    ViewLayoutUtils.setMarginTop(mContentView, 0);
                    ViewLayoutUtils.setMarginTop(mToastContainer,
                            getResources().getDimensionPixelSize(2131167300));
                } else {
                    ViewLayoutUtils.setMarginTop(mContentView, 0);
                    ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                }
                // In rotation 0 or 2 the height decides. Example with sMaxScreenSizeDp of 1200:
                // heights up to 500 dp take the first set, up to 700 dp the second, taller ones
                // the third. In rotation 1 or 3 the width decides, with the upper band at half
                // plus 120, and only the main view's bottom margin changes between bands.
                if (mRotation == 0 || mRotation == 2) {
                    if (mMulScreenHeightDp <= CompassActivity.sMaxScreenSizeDp / 2 - 100) {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167310));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167296));
                    } else if (mMulScreenHeightDp <= CompassActivity.sMaxScreenSizeDp / 2 + 100) {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167311));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167296));
                    } else {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167312));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167297));
                    }

                } else {
                    if (mMulScreenWidthDp <= CompassActivity.sMaxScreenSizeDp / 2 - 100) {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167313));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167298));
                        ViewLayoutUtils.setMarginBottom(mMainView,
                                getResources().getDimensionPixelSize(2131167315));

                    } else if (mMulScreenWidthDp <= CompassActivity.sMaxScreenSizeDp / 2 + 120) {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167313));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167298));
                        ViewLayoutUtils.setMarginBottom(mMainView,
                                getResources().getDimensionPixelSize(2131167316));

                    } else {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131167313));
                        ViewLayoutUtils.setMarginTop(mMainView,
                                getResources().getDimensionPixelSize(2131167298));
                        ViewLayoutUtils.setMarginBottom(mMainView,
                                getResources().getDimensionPixelSize(2131167317));
                    }
                }

            } else {
                // Phones split at 420 and 500 dp of height, and small-window mode always takes the
                // second branch once it is at least 420 dp tall. In the short branch, rotation 1
                // or 3 or a landscape device keeps the tip flush at the top.
                if (mMulScreenHeightDp < 420) {
                    if (!mIsTipToastShow && !mIsMagneticToastShow) {
                        if (mRotation == 1 || mRotation == 3 || DeviceUtils.isLandscapeDevice()) {
                            ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                        } else {
                            ViewLayoutUtils.setMarginTop(mToastContainer,
                                    getResources().getDimensionPixelSize(2131165445));
                        }
                        ViewLayoutUtils.setMarginTop(mContentView, 0);
                    } else {
                        ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                        if (mRotation == 1 || mRotation == 3 || DeviceUtils.isLandscapeDevice()) {
                            ViewLayoutUtils.setMarginTop(mContentView, 0);
                        } else if (mMulScreenHeightDp < 320 && mIsMaxFourLevel) {
                            ViewLayoutUtils.setMarginTop(mContentView, 0);
                        } else {
                            ViewLayoutUtils.setMarginTop(mContentView, getResources().getDimensionPixelSize(2131167427));
                        }
                    }

                } else if (mMulScreenHeightDp < 500
                        || MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                    if (!mIsTipToastShow && !mIsMagneticToastShow) {
                        ViewLayoutUtils.setMarginTop(mContentView, 0);
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131165338));
                        ViewLayoutUtils.setMarginTop(mToastContainer,
                                getResources().getDimensionPixelSize(2131165445));
                    } else {
                        if (MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                            ViewLayoutUtils.setMarginTop(mContentView, 0);
                            ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                            ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                    getResources().getDimensionPixelSize(2131165340));
                        } else {
                            ViewLayoutUtils.setMarginTop(mContentView,
                                    getResources().getDimensionPixelSize(2131165445));
                            ViewLayoutUtils.setMarginTop(mToastContainer, 0);
                            ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                    getResources().getDimensionPixelSize(2131165339));
                        }
                    }
                }
            }
        }
        // Windows under 320 dp tall at the maximum or a large font level get the alternate tip
        // text size. Either tip text view may be null when its view was not found, hence the
        // checks.
        if (mMulScreenHeightDp < 320 && (mIsMaxFourLevel || FontSizeLimitUtils.isLargeFontLevel())) {
            if (mMagneticToastText != null) {
                mMagneticToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167393));
            }
            if (mUnstableToastText != null) {
                mUnstableToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167393));
            }

        } else {
            if (mMagneticToastText != null) {
                mMagneticToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167392));
            }
            if (mUnstableToastText != null) {
                mUnstableToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167392));
            }
        }
    }

    /**
     * Full-window layout applied by layoutNormalMultiView. The toast bottom margin gains 40 px
     * when DeviceUtils.isOverseas is true. Tip text size follows the font level, and the location
     * and sensor rows share the city's size.
     */
    private void initNormalLayout() {
        Logger.d(TAG, "initNormalLever ");
        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                getResources().getDimensionPixelSize(2131165413)
                        + (DeviceUtils.isOverseas() ? 40 : 0));
        ViewLayoutUtils.setMarginBottom(mdegreeLayout,
                getResources().getDimensionPixelSize(2131167389));
        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                getResources().getDimensionPixelSize(2131165330));
        ViewLayoutUtils.setMarginTop(mMainView,
                getResources().getDimensionPixelSize(2131165407));
        ViewLayoutUtils.setMarginTop(mCityText,
                mAppContext.getResources().getDimensionPixelSize(2131165654));
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165546));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165343));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165343));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165343));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165383));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131165656));
        if (mMagneticToastText != null) {
            if (mIsMaxFourLevel) {
                mMagneticToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167394));
            } else {
                mMagneticToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167392));
            }
        }
        if (mUnstableToastText != null) {
            if (mIsMaxFourLevel) {
                mUnstableToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167394));
            } else {
                mUnstableToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mAppContext.getResources().getDimensionPixelSize(2131167392));
            }
        }
        DeviceUtils.isPad();
    }

    /**
     * Pad-only text sizes. It runs after the other layout methods, so its sizes override theirs;
     * here the degree sign uses the same size as the digits.
     */
    private void initPadViewSize() {
        Logger.d(TAG, "initPadViewSize, isMaxFourLevel: " + mIsMaxFourLevel);
        if (!DeviceUtils.isPad()) {
            return;
        }
        mDirectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167302));
        mDegreeHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167294));
        mDegreeTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167294));
        mDegreeOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167294));
        mDegreeSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167294));
        mCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));

        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mAppContext.getResources().getDimensionPixelSize(2131167293));

        if (mMagneticToastText != null) {
            mMagneticToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mAppContext.getResources().getDimensionPixelSize(2131167392));
        }
        if (mUnstableToastText != null) {
            mUnstableToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mAppContext.getResources().getDimensionPixelSize(2131167392));
        }
    }

    /**
     * Looks up every view the fragment updates and must run before any other init or layout
     * method, since those use these fields directly. Nested scrolling starts disabled;
     * setScrollBelowToast turns it on when a tip needs the room.
     */
    private void initResources() {
        Logger.d(TAG, "initResource");
        mPressureLabel = getString(2131820678);
        mAltitudeLabel = getString(2131820586);
        mContentView = rootView.findViewById(2131297031);
        mScrollView = rootView.findViewById(2131296415);
        mScrollView.setNestedScrollingEnabled(false);

        mMagneticViewStub = rootView.findViewById(2131297032);
        mUnstableToastStub = rootView.findViewById(2131297033);
        mUnstableToastLayout = rootView.findViewById(2131296601);
        mUnstableToastText = rootView.findViewById(2131296974);
        mMagneticToastLayout = rootView.findViewById(2131296600);
        mMagneticToastText = rootView.findViewById(2131296972);
        mCompassContainer = rootView.findViewById(2131296595);

        mCompassView = rootView.findViewById(2131296422);
        mDegreeHundredsText = rootView.findViewById(2131296414);
        mDegreeTensText = rootView.findViewById(2131296418);
        mDegreeOnesText = rootView.findViewById(2131296420);
        mDegreeSymbolText = rootView.findViewById(2131296416);
        mDirectionText = rootView.findViewById(2131296475);
        mLatitudeValueText = rootView.findViewById(2131296589);
        mLongitudeValueText = rootView.findViewById(2131296621);
        mLatitudeLabel = rootView.findViewById(2131296588);
        mLongitudeLabel = rootView.findViewById(2131296620);
        mMainView = rootView.findViewById(2131296421);
        mToastContainer = rootView.findViewById(2131296423);
        mPressureLayout = rootView.findViewById(2131296529);
        mAltitudeLayout = rootView.findViewById(2131296334);
        mLongitudeLayout = rootView.findViewById(2131296619);
        mLatitudeLayout = rootView.findViewById(2131296587);
        mAltitudeText = rootView.findViewById(2131296333);
        mSecondaryText = rootView.findViewById(2131296528);
        mPressureText = rootView.findViewById(2131296530);
        mAltitudeValueText = rootView.findViewById(2131296335);
        // Both drawing views get the same update period and deform mode 0.
        mCompassView.setUpdatePeriod(10L);
        DeformedManager.setDeformMode(mCompassView, 0);
        mCityText = rootView.findViewById(2131296618);
        mGradientViewInCompass = rootView.findViewById(2131296538);
        DeformedManager.setDeformMode(mGradientViewInCompass, 0);
        mGradientViewInCompass.setUpdatePeriod(10L);
        mGuideLineOne = rootView.findViewById(com.vivo.compass.R.id.guideline);
        // Needs mGuideLineOne, found just above, and mAppContext, set in onCreate.
        updateGuidelinePercent();

        // Hands the activity's message handler to the compass view when an activity is attached.
        if (mActivity != null) {
            mCompassView.setHandler(mActivity.getMessageHandler());
        }
        mIsLeftToRight = DisplayUtils.isLeftToRight();
        mdegreeLayout = rootView.findViewById(2131296413);

        if (DeviceUtils.isPad()) {
            DisplayUtils.setFontWeight(mDegreeHundredsText, 55);
            DisplayUtils.setFontWeight(mDegreeTensText, 55);
            DisplayUtils.setFontWeight(mDegreeOnesText, 55);
        }
    }

    /**
     * Returns true when this call comes within 300 ms of the previous one. It always records the
     * current time, so each tap restarts the window. Example: taps at 1000 and 1250 ms make the
     * second one rapid; a tap at 1600 ms is then 350 ms later and is not.
     */
    private boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastTapTime;
        boolean isClick = timeD <= 300;
        mLastTapTime = time;
        return isClick;
    }

    /**
     * Repeated reports for the same display are ignored; only a change re-applies the margins.
     */
    private void onFocusedDisplayChanged(int focusedDisplayId) {
        if (mFocusedDisplayId != focusedDisplayId) {
            mFocusedDisplayId = focusedDisplayId;
            adaptDoubleSideScreen(focusedDisplayId == 0);
        }
    }

    /**
     * Runs the focus change on the UI thread, because it touches views. With no activity attached,
     * the report is dropped.
     */
    private void postFocusedDisplay(int focusedDisplayId) {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> onFocusedDisplayChanged(focusedDisplayId));
    }

    /**
     * Counts as a real tap only if the gesture did not become a drag and did not follow another
     * tap within 300 ms. Phones open the anomaly screen at once and pads ask the activity to show
     * it; on other device types only the analytics event and the clicked flag result.
     */
    private void onMagneticTipClick(View view) {
        boolean isRapid = isRapidClick();
        if (!mHasMotionMoved && !isRapid) {
            mIsTipClicked = true;
            Analytics.onEvent("A105|13|2|10", null);
            if (DeviceUtils.isPhone()) {
                startMagneticActivity();
            } else if (DeviceUtils.isPad()) {
                if (mActivity != null) {
                    mActivity.showMagneticAnomaly(false);
                }
            }
            return;
        }
        Logger.e(TAG, "onClick return hasMotionEventMove : " + mHasMotionMoved + ", flag : " + isRapid);
    }

    /**
     * Opens the location tips dialog unless the gesture was a drag. Unlike the magnetic tip, there
     * is no rapid-tap filter.
     */
    private void onUnstableTipClick(View view) {
        Logger.d(TAG, "<onClick> <hasMotionEventMove : > " + mHasMotionMoved);
        if (mActivity != null && !mHasMotionMoved) {
            mActivity.showLocationTipsDialog();
        }
    }

    /**
     * The signal is checked again when the delayed call fires, because it may have recovered
     * during the 150 ms wait.
     */
    private void showGpsWeakHint() {
        if (mGpsHintPopup != null && !mIsSatelliteSignalValid) {
            mGpsHintPopup.showAtAnchor(mAltitudeText, 0, -DimensionUtils.dp2px(mAppContext, 6.0f));
        }
    }

    /**
     * Delays the popup by 150 ms after a tap on the altitude row; the clicked view is not used.
     */
    private void scheduleGpsHint(View view) {
        mAltitudeLayout.postDelayed(this::showGpsWeakHint, 150L);
    }

    /**
     * Confirming the first weak-signal dialog stores the preference, so later calls to
     * showGpsWeakTip take the popup path.
     */
    private static void onGpsDialogConfirm(Activity activity, DialogInterface di, int i) {
        SpUtils.putBoolean(activity, "compass_gps_signal_weak_first_hint", true);
    }

    /**
     * Full-window path, and its order matters. Widths come first, then scroll padding from the tip
     * text, then normal sizes and margins, which initDegreeWidth and initPadViewSize override for
     * large fonts and pads. Both drawing views get display mode 0. When called from
     * onConfigurationChanged, updateGuidelinePercent replaces the 0.73 guideline right afterward.
     */
    private void layoutNormalMultiView() {
        Logger.d(TAG, "<normalMultiView>");
        ViewLayoutUtils.setMarginTop(mContentView, 0);
        initCompassViewWidth();
        setToastTips();
        initNormalLayout();
        initDegreeWidth();
        initPadViewSize();
        mCompassView.setMultiLever(0, mRotation);
        mGradientViewInCompass.setDisplayMode(0, mRotation);
        mGuideLineOne.setGuidelinePercent(0.73f);

    }

    /**
     * Acts only on the dual-display product. It reads the focused display before registering, so
     * initData can apply margins for that screen at once. A failure from the service is logged and
     * leaves the fields as far as they were set.
     */
    private void initFocusDisplayListener() {
        if (!FtBuild.getProductName().contains(DeviceConfig.DUAL_DISPLAY_PRODUCT)) {
            return;
        }
        try {
            mFocusDisplayListener = (focusedDisplayId) -> postFocusedDisplay(focusedDisplayId);
            mMultiDisplayManager =
                    (MultiDisplayManager) mAppContext.getSystemService(VivoContext.MULTI_DISPLAY_SERVICE);
            mFocusedDisplayId = mMultiDisplayManager.getFocusedDisplayId();
            mMultiDisplayManager.registerFocusDisplayListener(mFocusDisplayListener);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Applies one pixel size to all location and sensor rows, but not the city text;
     * setOtherFontSize uses it.
     */
    private void setLocationTextSize(int size) {
        float textSize = size;
        mLatitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mLongitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mPressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mAltitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Only LinearLayout and RelativeLayout params get the new margin; params of any other type are
     * set back on the view without a change.
     */
    private void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reverses setScrollBelowToast, removing the bottom padding and nested scrolling. setToastTips
     * uses it when the tip text is short.
     */
    private void restoreScrollBelowToast() {
        Logger.d(TAG, "restoreScrollBelowToast");
        mMainView.setPaddingRelative(0, 0, 0, 0);
        mScrollView.setNestedScrollingEnabled(false);
    }

    /**
     * Picks the guideline fraction from window mode and rotation. Small windows get 0.73; rotation
     * 1 or 3 gets 0.74; other rotations get 0.8. When MultiWindowUtils reports -1, fold devices
     * get 0.79 and others 0.73. Without an application context it falls back to 0.73.
     */
    private void updateGuidelinePercent() {
        if (mAppContext != null) {
            if (MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                mGuideLineOne.setGuidelinePercent(0.73f);
            } else {
                int rotation = MultiWindowUtils.getRotation(mActivity);
                if (rotation == -1) {
                    mGuideLineOne.setGuidelinePercent(DeviceUtils.isFoldDevice(mAppContext) ? 0.79f : 0.73f);
                } else {
                    mGuideLineOne.setGuidelinePercent(rotation != 1 && rotation != 3 ? 0.8f : 0.74f);
                }
            }
        } else {
            mGuideLineOne.setGuidelinePercent(0.73f);
        }
    }

    /**
     * Installs the pressed-state mask and drag detection on a tip banner. The banner must already
     * be measured: a height of 0 makes the call do nothing, and the banner gets no touch effect.
     */
    private void setLayoutTouchAnim(ViewGroup group) {
        if (group == null || group.getHeight() == 0) {
            Logger.d(TAG, "<setLayoutTouchAnim> view is null or view.getHeight()=0");
            return;
        }
        mHalfHeight = group.getHeight() / 2.0f;
        setMaskedView(group);
        group.setOnTouchListener(new View.OnTouchListener() {
            // Starts the mask fade-out at most once per gesture. Listeners are removed first
            // because the same animator serves every gesture and would otherwise gain one more end
            // listener each time.
            private void startAnimatorUp() {
                Logger.d(TAG, "<startAnimatorUp> animatorUpIsEnd : " + mIsAnimatorUpEnd);
                if (!mIsAnimatorUpEnd) {
                    mHideAnimator.removeAllListeners();
                    mHideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            mIsAnimatorUpEnd = true;
                        }
                    });
                    mHideAnimator.start();
                }
            }

            // DOWN and an unmoved UP return false, so the view's own touch handling runs and fires
            // the click listener once; the listener does not call performClick itself.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // A new gesture clears the drag and fade flags, records its starting y and fades
                // the mask in.
                if (action == MotionEvent.ACTION_DOWN) {
                    mHasMotionMoved = false;
                    mIsAnimatorUpEnd = false;
                    mTouchDownY = event.getY();
                    mShowAnimator.start();
                } else if (action == MotionEvent.ACTION_UP) {
                    if (!mHasMotionMoved) {
                        startAnimatorUp();
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Only downward movement counts, since yDiff is positive when the finger moves
                    // down. Example: on a 120 px banner, mHalfHeight is 60, so a 61 px downward
                    // move marks a drag and consumes the event; smaller moves return false.
                    float yDiff = event.getY() - mTouchDownY;
                    Logger.i(TAG, "<ACTION_MOVE> yDiff : " + yDiff);
                    if (yDiff > mHalfHeight) {
                        mHasMotionMoved = true;
                        startAnimatorUp();
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    Logger.d(TAG, "<ACTION_CANCEL> mActivity.mViewPagerScroll : "
                            + CompassActivity.sIsPageDragging);
                    // A cancel while CompassActivity.sIsPageDragging is set fades the mask out and
                    // consumes the event. Other cancels fall through and leave the mask as it is.
                    if (mActivity != null && CompassActivity.sIsPageDragging) {
                        startAnimatorUp();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Creates the mask view once and moves it between banners. It is removed from mContentView if
     * present, given the banner's layout params at the banner's current height, and appended
     * again. Each call builds new show and hide animators that replace the previous banner's pair.
     */
    private void setMaskedView(ViewGroup group) {
        Logger.d(TAG, "<setMaskedView> view : " + group);
        if (maskView == null) {
            maskView = new View(getActivity());
            maskView.setAlpha(0.0f);
            maskView.setBackground(ResourcesCompat.getDrawable(getResources(), 2131099808, null));
        }
        int indexOfChild = mContentView.indexOfChild(maskView);
        Logger.d(TAG, "<setMaskedView> isChildIndex : " + indexOfChild);
        if (indexOfChild != -1) {
            mContentView.removeView(maskView);
        }
        ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
        layoutParams.height = group.getHeight();
        maskView.setLayoutParams(layoutParams);
        mContentView.addView(maskView);
        Logger.d(TAG, "<setMaskedView> mMaskedView : " + maskView.getHeight());
        Logger.d(TAG, "<setMaskedView> mViewStubLayoutToast : " + group.getHeight());
        // Fades in to 0.3 alpha over 60 ms. Fades out over 300 ms after a 100 ms delay, along a
        // curve from (0,0) through control point (0.5,0.8) to (1,1), which moves fast at first and
        // slows toward the end.
        mShowAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 0.3f);
        mShowAnimator.setDuration(60L);
        mShowAnimator.setInterpolator(new LinearInterpolator());
        mHideAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.3f, 0.0f);
        mHideAnimator.setDuration(300L);
        mHideAnimator.setStartDelay(100L);
        Path path = new Path();
        path.quadTo(0.5f, 0.8f, 1.0f, 1.0f);
        PathInterpolator interpolator = new PathInterpolator(path);
        mHideAnimator.setInterpolator(interpolator);
    }

    /**
     * With a pressure sensor, the location rows take one of two sizes depending on the display,
     * and on large displays the two sensor labels stay on one line with an ending ellipsis. Each
     * tip text and the list of all other text views are then passed to FontSizeLimitUtils with
     * their own integer argument.
     */
    private void setOtherFontSize() {
        Logger.i(TAG, "<setOtherFontSize>");
        if (mActivity != null && mActivity.getPressureSensor() != null) {
            if (DisplayUtils.isLargeDisplay()) {
                setLocationTextSize(mActivity.getResources().getDimensionPixelSize(2131165363));
                mSecondaryText.setSingleLine(true);
                TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
                mSecondaryText.setEllipsize(truncateAt);
                mAltitudeText.setSingleLine(true);
                mAltitudeText.setEllipsize(truncateAt);
            } else {
                setLocationTextSize(mActivity.getResources().getDimensionPixelSize(2131165360));
            }
        }
        List<TextView> list = new ArrayList<>();
        list.add(mDegreeHundredsText);
        list.add(mDegreeTensText);
        list.add(mDegreeOnesText);
        list.add(mDegreeSymbolText);
        list.add(mCityText);
        list.add(mLatitudeLabel);
        list.add(mLatitudeValueText);
        list.add(mLongitudeLabel);
        list.add(mLongitudeValueText);
        list.add(mSecondaryText);
        list.add(mPressureText);
        list.add(mAltitudeText);
        list.add(mAltitudeValueText);
        list.add(mDirectionText);
        FontSizeLimitUtils.limitTextSize(mAppContext, mMagneticToastText, 3);
        FontSizeLimitUtils.limitTextSize(mAppContext, mUnstableToastText, 4);
        FontSizeLimitUtils.limitTextSizes(mAppContext, list, 5);
    }

    /**
     * Adds bottom padding to the main view and enables nested scrolling, giving the scroll view
     * extra room at the bottom.
     */
    private void setScrollBelowToast() {
        Logger.d(TAG, "setScrollBelowToast");
        mMainView.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelSize(2131165405));
        mScrollView.setNestedScrollingEnabled(true);
    }

    /**
     * Finishes showing the magnetic tip once it is visible. It looks the banner up again if the
     * fields are null, colors it for night mode, starts the rapid-tap window from now, and wires
     * the click handler and touch mask. Scroll padding is recomputed here only outside
     * multi-window, where changeMultiView and updateToastLayout do not run.
     */
    private void setTipLayoutListener() {
        if (rootView == null || !isAdded()) {
            Logger.e(TAG, "<setTipLayoutListener == mMainView== null or is not added>");
            return;
        }
        if (mMagneticToastLayout == null || mMagneticToastText == null) {
            mMagneticToastLayout = rootView.findViewById(2131296600);
            mMagneticToastText = rootView.findViewById(2131296972);
        }
        mMagneticToastLayout.setVisibility(View.VISIBLE);
        if (mIsMaxFourLevel) {
            mMagneticToastLayout.setPadding(0, getResources().getDimensionPixelSize(2131165645), 0,
                    getResources().getDimensionPixelSize(2131165645));
        }
        if (!MultiWindowUtils.isMulti()) {
            setToastTips();
        }
        DeformedManager.setDeformMode(mMagneticToastLayout, 0);
        boolean isNightMode = NightModeManager.getInstance().isNightMode();
        mMagneticToastLayout.setBackgroundColor(isNightMode ? getResources().getColor(2131099807, null)
                : getResources().getColor(2131099806, null));
        // Resetting the tap time makes a tap within 300 ms of the banner appearing count as rapid,
        // so that tap is ignored.
        mLastTapTime = System.currentTimeMillis();
        mMagneticToastLayout.setOnClickListener(this::onMagneticTipClick);
        setLayoutTouchAnim(mMagneticToastLayout);
    }

    /**
     * Chooses scroll padding from the length of the tip being shown, checking the magnetic tip
     * first; with no tip the length is 0. Text of 28 characters or fewer at a normal font level
     * needs no padding. Example: a 40-character tip, or any tip at the maximum font level, turns
     * the padding on.
     */
    private void setToastTips() {
        int length;
        if (mMagneticToastText != null && mIsMagneticToastShow) {
            length = mMagneticToastText.getText().length();
        } else if (mUnstableToastText != null && mIsTipToastShow) {
            length = mUnstableToastText.getText().length();
        } else {
            length = 0;
        }
        Logger.d(TAG, "setToastTips  len : " + length);
        if (length <= 28 && !mIsMaxFourLevel) {
            restoreScrollBelowToast();
        } else {
            setScrollBelowToast();
        }
    }

    /**
     * Same wiring as the magnetic tip, but the click handler has no rapid-tap filter.
     */
    private void setUnstableTipsListener() {
        Logger.d(TAG, "<setUnstableTipsListener>");
        mUnstableToastLayout.setOnClickListener(this::onUnstableTipClick);
        setLayoutTouchAnim(mUnstableToastLayout);
    }

    /**
     * Shows and styles the unstable-location tip and takes its text from the activity's location
     * status, 1, 2 or 3. Any other status keeps the text already there, along with its content
     * description. Outside multi-window, the scroll padding is then recomputed from the new text.
     */
    private void setUnstableTipsLayout() {
        if (mActivity == null || rootView == null || mAppContext == null) {
            return;
        }
        if (mUnstableToastLayout == null || mUnstableToastText == null) {
            mUnstableToastLayout = rootView.findViewById(2131296601);
            mUnstableToastText = rootView.findViewById(2131296974);
        }
        mUnstableToastLayout.setVisibility(View.VISIBLE);
        setUnstableTipsListener();
        if (mIsMaxFourLevel) {
            mUnstableToastLayout.setPadding(0, getResources().getDimensionPixelSize(2131165645), 0,
                    getResources().getDimensionPixelSize(2131165645));
        }
        DeformedManager.setDeformMode(mUnstableToastLayout, 0);
        boolean isNightMode = NightModeManager.getInstance().isNightMode();
        mUnstableToastLayout.setBackgroundColor(isNightMode ? getResources().getColor(2131099807, null)
                : getResources().getColor(2131099806, null));
        int unstableType = mActivity.getLocationStatus();
        if (unstableType == 1) {
            mUnstableToastText.setText(mActivity.getResources().getString(2131820652));
            mUnstableToastLayout.setContentDescription(mActivity.getResources().getString(2131820652));
        } else if (unstableType == 2) {
            mUnstableToastText.setText(mActivity.getResources().getString(2131820650));
            mUnstableToastLayout.setContentDescription(mActivity.getResources().getString(2131820650));
        } else if (unstableType == 3) {
            mUnstableToastText.setText(mActivity.getResources().getString(2131820651));
            mUnstableToastLayout.setContentDescription(mActivity.getResources().getString(2131820651));
        }
        if (!MultiWindowUtils.isMulti()) {
            setToastTips();
        }
    }

    /**
     * The first show goes through the ViewStub, whose setVisibility(VISIBLE) inflates it; after
     * that, the inflated layout is used. Without animation, the tip is wired at once. With
     * animation, the inflated layout is the target, and the wiring, the shared flag and the
     * clearing of the stub field all wait for the animation to end.
     */
    private void showMagneticToast(boolean isAnim) {
        View toastView = mMagneticViewStub;
        if (toastView == null) {
            toastView = mMagneticToastLayout;
        }
        // On this early exit the shared flag is cleared, so the tip is not recorded as showing.
        if (mActivity == null || toastView == null || mAppContext == null) {
            Logger.e(TAG, "<viewStubUnstableToast == null>");
            DeviceConfig.sMagneticToastShowing = false;
            return;
        }
        toastView.setVisibility(View.VISIBLE);
        if (!isAnim) {
            Logger.i(TAG, "<Magnetic toast visible not anim>");
            setTipLayoutListener();
            DeviceConfig.sMagneticToastShowing = true;
            return;
        }
        if (mMagneticToastLayout != null) {
            toastView = mMagneticToastLayout;
        }
        Animator animator = AnimatorInflater.loadAnimator(mActivity, 2130837568);
        animator.setTarget(toastView);
        final View animatedView = toastView;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatedView.setVisibility(View.VISIBLE);
                // Clearing the stub field makes later shows act on the inflated layout.
                mMagneticViewStub = null;
                setTipLayoutListener();
                DeviceConfig.sMagneticToastShowing = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Passes the coordinates last given to setLocation, or 0 if none have arrived, to the anomaly
     * screen with request code 100.
     */
    private void startMagneticActivity() {
        Intent intent = new Intent(mAppContext, MagneticAnomalyActivity.class);
        intent.putExtra("longtitude", mLongitude);
        intent.putExtra("latitude", mLatitude);
        startActivityForResult(intent, 100);
    }

    /**
     * Compact layout path for multi-window and small-window modes. It reads the window size in dp,
     * resets phone margins, and picks a layout level with a matching display mode for both drawing
     * views; updateToastLayout then places the tips. Example: a phone window 480 dp tall, not in
     * small-window mode, takes the three-level layout with mode 3. A phone window 600 dp tall
     * matches no branch and keeps its current sizes and mode.
     */
    private void changeMultiView() {
        Logger.d(TAG, "changeMultiView");
        mMulScreenHeightDp = getResources().getConfiguration().screenHeightDp;
        mMulScreenWidthDp = getResources().getConfiguration().screenWidthDp;
        initCompassViewWidth();
        if (!DeviceUtils.isPad()) {
            ViewLayoutUtils.setMarginBottom(mdegreeLayout, getResources().getDimensionPixelSize(2131167389));
            ViewLayoutUtils.setMarginBottom(mMainView, getResources().getDimensionPixelSize(2131165876));
            ViewLayoutUtils.setMarginTop(mMainView, getResources().getDimensionPixelSize(2131165407));
        }
        if (DeviceUtils.isFoldDevice(mAppContext)) {
            // Height is tested first, then width. Under 340 dp tall gets two-level, under 400 dp
            // fold three, under 260 dp wide fold one, 360 to 459 dp wide without the maximum font
            // level the normal layout with mode 3, and the rest fold two. Wider than 459 dp
            // without the maximum font level changes nothing here.
            if (mMulScreenHeightDp < 340) {
                initTwoLevelLayout(true);
                mCompassView.setMultiLever(2, mRotation);
                mGradientViewInCompass.setDisplayMode(2, mRotation);
            } else if (mMulScreenHeightDp < 400) {
                initFoldThreeLayout();
                mCompassView.setMultiLever(4, mRotation);
                mGradientViewInCompass.setDisplayMode(4, mRotation);
            } else if (mMulScreenWidthDp < 260) {
                if (mRotation == 1 || mRotation == 3 || mIsMaxFourLevel) {
                    ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                            getResources().getDimensionPixelSize(2131165425));
                }
                initFoldOneLayout();
                mCompassView.setMultiLever(2, mRotation);
                mGradientViewInCompass.setDisplayMode(2, mRotation);
            } else if (mMulScreenWidthDp >= 360 && !mIsMaxFourLevel) {
                if (mMulScreenWidthDp < 460) {
                    initNormalLayout();
                    // In rotation 0 or 2 only the degree row moves. In rotation 1 or 3 the toast
                    // bottom margin is replaced and the degree row sits flush.
                    if (mRotation != 1 && mRotation != 3) {
                        ViewLayoutUtils.setMarginTop(mdegreeLayout,
                                getResources().getDimensionPixelSize(2131165334));
                    } else {
                        ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                                getResources().getDimensionPixelSize(2131165427));
                        ViewLayoutUtils.setMarginTop(mdegreeLayout, 0);
                    }
                    mCompassView.setMultiLever(3, mRotation);
                    mGradientViewInCompass.setDisplayMode(3, mRotation);
                }
            } else {
                initFoldTwoLayout();
                mCompassView.setMultiLever(4, mRotation);
                mGradientViewInCompass.setDisplayMode(4, mRotation);
            }
        } else if (DeviceUtils.isPad()) {
            initPadViewSize();
            ViewLayoutUtils.setMarginTopBottom(mToastContainer, 0,
                    getResources().getDimensionPixelSize(2131167299));
            mCompassView.setMultiLever(6, mRotation);
            mGradientViewInCompass.setDisplayMode(6, mRotation);
        } else {
            if (mMulScreenHeightDp < 420) {
                initTwoLevelLayout(false);
                mCompassView.setMultiLever(2, mRotation);
                mGradientViewInCompass.setDisplayMode(2, mRotation);
            } else if (mMulScreenHeightDp < 530 || MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                initThreeLevelLayout();
                if (MultiWindowUtils.isSmallWindowMode(mAppContext)) {
                    mCompassView.setMultiLever(5, mRotation);
                    mGradientViewInCompass.setDisplayMode(5, mRotation);
                } else {
                    mCompassView.setMultiLever(3, mRotation);
                    mGradientViewInCompass.setDisplayMode(3, mRotation);
                }
            }
        }
        // Nested scrolling is on for every compact layout; updateToastLayout adds the matching
        // bottom padding.
        mScrollView.setNestedScrollingEnabled(true);
        updateToastLayout();
    }

    /**
     * Turns decimal degrees into degrees, minutes and rounded seconds of the absolute value, with
     * numbers formatted for the default locale. A rounded second of 60 becomes 0 and carries into
     * the minutes, and 60 minutes carry into the degrees. Example: a second of 59.6 rounds to 60,
     * so 12 degrees 59 minutes becomes 13 degrees 0 minutes 0 seconds.
     */
    public String formatCoordinate(double location) {
        int degree = (int) Math.floor(Math.abs(location));
        double minutes = DisplayUtils.fraction(Math.abs(location)) * 60.0;
        int minute = (int) Math.floor(minutes);
        double second = DisplayUtils.fraction(minutes) * 60.0;
        // Double.toString gives the shortest decimal form, so HALF_UP rounding works on the
        // printed value. Example: 29.5 becomes 30.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(second));
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        double roundedSecond = bigDecimal.doubleValue();
        if (roundedSecond >= 60.0) {
            roundedSecond = 0.0;
            minute++;
            if (minute >= 60) {
                minute = 0;
                degree++;
            }
        }
        String secondString = NumberFormat.getInstance().format(roundedSecond);
        String formattedLocation;
        // Prime marks are either the Unicode prime and double prime or ASCII quote characters,
        // chosen by AppInfoUtils. A minus sign is written only in right-to-left layouts; otherwise
        // the text carries no sign, and outside Chinese locales setLocation picks the label from
        // the sign.
        if (AppInfoUtils.useUnicodePrimes()) {
            if (!mIsLeftToRight && location < 0.0) {
                formattedLocation = "-" + NumberFormat.getInstance().format(degree)
                        + "\u00b0" + NumberFormat.getInstance().format(minute) + "\u2032"
                        + secondString + "\u2033";
            } else {
                formattedLocation = NumberFormat.getInstance().format(degree) +
                        "\u00b0" + NumberFormat.getInstance().format(minute)
                        + "\u2032" + secondString + "\u2033";
            }
        } else {
            if (!mIsLeftToRight && location < 0.0) {
                formattedLocation = "-" + NumberFormat.getInstance().format(degree)
                        + "\u00b0" + NumberFormat.getInstance().format(minute) + "\'"
                        + secondString + "\"";
            } else {
                formattedLocation = NumberFormat.getInstance().format(degree)
                        + "\u00b0" + NumberFormat.getInstance().format(minute) + "\'"
                        + secondString + "\"";
            }
        }

        return formattedLocation;
    }

    public boolean isCompassDrawing() {
        return mCompassView.getIsDrawing();
    }

    /**
     * values[0] is used as the azimuth and values[1], values[2] as tilt angles. The azimuth is
     * negated, normalized by DisplayUtils, subtracted from 360 and made non-negative. Each tilt is
     * normalized and divided by 90 before scaling by mRadius; for example, a normalized 45 gives
     * half the radius. The point is clamped to the radius and passed with the azimuth to the
     * compass view.
     */
    public void onSensorValues(float[] values) {
        if (mCompassView == null) {
            return;
        }
        // While paused, the reading is dropped and the view is told to stop drawing.
        if (!isResumed) {
            setDrawing(false);
            return;
        }
        mAzimuth = DisplayUtils.normalizeDegree(values[0] * -1.0f);
        mAzimuth = 360 - mAzimuth;
        mAzimuth = Math.abs(mAzimuth);
        float heightPercentage = GeometryUtils.normalizeAngle(values[1]) / 90.0f;
        float height = heightPercentage * mRadius;
        float widthPercentage = GeometryUtils.normalizeAzimuth(values[2]) / 90.0f;
        float width = widthPercentage * mRadius;

        mRawPoint = GeometryUtils.clampToRadius(width, height, mRadius);
        try {
            mCompassView.updateRotation(mAzimuth, mRawPoint);
            mSmoothedPoint.x = mRawPoint.x;
            mSmoothedPoint.y = mRawPoint.y;
        } catch (Exception e) {
            setDrawing(false);
        }
    }

    /**
     * isShown also needs every ancestor visible and the view attached, so a hidden parent makes
     * this false.
     */
    public boolean isMagneticToastVisible() {
        return mMagneticToastLayout != null && mMagneticToastLayout.isShown();
    }

    /**
     * Puts each digit in its own view so leading zeros can be hidden. Example 275: ones 5, rest
     * 270, tens 7, rest 200, hundreds 2. For 7 only the ones view shows. For 105 the hundreds
     * digit is non-zero, so the tens view shows 0. Digits go through the locale's NumberFormat.
     */
    public void updateDegreeText(int degree) {
        if (!isAdded()) {
            return;
        }
        try {
            // split the degree into its decimal digits
            int rest = degree;
            int unit = rest % 10;
            rest -= unit;
            int tens = rest / 10 % 10;
            rest -= tens * 10;
            int hundreds = rest / 100 % 10;
            mDegreeOnesText.setVisibility(View.VISIBLE);

            // Below 100 the hundreds view is removed from layout, and below 10 the tens view is
            // too, so no leading zeros appear.
            if (hundreds == 0) {
                mDegreeHundredsText.setVisibility(View.GONE);
                if (tens == 0) {
                    mDegreeTensText.setVisibility(View.GONE);
                    mDegreeOnesText.setText(NumberFormat.getInstance().format(unit));
                } else {
                    mDegreeTensText.setVisibility(View.VISIBLE);
                    mDegreeTensText.setText(NumberFormat.getInstance().format(tens));
                    mDegreeOnesText.setText(NumberFormat.getInstance().format(unit));
                }
                mDegreeSymbolText.setText("\u00b0");
            } else {
                mDegreeHundredsText.setVisibility(View.VISIBLE);
                mDegreeTensText.setVisibility(View.VISIBLE);
                mDegreeHundredsText.setText(NumberFormat.getInstance().format(hundreds));
                mDegreeTensText.setText(NumberFormat.getInstance().format(tens));
                mDegreeOnesText.setText(NumberFormat.getInstance().format(unit));
                mDegreeSymbolText.setText("\u00b0");
            }
        } catch (Exception e) {
            Logger.d(TAG, "updateDegree e=" + e);
        }


    }

    /**
     * Builds the spoken text from the direction word now on screen and a plural resource chosen by
     * the degree, which is also its format argument. updateDirectionText must run first for the
     * word to match the degree.
     */
    public void updateDegreeTalkback(int degree) {
        Logger.i(TAG, "<updateDegreeTexTalkback,,degree>>" + degree);
        mDegreeDescription = mDirectionText.getText() + ","
                + mAppContext.getResources().getQuantityString(2131689472, degree, degree);
        mdegreeLayout.setContentDescription(mDegreeDescription);
        mdegreeLayout.announceForAccessibility(mDegreeDescription);
    }

    /**
     * Redraws the digits and the direction word only when the degree changes or on the first call
     * after resume, and records the degree in every case. Because the direction is computed from
     * the int, sector tests use whole degrees.
     */
    public void onDegreeChanged(int degree) {
        if (degree != mLastDegree || mIsFirstDegreeUpdate) {
            updateDegreeText(degree);
            updateDirectionText(degree);
            mIsFirstDegreeUpdate = false;
        }
        mLastDegree = degree;
    }

    /**
     * A valid signal removes the warning icon and any open popup, leaving the altitude text for
     * the next reading to replace. An invalid signal shows the warning icon, replaces the value
     * with a fixed string and offers the weak-signal hint.
     */
    public void updateGpsAltitude(boolean isSatelliteSignalValid) {
        Logger.d(TAG, "updateGpsAltitude isSatelliteSignalValid=" + isSatelliteSignalValid);
        if (isSatelliteSignalValid) {
            mAltitudeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (mGpsHintPopup != null && mGpsHintPopup.isShowing()) {
                mGpsHintPopup.dismiss();
            }
        } else {
            if (mWarningDrawable == null) {
                mWarningDrawable = ResourcesCompat.getDrawable(getResources(), 2131230866, null);
            }
            if (mAltitudeText != null) {
                mAltitudeText.setCompoundDrawablesWithIntrinsicBounds(null, null, mWarningDrawable, null);
            }
            if (mAltitudeValueText != null) {
                mAltitudeValueText.setText(getResources().getString(2131820815));
            }
            showGpsWeakTip(mActivity);
        }
    }

    /**
     * Forwards the tilt to the level view; calls made before the view exists are ignored.
     */
    public void updateGradienter(float xLevel, float yLevel, float degree) {
        Logger.d(TAG, "updateGradientViewInCompass mGradientViewInCompass =" + mGradientViewInCompass);
        Logger.d(TAG, "updateGradientViewInCompass xLevel ="
                + xLevel + " ,yLevel=" + yLevel + " ,degree=" + degree);
        if (mGradientViewInCompass != null) {
            mGradientViewInCompass.setTilt(xLevel, yLevel, degree);
        }
    }

    /**
     * When isClear is false, one icon goes at the start of the latitude, longitude and altitude
     * values, and the altitude label's end icon is cleared, where updateGpsAltitude puts its
     * warning. When isClear is true, only the start icons are removed.
     */
    public void updateDirectionIcons(boolean isClear) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        Drawable drawable = null;
        if (!isClear) {
            drawable = ResourcesCompat.getDrawable(getResources(), 2131230868, null);
        }

        if (mLatitudeValueText != null) {
            mLatitudeValueText.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null);
        }
        if (mLongitudeValueText != null) {
            mLongitudeValueText.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null);
        }
        if (mAltitudeValueText != null) {
            mAltitudeValueText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (!isClear) {
            if (mAltitudeText != null) {
                mAltitudeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Shows or hides the unstable-location tip. A showing magnetic tip takes priority and forces
     * the unstable stub gone. Hiding also removes the shared mask from the content view.
     */
    public void updateTipStub(boolean isUnstableTick) {
        if (!isAdded()) {
            return;
        }
        if (mIsMagneticToastShow && mUnstableToastStub != null) {
            mUnstableToastStub.setVisibility(View.GONE);
            mIsTipToastShow = false;
            return;
        }
        if (mActivity == null || mUnstableToastStub == null) {
            return;
        }
        mUnstableToastStub.setVisibility(isUnstableTick ? View.VISIBLE : View.GONE);
        mIsTipToastShow = isUnstableTick;
        // updateToastLayout reads mIsTipToastShow, so the flag is set first.
        if (MultiWindowUtils.isMulti()) {
            updateToastLayout();
        }
        if (isUnstableTick) {
            setUnstableTipsLayout();
        } else {
            if (maskView != null && mContentView.indexOfChild(maskView) != -1) {
                mContentView.removeView(maskView);
            }
        }
    }

    public boolean isPressureVisible() {
        return mPressureLayout != null && mPressureLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the altitude with one decimal in the default locale inside a resource template; for
     * example, 152.36 becomes 152.4 where a dot is the decimal separator. The same text feeds the
     * content description and the analytics report.
     */
    public void updateAltitude(float altitude) {
        String altitudeStr;

        // Exactly 1.0 selects a fixed string instead of a number.
        if (altitude == 1.0f) {
            altitudeStr = mAppContext.getResources().getString(2131820821);
            mAltitudeDescription = mAltitudeLabel + ","
                    + mAppContext.getResources().getString(2131820821);
        } else {
            altitudeStr = mAppContext.getResources().getString(2131820851,
                    String.format(Locale.getDefault(), "%.1f", altitude));
            mAltitudeDescription = mAltitudeLabel + ","
                    + mAppContext.getResources().getString(2131820851,
                    String.format(Locale.getDefault(), "%.1f", altitude));
        }
        mAltitudeValueText.setText(altitudeStr);
        mAltitudeLayout.setContentDescription(mAltitudeDescription);
        // Compass data is reported only with a non-zero user experience plan, location permission
        // and a visible activity. The first value sent is the sea-level pressure passed to setSeaPressure.
        if (UserPlanUtils.getUserExperiencePlan() != 0
                && PermissionUtils.hasLocationPermission(mActivity) && mActivity.isActivityVisible()) {
            Analytics.reportCompassData(Float.toString(mSeaPressure), mPressureValueString,
                    mLatitudeString, mLongitudeString, altitudeStr);
        }
    }

    public void setDrawing(boolean isToDraw) {
        mCompassView.setIsDrawing(isToDraw);
    }

    /**
     * Controls the magnetic tip. It records the requested state first and hides the unstable stub
     * when showing. Then it shows the tip, hides it with animation, or hides it at once. A show
     * request while the tip is already on screen only updates the flags.
     */
    public void setLayoutUnstableToast(boolean isShow, boolean isAnim) {
        if (!isAdded()) {
            return;
        }
        mIsMagneticToastShow = isShow;
        if (isShow && mUnstableToastStub != null) {
            mUnstableToastStub.setVisibility(View.GONE);
            mIsTipToastShow = false;
        }
        Logger.i(TAG, "setLayoutUnstableToast : isShow : " + isShow + ", isAnim : " + isAnim
                + ", isMagneticToastShow : " + mIsMagneticToastShow);
        if (isShow) {
            if (isMagneticToastVisible()) {
                Logger.i(TAG, "magnetic toast : isShow");
                return;
            }
            showMagneticToast(isAnim);
            Analytics.onEvent("A105|13|1|7", null);
        } else if (isAnim) {
            hideToastAnimated();
            Analytics.onEvent("A105|13|1|227", null);
        } else if (mMagneticToastLayout != null) {
            mMagneticToastLayout.setVisibility(View.GONE);
            DeviceConfig.sMagneticToastShowing = false;
        }
    }

    /**
     * Stores the coordinates for the anomaly screen, makes the main view visible, and writes the
     * labels, formatted values and spoken descriptions. Outside Chinese, the label is chosen by
     * sign, so a negative latitude gets the other label. Lao shrinks the value text to 13.5 dp.
     */
    public void setLocation(double latitude, double longitude) {
        Logger.d(TAG, "<setLocat> lat=" + latitude + ", log=" + longitude);
        mLongitude = longitude;
        mLatitude = latitude;
        String language = Locale.getDefault().getLanguage();
        if ("lo".equals(language)) {
            mLatitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
            mLongitudeValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        }
        if (mMainView.getVisibility() == View.INVISIBLE) {
            mMainView.setVisibility(View.VISIBLE);
        }
        mLongitudeValueText.setGravity(Gravity.START);
        mLatitudeLabel.setVisibility(View.VISIBLE);
        mLongitudeLabel.setVisibility(View.VISIBLE);
        if (!"zh".equals(language)) {

            if (latitude < 0) {
                mLatitudeLabel.setText(getString(2131820662));
            } else {
                mLatitudeLabel.setText(getString(2131820661));
            }
            if (longitude < 0) {
                mLongitudeLabel.setText(getString(2131820663));
            } else {
                mLongitudeLabel.setText(getString(2131820660));
            }

        } else {
            mLatitudeLabel.setText(getString(2131820702));
            mLongitudeLabel.setText(getString(2131820712));
        }

        mLatitudeString = formatCoordinate(latitude);
        mLongitudeString = formatCoordinate(longitude);
        mLatitudeValueText.setText(mLatitudeString);
        mLatitudeLayout.setContentDescription(mLatitudeLabel.getText() + "," + formatCoordinate(latitude));
        mLongitudeValueText.setText(mLongitudeString);
        mLongitudeLayout.setContentDescription(mLongitudeLabel.getText() + "," + formatCoordinate(longitude));
        mLongitudeLayout.announceForAccessibility(
                mLatitudeLabel.getText() + "," + formatCoordinate(latitude) + ","
                        + mLongitudeLabel.getText() + "," + formatCoordinate(longitude));
    }

    /**
     * When DeviceUtils.isOverseas is true, only the city is used and an empty city keeps the
     * previous text. Otherwise the line shows only in Chinese and only when both country and city
     * are present, formatted through a two-argument template.
     */
    public void setCityName(String country, String city) {
        if (DeviceUtils.isOverseas()) {
            if (!TextUtils.isEmpty(city)) {
                mCityText.setText(city);
            }
            return;
        }
        if (!"zh".equals(Locale.getDefault().getLanguage())) {
            mCityText.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(city)) {
            mCityText.setVisibility(View.GONE);
            return;
        }

        mCityText.setVisibility(View.VISIBLE);
        mCityText.setText(getString(2131820707, country, city));
    }

    /**
     * Formats with one decimal in the default locale, for example 1013.25 as 1013.3 where a dot is
     * the separator, and appends the unit string. updateAltitude also reports that string. The
     * spoken text uses its own template, replaced by a fixed string when the value is exactly 1.0.
     */
    public void setPressure(float mbar) {
        mPressureValueString = String.format(Locale.getDefault(), "%.1f", mbar);
        Logger.d(TAG, "setPressure mPressureValueString=" + mPressureValueString);
        mPressureText.setText(
                mPressureValueString + mAppContext.getResources().getString(2131820866));
        String pressureContentDescription = mPressureLabel + ","
                + mAppContext.getResources().getString(2131820849,
                String.format(Locale.getDefault(), "%.1f", mbar));

        if (mbar == 1.0f) {
            pressureContentDescription = mPressureLabel + ","
                    + mAppContext.getResources().getString(2131820820);
        }
        mPressureLayout.setContentDescription(pressureContentDescription);
    }

    /**
     * The cast throws if the host is not a CompassActivity. onCreate reads mActivity right after.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "fragment onAttach");
        mActivity = (CompassActivity) context;
    }

    /**
     * Refreshes the multi-window and small-window state before reading it, takes the new rotation
     * and redoes the layout. The guideline is set last, so it overrides the fixed value that
     * layoutNormalMultiView writes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "fragment onConfigurationChanged ");
        if (getActivity() == null) {
            return;
        }

        MultiWindowUtils.updateMultiState(getActivity());
        MultiWindowUtils.updateSmallWindowState(getActivity());
        mRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        Logger.d(TAG, "onConfigurationChanged" + " MultiWindowUtils.isIsMulti()=" + MultiWindowUtils.isMulti()
                + ", mRotation :  " + mRotation + ", isMaxFourLevel : " + mIsMaxFourLevel);

        updateLayoutByWindowMode();
        mCompassView.requestLayout();
        updateGuidelinePercent();
    }

    /**
     * mAppContext is set here, so every method that uses it depends on onCreate having run. The
     * shared magnetic-tip flag starts cleared for each fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "fragment onCreate");
        mAppContext = mActivity.getApplicationContext();
        DeviceConfig.sMagneticToastShowing = false;
    }

    /**
     * The font-level, foldable and cutout flags are read before initResources and initData,
     * because the layout methods use them. The window-mode layout, pad sizes and altitude listener
     * follow only when an activity is present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Logger.d(TAG, "fragment onCreateView");
        rootView = inflater.inflate(2131492903, parent, false);
        mIsMaxFourLevel = FontSizeLimitUtils.isMaxFourLevel(mAppContext);
        mIsFoldable = DeviceUtils.isFoldable();
        mHasCutoutScreen = FontSizeLimitUtils.hasCutoutScreen(mAppContext);

        initResources();
        initData();

        if (getActivity() == null) {
            return rootView;
        }

        mRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        updateLayoutByWindowMode();
        initPadViewSize();
        initAltitudeListener();
        return rootView;
    }

    /**
     * Unregisters the display focus listener, drops the altitude callback reference and releases
     * the satellite manager.
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "fragment onDestroy");
        super.onDestroy();
        unregisterFocusListener();
        if (mAltitudeListener != null) {
            mAltitudeListener = null;
        }
        SatelliteSignalManager.getInstance().release();
    }

    /**
     * Clearing isResumed first stops onSensorValues and updateDirectionText from touching views.
     * Drawing updates stop, and the satellite manager stops under the same conditions that let
     * onResume start it.
     */
    @Override
    public void onPause() {
        Logger.d(TAG, "fragment onPause");
        super.onPause();
        isResumed = false;
        stopTimeTask();
        if (mActivity != null && mActivity.getPressureSensor() == null
                && AppInfoUtils.isGnssAltitudeEnabled()) {
            SatelliteSignalManager.getInstance().stop();
        }
    }

    /**
     * Resets per-visit state: the next degree redraws, the tap filter starts from now and an
     * earlier tip click is forgotten. With a pressure sensor, both sensor rows show, with side
     * margins on pads. Without one, the altitude row shows and the satellite manager starts only
     * when GNSS altitude is enabled.
     */
    @Override
    public void onResume() {
        Logger.d(TAG, "fragment onResume");
        super.onResume();
        mIsFirstDegreeUpdate = true;
        isResumed = true;
        mIsTipClicked = false;
        mLastTapTime = System.currentTimeMillis();
        if (mActivity != null && mActivity.getPressureSensor() != null) {
            mPressureLayout.setVisibility(View.VISIBLE);
            mAltitudeLayout.setVisibility(View.VISIBLE);
            if (DeviceUtils.isPad()) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mMainView.getLayoutParams();
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(2131165874));
                layoutParams.setMarginEnd(getResources().getDimensionPixelSize(2131165874));
                mMainView.setLayoutParams(layoutParams);
            }
        }
        startTimeTask();
        if (mActivity != null && mActivity.getPressureSensor() == null) {
            if (AppInfoUtils.isGnssAltitudeEnabled()) {
                if (mAltitudeLayout != null) {
                    mAltitudeLayout.setVisibility(View.VISIBLE);
                    SatelliteSignalManager.getInstance().start();
                }
            }
        }
    }

    public void setSeaPressure(float seaPressure) {
        mSeaPressure = seaPressure;
    }

    /**
     * Once the first-hint preference is set, a popup is built once and a tap on the altitude row
     * shows it after a delay. Before that, a dialog is shown instead, and confirming it sets the
     * preference. While that dialog is showing, the call does nothing.
     */
    public void showGpsWeakTip(Activity activity) {
        if (activity == null) {
            return;
        }
        if (SpUtils.getBoolean(activity, "compass_gps_signal_weak_first_hint")) {
            if (mGpsHintPopup == null) {
                mGpsHintPopup = new GpsHintPopup(getContext(),
                        DimensionUtils.dp2px(mAppContext, 211.0f));
                mGpsHintPopup.setContent(getResources().getString(2131820642));
                mGpsHintPopup.setArrowGravity(Gravity.BOTTOM | Gravity.END);
                mGpsHintPopup.setAutoDismiss(true);
            }
            if (mAltitudeText != null && mAltitudeLayout != null) {
                mAltitudeLayout.setOnClickListener(this::scheduleGpsHint);
            }
        } else {
            String msg = CompassApplication.getInstance().getString(2131820642);
            if (mGpsDialog != null && mGpsDialog.isShowing()) {
                return;
            }
            if (mGpsDialog == null) {
                mGpsDialog = DialogUtil.showSimpleDialog(activity,
                        msg, (dialog, which) -> onGpsDialogConfirm(activity, dialog, which));
            }
        }
    }

    /**
     * The primary screen gets 40 dp top margins on both the degree row and the toast container.
     * The other screen gets 0 and -10 dp. Values are converted to pixels with the display density;
     * for example, at density 3, 40 dp is 120 px and -10 dp is -30 px.
     */
    public void adaptDoubleSideScreen(boolean isPrimaryScreen) {
        if (mdegreeLayout == null || mToastContainer == null) {
            return;
        }

        LinearLayout.LayoutParams degreeLp =
                new LinearLayout.LayoutParams(mdegreeLayout.getLayoutParams());
        RelativeLayout.LayoutParams toastContainerLp =
                new RelativeLayout.LayoutParams(mToastContainer.getLayoutParams());
        Logger.d(TAG, "---adaptDoubleSideScreen---isPrimaryScreen--> " + isPrimaryScreen);
        int degreeTopMargin = 0;
        int toastTopMargin = 0;
        if (isPrimaryScreen) {
            degreeTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    40,
                    getResources().getDisplayMetrics());
            toastTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    40,
                    getResources().getDisplayMetrics());
        } else {
            degreeTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0,
                    getResources().getDisplayMetrics());
            toastTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    -10,
                    getResources().getDisplayMetrics());
        }
        degreeLp.topMargin = degreeTopMargin;
        mdegreeLayout.setLayoutParams(degreeLp);
        toastContainerLp.topMargin = toastTopMargin;
        mToastContainer.setLayoutParams(toastContainerLp);
    }

    /**
     * Starts periodic updates on both drawing views. onResume calls it, and onPause calls
     * stopTimeTask to match.
     */
    public void startTimeTask() {
        Logger.d(TAG, "startTimeTask");
        if (mCompassView != null) {
            mCompassView.startUpdates();
        }
        if (mGradientViewInCompass != null) {
            mGradientViewInCompass.startUpdates();
        }

    }

    /**
     * Pending rotations are cleared before the compass view stops updating.
     */
    public void stopTimeTask() {
        Logger.d(TAG, "stopTimeTask");
        if (mCompassView != null) {
            mCompassView.clearRotationQueue();
            mCompassView.stopUpdates();
        }
        if (mGradientViewInCompass != null) {
            mGradientViewInCompass.stopUpdates();
        }
    }
}
