/*
 * Hosts the bubble-level page inside CompassActivity. It inflates the layout, sizes the fonts and
 * the GradienterView for the current screen class, forwards tilt readings to the view and shows
 * the degree with TalkBack announcements and feedback. Layout is chosen by changeMultiView in
 * free-form or multi-window mode and by normalMultiView otherwise, both at view creation and on
 * each configuration change. The view's updates run from onResume to onPause and go through the
 * activity's message handler. The activity reference is set in onAttach, and every later step
 * reads it.
 */
package com.vivo.compass.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FtBuild;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.vivo.compass.R;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.compass.view.GradienterView;

import java.util.ArrayList;

import app.compass.support.MultiWindowUtils;
import app.compass.support.AccessibilityUtils;
import app.compass.support.DeviceConfig;
import app.compass.support.DisplayUtils;
import app.compass.support.ViewLayoutUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.FontSizeLimitUtils;
import app.compass.support.Logger;

public class GradientFragment extends Fragment {
    private static final String TAG = "GradientFragment";
    private CompassActivity activity;
    private TextView degreeText;
    private TextView hintText;
    /**
     * Wall-clock millis of the last TalkBack announcement, used to keep announcements more than
     * 2000 ms apart.
     */
    private long lastAnnounceTime = 0L;
    /**
     * Previous reading; -1 means none yet, so a first reading never matches it.
     */
    private int lastDegree = -1;
    private LinearLayout gradienterContainer;
    private GradienterView gradienterView;
    private Guideline guideline;
    /**
     * Cached in onCreateView and used by changeMultiView's width branch; the final scroll check in
     * changeMultiView queries the level again.
     */
    private boolean isMaxFourLevel = false;
    private String pageTitle;
    /**
     * Surface rotation captured in changeMultiView and passed to setDisplayMode; it stays -1 until
     * then, so normalMultiView called first passes -1.
     */
    private int rotation = -1;
    private View rootView;
    private NestedScrollView scrollView;
    private RelativeLayout contentLayout;

    /**
     * Must run after rootView is inflated, since it binds the views every other method uses.
     */
    private void initResource() {
        Logger.debug(TAG, "initResource");
        this.pageTitle = this.activity.getResources().getString(R.string.gradienter_content_description);
        this.scrollView = this.rootView.findViewById(R.id.gradient_layout_scroll);
        this.scrollView.setNestedScrollingEnabled(false);
        this.degreeText = this.rootView.findViewById(R.id.gradient_degree);
        this.gradienterView = this.rootView.findViewById(R.id.gradient_view);
        this.gradienterContainer = this.rootView.findViewById(R.id.gradient_layout);
        this.hintText = this.rootView.findViewById(R.id.tv_smart_wall_hint);
        this.contentLayout = this.rootView.findViewById(R.id.layout_content);
        this.guideline = this.rootView.findViewById(R.id.guideline);
        // Needs degreeText and hintText already bound; the tablet sizes below are applied after
        // it.
        setOtherFontSize();
        if (DeviceUtils.isTabletCode()) {
            DisplayUtils.setTextWeight(this.degreeText, 55);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values from
            // getDimensionPixelSize.
            this.degreeText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h3_layout_in_pad));
            this.hintText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_t1_500_in_pad));
        }
        // Only when the product name contains DeviceConfig.deviceModel does the gauge get its
        // height from this dimension.
        if (FtBuild.getProductName().contains(DeviceConfig.deviceModel)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.gradienterView.getLayoutParams();
            layoutParams.height = this.activity.getResources().getDimensionPixelSize(R.dimen.n_dp_compass_boubling_amount_y2);
            this.gradienterView.setLayoutParams(layoutParams);
        }
    }

    private void setOtherFontSize() {
        Logger.debug(TAG, "<setOtherFontSize>");
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.degreeText);
        arrayList.add(this.hintText);
        FontSizeLimitUtils.resetFontSizeList(this.activity, arrayList, 5);
    }

    private void initMultiLever() {
        Logger.debug(TAG, "initMultiLever isMaxFourLevel=" + this.isMaxFourLevel);
        this.degreeText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h1_small_in_multi));
        this.hintText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_n_dp_text_size_t2));
    }

    /**
     * The three initMultiLever variants differ only in the dimension pair they set; isMaxFourLevel
     * is logged but does not affect the sizes.
     */
    private void initMultiLeverOne() {
        Logger.debug(TAG, "initMultiLeverOne isMaxFourLevel=" + this.isMaxFourLevel);
        this.degreeText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h3_small_in_multi));
        this.hintText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_n_dp_text_size_t3));
    }

    private void initMultiLeverFoldThree() {
        Logger.debug(TAG, "initMultiLeverFoldThree isMaxFourLevel=" + this.isMaxFourLevel);
        this.degreeText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h1_small_in_multi));
        this.hintText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_t2_small_in_multi));
    }

    private void initSmallTextSize() {
        this.degreeText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h2_small));
        this.hintText.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.ct_n_dp_text_size_t2));
        // On tablets the pad sizes replace the small sizes just set.
        initPadViewSize();
    }

    private void initPadViewSize() {
        if (DeviceUtils.isTabletCode()) {
            Logger.debug(TAG, "initPadViewSize");
            this.degreeText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_h3_layout_in_pad));
            this.hintText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.ct_dp_text_size_t1_500_in_pad));
        }
    }

    /**
     * Sets the guideline, fonts, gauge height, display mode and nested scrolling from the screen
     * class and size in dp, tested in order: fold-as-pad, tablet, then phone by height. Example: a
     * fold-as-pad window 300 dp high is under 340 but not under 280, so it gets the one-level
     * fonts, the 6/10 gauge size, mode 22 and nested scrolling on.
     */
    private void changeMultiView() {
        Logger.debug(TAG, "changeMultiView changeMultiView");
        if (this.activity != null) {
            this.rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            int screenHeightDp = getResources().getConfiguration().screenHeightDp;
            int screenWidthDp = getResources().getConfiguration().screenWidthDp;
            Logger.debug(TAG, "changeMultiView mRotation=" + this.rotation + ", screenHeightDp=" + screenHeightDp + ", screenWidthDp=" + screenWidthDp);
            int dockedSide = MultiWindowUtils.getDockedSide(this.activity);
            boolean useShortGuideline = true;
            // The short 0.73 guideline is used when the docked side is 3, or when it is 1 on a
            // fold-as-pad; otherwise 0.97, so a phone docked on side 1 gets 0.97.
            if ((!DeviceUtils.isFoldAndScreenAsPad(this.activity) || dockedSide != 1) && dockedSide != 3) {
                useShortGuideline = false;
            }
            this.guideline.setGuidelinePercent(useShortGuideline ? 0.73f : 0.97f);
            if (DeviceUtils.isFoldAndScreenAsPad(this.activity)) {
                if (screenHeightDp < 340) {
                    Logger.debug(TAG, "changeMultiView 折叠屏上下分屏 1/3 屏、 1/2 屏");
                    initMultiLeverOne();
                    if (screenHeightDp < 280) {
                        Logger.debug(TAG, "changeMultiView 折叠屏上下分屏 1/3 屏");
                        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_7_10));
                        this.gradienterView.setDisplayMode(21, this.rotation);
                    } else {
                        Logger.debug(TAG, "changeMultiView 折叠屏上下分屏 1/2 屏");
                        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_6_10));
                        this.gradienterView.setDisplayMode(22, this.rotation);
                    }
                    this.scrollView.setNestedScrollingEnabled(true);
                } else if (screenHeightDp < 400) {
                    Logger.debug(TAG, "changeMultiView 折叠屏上下分屏 2/3 屏");
                    initMultiLeverFoldThree();
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_5_10));
                    this.gradienterView.setDisplayMode(4, this.rotation);
                    this.scrollView.setNestedScrollingEnabled(true);
                } else if (screenWidthDp < 260) {
                    Logger.debug(TAG, "changeMultiView 折叠屏左右分屏 1/3 屏");
                    initMultiLeverOne();
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_4_10));
                    this.gradienterView.setDisplayMode(201, this.rotation);
                    this.scrollView.setNestedScrollingEnabled(false);
                } else if (screenWidthDp >= 360 && !this.isMaxFourLevel) {
                    if (screenWidthDp < 460) {
                        Logger.debug(TAG, "changeMultiView 折叠屏左右分屏 2/3 屏");
                        normalMultiView();
                        // normalMultiView sets mode 0 and the 0.73 guideline, so this call must
                        // come after it to replace the mode with 303.
                        this.gradienterView.setDisplayMode(303, this.rotation);
                        this.scrollView.setNestedScrollingEnabled(false);
                    }
                } else {
                    Logger.debug(TAG, "changeMultiView 折叠屏左右分屏 1/2 屏");
                    initMultiLeverFoldThree();
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_4_10_two));
                    if (MultiWindowUtils.isSmallWindowMode(this.activity)) {
                        this.gradienterView.setDisplayMode(402, this.rotation);
                    } else {
                        this.gradienterView.setDisplayMode(402, this.rotation);
                    }
                    this.scrollView.setNestedScrollingEnabled(false);
                }
            } else if (DeviceUtils.isTabletCode()) {
                initPadViewSize();
                this.scrollView.setNestedScrollingEnabled(true);
                // Rotations 0 and 2 size the gauge by height; 1 and 3 use the land size.
                if (this.rotation == 0 || 2 == this.rotation) {
                    // Gauge size depends on how much of the full screen height is available
                    if (screenHeightDp <= CompassActivity.sLastScreenHeightDp / 2 - 20) {
                        // Integer halves: with sLastScreenHeightDp 1281 the half is 640, so 620 dp
                        // or less is small, 621–660 is normal and above 660 is big.
                        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_small_pad));
                    } else if (screenHeightDp <= (CompassActivity.sLastScreenHeightDp / 2) + 20) {
                        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_normal_pad));
                    } else {
                        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_big_pad));
                    }
                } else {
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_gradienter_scale_size_land_pad));
                }
                this.gradienterView.setDisplayMode(7, this.rotation);
            } else if (screenHeightDp < 420) {
                Logger.debug(TAG, "changeMultiView 直板 1/3、1/2 屏");
                initMultiLeverOne();
                // Rotations 1 and 3 use the v_small size, 0 and 2 the h_small size.
                if (1 == this.rotation || 3 == this.rotation) {
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.ct_dp_compass_boubling_amount_v_small_1_part));
                } else {
                    ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.ct_dp_compass_boubling_amount_h_small_1_part));
                }
                this.gradienterView.setDisplayMode(2, this.rotation);
                this.scrollView.setNestedScrollingEnabled(true);
            } else if (screenHeightDp < 500) {
                Logger.debug(TAG, "changeMultiView 直板 2/3 屏");
                initMultiLever();
                ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.ct_dp_compass_boubling_amount_v_small_2_part));
                this.gradienterView.setDisplayMode(3, this.rotation);
                this.scrollView.setNestedScrollingEnabled(true);
            } else if (screenHeightDp < 530 || MultiWindowUtils.isSmallWindowMode(this.activity)) {
                Logger.debug(TAG, "changeMultiView 折叠屏闭合 2/3 ，小窗");
                initMultiLever();
                ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.ct_dp_compass_boubling_amount_v_small_2_part_fold));
                this.gradienterView.setDisplayMode(0, this.rotation);
                this.scrollView.setNestedScrollingEnabled(true);
            }
            // Runs after every branch, so the max font level turns nested scrolling on over any
            // false set above.
            if (FontSizeLimitUtils.isMaxFourLevel(this.activity)) {
                this.scrollView.setNestedScrollingEnabled(true);
            }
        }
    }

    private void adjustLayoutMargins() {
        // Only tablets at the maximum display size get the smaller top margin on the content
        // layout.
        if (DeviceUtils.isTabletCode() && FontSizeLimitUtils.isMaxDisplaySizeTap()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentLayout.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.n_dp_textView_degree_top_small);
            this.contentLayout.setLayoutParams(layoutParams);
        }
        // Seeds the text with 0 without counting it as a reading, so no feedback plays and
        // lastDegree stays -1 for the first real reading.
        this.degreeText.setText(getString(R.string.gradient_degree_format, Integer.valueOf(0)));
    }

    /**
     * Full-window layout: 0.73 guideline, standard gauge height, mode 0 and no nested scrolling,
     * then small fonts with tablet overrides; it uses the cached rotation.
     */
    private void normalMultiView() {
        Logger.debug(TAG, "normalMultiView isMaxFourLevel=" + this.isMaxFourLevel);
        this.guideline.setGuidelinePercent(0.73f);
        ViewLayoutUtils.resizeView(this.gradienterView, 0, getResources().getDimensionPixelSize(R.dimen.n_dp_compass_boubling_amount_y));
        this.gradienterView.setDisplayMode(0, this.rotation);
        this.scrollView.setNestedScrollingEnabled(false);
        initSmallTextSize();
    }

    public void updateAngles(float pitch, float yaw, float roll) {
        GradienterView gradienterView2 = this.gradienterView;
        // Readings that arrive before the view is bound are dropped.
        if (gradienterView2 != null) {
            gradienterView2.setTilt(pitch, yaw, roll);
        }
    }

    public void onAttach(Context context) {
        Logger.debug(TAG, "fragment onAttach");
        super.onAttach(context);
        // The cast requires the host to be CompassActivity; other hosts throw ClassCastException
        // here.
        this.activity = (CompassActivity) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "fragment onCreate");
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "fragment onCreateView");
        this.rootView = inflater.inflate(R.layout.gradient_fragment, container, false);
        // Cached before initResource so the layout methods below see the current font level.
        this.isMaxFourLevel = FontSizeLimitUtils.isMaxFourLevel(this.activity);
        initResource();
        // Uses degreeText, so it must follow initResource.
        adjustLayoutMargins();
        if (this.gradienterView != null) {
            // Configured before the layout choice; updates start only in onResume.
            this.gradienterView.setUpdatePeriod(10L);
            this.gradienterView.setHandler(this.activity.getMessageHandler());
        }
        if (MultiWindowUtils.isFreeFormOrMultiWindow()) {
            changeMultiView();
        } else {
            normalMultiView();
        }
        // Applied again after the layout choice so that on tablets the pad font sizes replace any
        // multi-window sizes just set.
        initPadViewSize();
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "fragment onDestroy");
    }

    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "fragment onResume");
        if (this.gradienterView != null) {
            // Paired with stopUpdates in onPause so the view updates only while the fragment is
            // resumed.
            this.gradienterView.startUpdates();
        }
    }

    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "fragment onPause");
        if (this.gradienterView != null) {
            this.gradienterView.stopUpdates();
        }
    }

    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger.debug(TAG, "onConfigurationChanged IS_MULTI_WINDOW_MODE ： " + MultiWindowUtils.isFreeFormOrMultiWindow());
        // Re-chooses the layout for the new configuration; rotation is re-read only inside
        // changeMultiView.
        if (MultiWindowUtils.isFreeFormOrMultiWindow()) {
            changeMultiView();
        } else {
            normalMultiView();
        }
    }

    /**
     * Ignored until the fragment is added. The text is always updated. TalkBack speaks only when
     * the same degree arrives twice in a row and more than 2000 ms have passed since the last
     * announcement, so a level held steady is announced at most about every 2 s.
     */
    public void updateDegree(int degree) {
        if (isAdded()) {
            try {
                Logger.verbose(TAG, "updateDegree degree=" + degree);
                this.degreeText.setText(getString(R.string.gradient_degree_format, Integer.valueOf(degree)));
                if (AccessibilityUtils.isTalkbackOpened(this.activity) && this.lastDegree == degree && System.currentTimeMillis() - this.lastAnnounceTime > 2000) {
                    if (this.gradienterContainer != null) {
                        // The content description and the announcement share one text: the page
                        // title, a comma, then the plural degree string chosen by degree.
                        this.gradienterContainer.setContentDescription(this.pageTitle + "," + this.activity.getResources().getQuantityString(R.plurals.degree, degree, Integer.valueOf(degree)));
                        this.gradienterContainer.announceForAccessibility(this.pageTitle + "," + this.activity.getResources().getQuantityString(R.plurals.degree, degree, Integer.valueOf(degree)));
                        this.lastAnnounceTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {
                // Exceptions from the text or accessibility updates are logged and swallowed so
                // that the feedback and lastDegree steps still run.
                Logger.error(TAG, "Exception e : " + e);
            }
            // Feedback when the level reaches 0 or 90 degrees
            if (!(this.lastDegree == degree || DeviceConfig.feedbackDisabled || (degree != 0 && degree != 90))) {
                // Plays only on arrival: the sequence 1, 0, 0, 90 plays at the first 0 and at 90
                // but not at the repeated 0, and a first reading of 0 plays because lastDegree
                // starts at -1.
                DisplayUtils.playFeedback(this.activity, 135);
            }
            // Updated after both checks, since each compares against the previous reading.
            this.lastDegree = degree;
        }
    }
}
