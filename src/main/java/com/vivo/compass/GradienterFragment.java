/*
 * Drives the level (gradienter) tab. onCreate inflates its own root view (the big or the regular
 * layout), fixes the text sizes, and gives the GradienterView an update period and the activity's
 * handler. The host pushes readings in through updateDegree and orientation through
 * updateOrientation. updateDegree writes digits into two text views, refreshes the TalkBack
 * description, and vibrates when a new reading is 0 or 90. The view's timer is started from
 * outside with startTimer; onPause stops it and clears the activity's mGradienterTimerRunning
 * flag. mPreviousDegree is shared by resetDegree and updateDegree, and it decides both vibration
 * and TalkBack throttling.
 */
package com.vivo.compass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.GlobalFlags;

import com.vivo.compass.view.CustomView;
import com.vivo.compass.view.GradienterView;

import utils.AccessibilityUtils;
import utils.FontSizeUtils;
import utils.LogUtils;
import utils.SystemUtils;
import utils.UiUtils;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GradienterFragment extends Fragment {
    private String mBaseDescription;
    private TextView mBigDegreeText;
    private CompassActivity mCompassActivity;
    private Context mContext;
    private ImageView mDegreeIcon;
    private LinearLayout mDesLayout;
    private GradienterView mGradienterView;
    private LinearLayout mLeftLayout;
    private TextView mLeftText;
    /**
     * Time of the last TalkBack description update. Description changes are limited to one per
     * 2000 ms.
     */
    private long mLstTalkbackTime = 0;
    /**
     * Last degree passed to updateDegree. -1 means no reading yet, so a first real reading of 0 or
     * 90 differs from it and vibrates.
     */
    private int mPreviousDegree = -1;
    private TextView mRightText;
    private View mRootView;
    private ImageView mUprightIcon;
    private Vibrator mVibrator;

    /**
     * Sets mPreviousDegree to 0 before calling updateDegree(0). That call then sees no change and
     * skips vibration. It restores -1 afterwards so the next real reading counts as new.
     */
    private void resetDegree() {
        this.mPreviousDegree = 0;
        updateDegree(0);
        this.mPreviousDegree = -1;
    }

    /**
     * Only when the system font scale is at or above the scale for font level 4 are both digit
     * views given the fixed gradienter_num_width. Below that they keep their layout width.
     */
    private void initDegreeWidth() {
        float num = FontSizeUtils.getFontScaleForLevel(4);
        float fontSize = getResources().getConfiguration().fontScale;
        LogUtils.i("GradienterFragment", "<initDegreeWidth> size: " + fontSize + "，fourLevelFontScale : " + num);
        if (fontSize >= num) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mLeftText.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.gradienter_num_width);
            this.mLeftText.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) this.mRightText.getLayoutParams();
            params2.width = getResources().getDimensionPixelSize(R.dimen.gradienter_num_width);
            this.mRightText.setLayoutParams(params2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is a CompassActivity. Any other host throws a ClassCastException here.
        this.mCompassActivity = (CompassActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("GradienterFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // The application context is kept for resources, the vibrator service and settings in
        // every later call.
        this.mContext = getActivity().getApplicationContext();
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // The root view is inflated here, not in onCreateView, so its child views exist as soon as
        // onCreate ends. The pager is used only for layout params; the view is not attached
        // (false).
        if (UiUtils.useBigLayout(this.mContext)) {
            this.mRootView = mInflater.inflate(R.layout.gradienter_layout_big, (ViewGroup) getActivity().findViewById(R.id.pager), false);
        } else {
            this.mRootView = mInflater.inflate(R.layout.gradienter_layout, (ViewGroup) getActivity().findViewById(R.id.pager), false);
        }
        // initResource must run first, because initDegreeWidth and setOtherFontSize both use
        // mLeftText, mRightText and mBigDegreeText found there.
        initResource();
        initDegreeWidth();
        setOtherFontSize();
        // Shows 0 until the first orientation update arrives. mPreviousDegree stays -1, so
        // showing 0 here does not vibrate.
        resetDegree();
        this.mGradienterView.setUpdatePeriod(10L);
        this.mGradienterView.setHandler(this.mCompassActivity.getHandler());
    }

    /**
     * Caps the font level of the two digit views and the degree label at 5, so large system fonts
     * cannot grow them past that level.
     */
    private void setOtherFontSize() {
        LogUtils.i("GradienterFragment", "<setOtherFontSize>");
        List<TextView> list = new ArrayList<>();
        list.add(this.mLeftText);
        list.add(this.mRightText);
        list.add(this.mBigDegreeText);
        FontSizeUtils.limitFontLevel(this.mContext, list, 5);
    }

    /**
     * Finds the child views of mRootView, sets text weights, adds extra padding for the big
     * layout, gets the vibrator, and overrides the level view's height on one product.
     */
    private void initResource() {
        LogUtils.d("GradienterFragment", "initResource");
        this.mBaseDescription = this.mContext.getResources().getString(R.string.tab_gradienter);
        this.mDegreeIcon = (ImageView) this.mRootView.findViewById(R.id.degree_icon);
        this.mLeftText = (TextView) this.mRootView.findViewById(R.id.text_left);
        this.mRightText = (TextView) this.mRootView.findViewById(R.id.text_right);
        this.mUprightIcon = (ImageView) this.mRootView.findViewById(R.id.upright_icon);
        this.mGradienterView = (GradienterView) this.mRootView.findViewById(R.id.gradienter_degree_view);
        this.mLeftLayout = (LinearLayout) this.mRootView.findViewById(R.id.left_view);
        this.mDesLayout = (LinearLayout) this.mRootView.findViewById(R.id.degree_description_layout);
        TextView textView = (TextView) this.mRootView.findViewById(R.id.big_degree_right);
        this.mBigDegreeText = textView;
        UiUtils.setTextFontWeight(textView, "550");
        this.mUprightIcon.setImageResource(R.drawable.ic_upright_icon);
        UiUtils.setTextFontWeight(this.mLeftText, "650");
        UiUtils.setTextFontWeight(this.mRightText, "650");
        if (UiUtils.useBigLayout(this.mContext)) {
            this.mLeftText.setPadding(0, 2, 0, 2);
            this.mRightText.setPadding(0, 2, 0, 2);
            this.mUprightIcon.setPadding(0, 16, 0, 0);
        }
        this.mVibrator = (Vibrator) this.mContext.getSystemService(Vibrator.class);
        // On builds whose product name contains this model string, the level view's height is
        // replaced by the gradienter_height dimension.
        if (FtBuild.getProductName().contains("PD1821")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mGradienterView.getLayoutParams();
            layoutParams.height = this.mContext.getResources().getDimensionPixelSize(R.dimen.gradienter_height);
            this.mGradienterView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("GradienterFragment", "<-onCreateView->");
        ViewGroup parent = (ViewGroup) this.mRootView.getParent();
        // Returns the same root view that onCreate inflated, each time it is called.
        return this.mRootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.d("GradienterFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("GradienterFragment", "onResume");
    }

    @Override
    public void onPause() {
        LogUtils.d("GradienterFragment", "onPause");
        super.onPause();
        // Stops the view's timer on pause and clears the activity's flag, so the flag matches the
        // stopped timer.
        this.mGradienterView.stopUpdateTimer();
        CompassActivity compassActivity = this.mCompassActivity;
        if (compassActivity != null) {
            compassActivity.mGradienterTimerRunning = false;
        }
    }

    /**
     * Ignored unless the fragment is added. When the computed num100 is 0, the tens and ones
     * digits go into the two text views. Example: 14 gives num2=4, num21=1, num10=1, and (1-10)/10
     * truncates to 0, so num100=0; left shows 1 and right shows 4. For 5, num10 is 0, so the left
     * view is hidden and the right shows 5.
     */
    public void updateDegree(int degree) {
        if (isAdded()) {
            try {
                int num2 = degree % 10;
                int num21 = (degree - num2) / 10;
                int num10 = num21 % 10;
                int num100 = ((num21 - (num10 * 10)) / 10) % 10;
                if (num100 == 0) {
                    this.mDegreeIcon.setImageDrawable(null);
                    if (num10 == 0) {
                        this.mLeftText.setVisibility(View.GONE);
                        this.mRightText.setText(NumberFormat.getInstance().format((long) num2));
                    } else {
                        this.mLeftText.setVisibility(View.VISIBLE);
                        this.mLeftText.setText(NumberFormat.getInstance().format((long) num10));
                        this.mRightText.setText(NumberFormat.getInstance().format((long) num2));
                    }
                }
                // Runs on every call, so it replaces the 2 px padding that initResource gave the
                // big layout.
                this.mLeftText.setPadding(0, 0, 0, 0);
                this.mRightText.setPadding(0, 0, 0, 0);
                // The description is rebuilt only when TalkBack is on, the reading matches the
                // previous one (a steady value), and more than 2000 ms have passed. The plural
                // form is chosen by the degree itself.
                if (AccessibilityUtils.isTalkBackEnabled(this.mContext) && this.mPreviousDegree == degree && System.currentTimeMillis() - this.mLstTalkbackTime > 2000 && this.mDesLayout != null) {
                    this.mDesLayout.setContentDescription(this.mBaseDescription + "," + this.mContext.getResources().getQuantityString(R.plurals.gradienter_degree_description, degree, Integer.valueOf(degree)));
                    this.mLstTalkbackTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                LogUtils.e("GradienterFragment", "Exception e : " + e);
            }
            // Vibrates only when the degree changed, vibration is not blocked globally, and the
            // new degree is 0 or 90. Example: 1 then 0 vibrates, but 0 then 0 does not.
            if (!(this.mPreviousDegree == degree || GlobalFlags.sVibrationBlocked || !(degree == 0 || degree == 90))) {
                startVibrate(0x87);
            }
            // Stored last, so both checks above compare against the earlier reading.
            this.mPreviousDegree = degree;
        }
    }

    /**
     * Does nothing unless the system property equals "1" and the haptic feedback setting is
     * exactly 1. A missing setting reads as -1 and returns early.
     */
    private void startVibrate(int num) {
        if ("1".equals(SystemUtils.getSystemProperty("persist.vivo.support.lra"))) {
            if (Settings.System.getInt(this.mContext.getContentResolver(), "haptic_feedback_enabled", -1) != 1) {
                return;
            }
            if (this.mVibrator == null) {
                this.mVibrator = (Vibrator) this.mContext.getSystemService(Vibrator.class);
            }
            // The vibrator method is looked up by reflection. If the lookup or the call fails, the
            // exception is only logged.
            Class<? extends Vibrator> name = this.mVibrator.getClass();
            try {
                // vendor vibration API, only reachable through reflection
                Method method = name.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                if (method != null) {
                    // num is passed as the effect argument and -1 for the other two. The Long
                    // result is only logged.
                    long longValue = ((Long) method.invoke(this.mVibrator, Integer.valueOf(num), -1, -1)).longValue();
                    LogUtils.d("GradienterFragment", "effect will play millis: " + longValue);
                }
            } catch (Exception e) {
                LogUtils.e("GradienterFragment", "startVibrate exception:" + e);
            }
        }
    }

    /**
     * Does nothing until initResource has found the level view. Otherwise it starts the view's
     * update timer.
     */
    public void startTimer() {
        LogUtils.d("GradienterFragment", "startTimeTask");
        CustomView gradienterView = this.mGradienterView;
        if (gradienterView != null) {
            gradienterView.startUpdateTimer();
        }
    }

    public void stopUpdateTimer() {
        LogUtils.d("GradienterFragment", "stopUpdateTimer");
        CustomView gradienterView = this.mGradienterView;
        if (gradienterView != null) {
            gradienterView.stopUpdateTimer();
        }
    }

    /**
     * Passes azimuth, pitch and roll straight to the level view. It is ignored if that view has
     * not been found yet.
     */
    public void updateOrientation(float azimuth, float pitchRadius, float rollRadius) {
        GradienterView gradienterView = this.mGradienterView;
        if (gradienterView != null) {
            gradienterView.updateOrientation(azimuth, pitchRadius, rollRadius);
        }
    }
}
