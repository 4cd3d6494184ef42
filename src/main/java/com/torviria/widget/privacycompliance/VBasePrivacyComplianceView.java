/*
 * Builds a full-screen privacy consent screen. It inflates a themed layout holding an app icon or
 * image, a name and slogan, a privacy statement, optional checkboxes and positive and negative
 * buttons, and forwards button and checkbox clicks to a PrivacyComplianceCallback. The view
 * registers with a ResponsiveStateManager, and every state change, custom margin change or
 * regained window focus runs restoreConfigOrientation, which calls updateLayoutForState and then
 * puts back the resources' orientation. updateLayoutForState picks split or phone layout, then
 * button bottom margin, then pad layout. An entry animation is staged in onAttachedToWindow and
 * played by startAnimation: a centred copy of the app header slides to the real header's place
 * while the other areas fade in. The static isFirstStart flag decides whether that animation runs,
 * and it is shared by every instance.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.NavigationBarUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacycompliance.R;

import checkbox.CheckBoxBuilder;
import display.DisplayCutoutInfo;
import display.GridIndentLayout;
import display.GridInfo;
import display.IResponsiveView;
import display.ResponsiveStateManager;
import scroll.ScrollEffectHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Abstract base: subclasses can swap the inflated layout through getPrivacyComplianceLayout, but
 * that layout must contain every id looked up in initViews. It implements IResponsiveView so the
 * state manager can push DisplayCutoutInfo updates to it.
 */
public abstract class VBasePrivacyComplianceView extends FrameLayout implements IResponsiveView {
    /**
     * Static and public, so it is shared by all instances. startAnimation clears it after the
     * first animated run unless alwaysStartAnimation is set. onDetachedFromWindow sets it back to
     * true when forceStartAnimation is set, and onAttachedToWindow reads it to decide whether to
     * stage the animation.
     */
    public static boolean isFirstStart = true;

    /**
     * Static flag set when the entry animation ends. onWindowFocusChanged sends its accessibility
     * announcement only after this is true, and the code shown never clears it.
     */
    private static boolean animationFinished;
    protected Context context;
    protected ImageView appImageView;
    /**
     * The "Center" views are copies of the header used only during the entry animation; setters
     * write to both copies so the slide shows the same content that is revealed afterwards.
     */
    protected ImageView appImageCenterView;
    protected TextView appNameView;
    protected TextView appNameCenterView;
    protected TextView appSloganView;
    protected TextView appSloganCenterView;
    protected LinearLayout appContentLayout;
    protected LinearLayout appCenterLayout;
    protected LinearLayout appCustomContentLayout;
    protected LinearLayout appCustomContentCenterLayout;
    protected ImageView appIconView;
    protected ImageView appIconCenterView;
    protected ClickableSpanTextView privacyStateView;
    protected LinearLayout privacyStateContent;
    protected ViewGroup privacyContentView;
    protected ViewGroup operationAreaView;
    protected LinearLayout buttonAreaLayout;
    protected VButton positiveButtonView;
    protected VButton negativeButtonView;
    protected LinearLayout checkboxAreaLayout;
    protected ScrollView scrollerContentView;
    protected RelativeLayout contentLayout;
    protected RelativeLayout rootLayout;
    /**
     * Bottom padding of the centred header while it waits to animate; taken from the
     * start_anim_bottom attribute with a 40dp default, and applied in onAttachedToWindow and
     * setStartAnimBottom.
     */
    protected int startAnimBottom = 0;
    /**
     * Null until setViewCallback is called; every click handler checks for null, so clicks before
     * then are ignored.
     */
    protected PrivacyComplianceCallback privacyCallback;
    /**
     * Receives the hover-enter accessibility event when no custom header content is visible, so
     * screen readers announce the header.
     */
    protected LinearLayout accessibilityAppContent;
    /**
     * Alignment anchor: the button area is aligned to its start and end edges in several layout
     * branches, and its width and margins are reset on every layout pass.
     */
    protected TextView emptyBarrierView;
    protected View bottomSpaceView;
    /**
     * Read once in the constructor; updatePhoneLayout compares it with 15.0 to decide whether the
     * domestic button area gets start and end margins.
     */
    private float romVersion;
    protected AnimatorSet startAnimatorSet;
    /**
     * The constructor registers this view with the manager, and onConfigurationChanged forwards
     * configuration changes to it.
     */
    protected ResponsiveStateManager baseStateManager = new ResponsiveStateManager();
    /**
     * Last state delivered through onResponsiveStateChanged or onResponsiveConfigChanged. It is
     * null until the first delivery, which is why onApplyInsets and isLauncherTaskbarVisible check
     * it first.
     */
    protected DisplayCutoutInfo responsiveState;
    protected int checkboxTextColor;
    protected boolean observerNavigationBar;
    protected boolean observerTaskBar;
    /**
     * When false, updatePhoneLayout reads the header text sizes with the font scale forced to 1,
     * so the user's font size setting does not enlarge them.
     */
    protected boolean adapterTextSize;
    /**
     * Holds the font scale that was active before updatePhoneLayout temporarily set it to 1; it is
     * written back after the text sizes are read.
     */
    protected float originalFontScale = 1f;
    protected Resources originalResources;
    protected float density;
    /**
     * Height and smaller screen side taken from the real display metrics in the constructor; both
     * stay 0 if reading the metrics throws.
     */
    protected int realScreenHeight;
    /**
     * Smaller side in dp, not pixels; startAnimation skips the animation when it equals 225.
     */
    protected int realSmallWidth;
    protected int checkboxFrameColor;
    /**
     * Set by setNightMode and setAutoNightMode; when true, onConfigurationChanged reapplies
     * background, text and stroke colours from resources.
     */
    protected boolean isNightMode = false;
    /**
     * Read by initViews for the buttons' colour and fillet following. Since setters run after
     * construction, initViews always sees the initial true, and setFollowSystemColor updates the
     * buttons later.
     */
    protected boolean followSystemColor = true;
    /**
     * Fallback density used when the initial display density can't be read. Margins in the split
     * layouts are scaled by defaultDisplayDensity / density: with an initial density of 3.0 and a
     * current density of 2.5, a 100px margin becomes 120px.
     */
    protected float defaultDisplayDensity = 3f;
    /**
     * Raw list of the VCheckBox instances created by showCheckboxes, in display order; it is
     * cleared and refilled on every call.
     */
    protected ArrayList checkBoxList = new ArrayList();
    protected boolean forceStartAnimation = false;
    private boolean alwaysStartAnimation = false;
    /**
     * Read when computing button bottom margins. When it is false, or notImmersion is true,
     * navigation or taskbar space is taken out of the margin instead of added to it.
     */
    private boolean followEdgeToEdge = true;
    /**
     * When false, the layout passes leave the scroll view's and header's top margins as they are
     * and only adjust side and bottom values.
     */
    protected boolean autoLayoutEnabled = true;
    private boolean needCheckBottom;
    private String appCustomContentDescription;
    /**
     * -1 means no custom margin, and the dimension resources then decide the side spacing. Any
     * other value is used directly as a pixel padding or margin, and it also makes isNotGridIndent
     * return true.
     */
    protected int customPageMargin = -1;
    protected boolean layoutNoLimits = false;
    /**
     * Computed first in the constructor because loadStyleAttributes and initViews both branch on
     * it.
     */
    protected boolean isNewRom = false;
    protected boolean fitImmersion = false;
    private boolean hasLightSystemUi = false;
    /**
     * Together with followEdgeToEdge, decides whether bottom margins subtract or add navigation
     * bar and taskbar heights.
     */
    protected boolean notImmersion = false;
    protected boolean autoResizeEnabled = true;
    /**
     * When true, onAttachedToWindow leaves the content visible and startAnimation goes straight to
     * showContentWithoutAnimation.
     */
    protected boolean animationDisabled = false;
    /**
     * Static cache for a reflected Method. Whichever of isActivityBreakable or isSplitEmbedded
     * first finds it null fills it, and later calls reuse that lookup.
     */
    protected static Method cachedMethod;
    /**
     * Starts from NavigationBarUtils in initViews and is replaced by the bottom navigation bar
     * inset each time window insets arrive.
     */
    protected int navigationBarHeight;
    /**
     * Recomputed at the start of every updateLayoutForState pass; it decides which branch
     * updateButtonBottomMargin takes.
     */
    protected boolean isPadSplit;
    /**
     * Both split flags are recomputed in updateLayoutForState before updatePadLayout runs, so
     * updatePadLayout always sees the current pass's split state.
     */
    private boolean isLeftRightSplit;
    private boolean isTopBottomSplit;

    /**
     * Inflates the layout twice because a single View can have only one parent; the normal and
     * centred header each get their own instance. Showing custom content hides the icon and name
     * through setAppCustomContentVisibility.
     */
    public void setAppCustomContentView(int layoutResID) {
        setAppCustomContentVisibility(true);
        appCustomContentLayout.addView(LayoutInflater.from(context).inflate(layoutResID, null));
        appCustomContentCenterLayout.addView(LayoutInflater.from(context).inflate(layoutResID, null));
    }

    /**
     * Sets both the normal and centred icons so the animated copy matches what is revealed at the
     * end.
     */
    public void setAppIcon(int resId) {
        appIconView.setImageResource(resId);
        appIconCenterView.setImageResource(resId);
    }

    /**
     * Delegates with defStyleAttr 0; the three-argument constructor also ignores defStyleAttr when
     * calling super.
     */
    public VBasePrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: isNewRom first, then the attributes, then initViews, which needs both.
     * Display metrics are read after the views exist, and registration with the state manager
     * comes last so that state callbacks find every view in place.
     */
    public VBasePrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        // 判断当前Rom
        isNewRom = VersionUtils.isNewRom(context);

        ComponentVersionUtils.setVersion(this, "6.0.2.5");
        // Called while defaultDisplayDensity still holds its initializer of 3, which therefore
        // becomes the fallback when reflection fails.
        defaultDisplayDensity = getDefaultDisplayDensity();
        romVersion = VersionUtils.getRomVersion(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.privacy_compliance_view);
        // Attribute values are read in pixels; when start_anim_bottom is absent, 40dp is converted
        // with DensityUtils.
        startAnimBottom = typedArray.getDimensionPixelSize(R.styleable
                        .privacy_compliance_view_start_anim_bottom
                , DensityUtils.dp2px(40));
        observerNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        observerTaskBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_taskBar, false);
        adapterTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);

        layoutNoLimits = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_layout_no_limits, false);

        typedArray.recycle();
        // Runs after the first TypedArray is recycled. It loads checkboxTextColor through the
        // themed context so the theme's defaults apply.
        loadStyleAttributes(context, attrs);
        initViews();
        // Needed before realSmallWidth so the pixel size can be converted to dp.
        density = getResources().getDisplayMetrics().density;
        try {
            // Any exception, including one from an absent activity or window manager, is caught
            // and logged, leaving realScreenHeight and realSmallWidth at 0.
            Display display = (getResponsiveSubject()).getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realScreenHeight = displayMetrics.heightPixels;
            // Example: a 1080x2400 display at density 3.0 gives min(2400, 1080) = 1080px, so
            // realSmallWidth = 1080 / 3.0 = 360dp.
            final int realSmallWidthPixels = Math.min(realScreenHeight, displayMetrics.widthPixels);
            realSmallWidth = (int) (realSmallWidthPixels / density);
        } catch (Exception e) {
            TorviRiaLog.errorWithThrowable("vprivacycompliance_6.0.2.5", "get DisplayMetrics error:", e);
        }
        baseStateManager.register(this);
        ReflectionUtils.setNightMode(appIconView, 0);
        ReflectionUtils.setNightMode(appIconCenterView, 0);
        // Evaluated once here, after initViews has set rootLayout, which the method falls back to
        // when no activity is found; later changes to the system UI flags are not picked up.
        hasLightSystemUi = hasLightSystemUi();
        checkboxFrameColor = getResources().getColor(R.color.origin_privacy_view_checkbox_frame_color_os_6_0);
        // Grid indent starts enabled only when VersionUtils reports the domestic style 15 layout;
        // setGridIndent can change it later.
        setGridIndent(VersionUtils.isDomesticStyle15(context));
    }

    /**
     * Overrides View.getRootView to return the inflated root RelativeLayout instead of the topmost
     * view of the window; hasLightSystemUi relies on this when the context has no activity.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }

    public void setAppIcon(final Bitmap bmp) {
        appIconView.setImageBitmap(bmp);
        appIconCenterView.setImageBitmap(bmp);
    }

    /**
     * Adds only to the normal header; use setAppCustomContentCenterView to give the animated
     * centred copy its own view.
     */
    public void setAppCustomContentView(View view) {
        setAppCustomContentVisibility(true);
        appCustomContentLayout.addView(view);
    }

    public void setAppIcon(Drawable drawable) {
        appIconView.setImageDrawable(drawable);
        appIconCenterView.setImageDrawable(drawable);
    }

    /**
     * When true, startAnimation leaves isFirstStart set, so every call animates rather than only
     * the first.
     */
    public void setAlwaysStartAnimation(boolean alwaysStartAnimation) {
        this.alwaysStartAnimation = alwaysStartAnimation;
    }

    /**
     * Must be a different View instance from the one passed to setAppCustomContentView, because a
     * view can't be added to two parents.
     */
    public void setAppCustomContentCenterView(View view) {
        setAppCustomContentVisibility(true);
        appCustomContentCenterLayout.addView(view);
    }

    /**
     * Final state of the entry sequence, used both when the animation ends and when it is skipped.
     * It shows the real header, hides the centred copy, announces the header to accessibility
     * services, and restores the opacity that onAttachedToWindow set to 0.
     */
    private void showContentWithoutAnimation() {
        appContentLayout.setVisibility(View.VISIBLE);
        appCenterLayout.setVisibility(View.GONE);
        // When custom content is shown, the announcement targets it and applies the stored
        // description; otherwise the accessibility wrapper around the standard header is
        // announced.
        if (appCustomContentLayout.getVisibility() == View.VISIBLE) {
            appCustomContentLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            if (!VStringUtils.isEmpty(appCustomContentDescription)) {
                appCustomContentLayout.setContentDescription(appCustomContentDescription);
            }
        } else {
            accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
        if (privacyContentView.getAlpha() != 1f) {
            privacyContentView.setAlpha(1f);
        }
        if (buttonAreaLayout.getAlpha() != 1f) {
            buttonAreaLayout.setAlpha(1f);
        }
        if (operationAreaView.getAlpha() != 1f) {
            operationAreaView.setAlpha(1f);
        }
    }

    /**
     * Reflectively calls a hidden canBeBreak method on Activity, using this view's context as the
     * receiver. Any failure, such as the method not existing or the context not being an Activity,
     * is logged and treated as false.
     */
    private boolean isActivityBreakable() {
        try {
            if (cachedMethod == null) {
                Class<?> activity = Class.forName("android.app.Activity");
                cachedMethod = activity.getDeclaredMethod("canBeBreak"); //设置canBeBreak 方法可访问
                cachedMethod.setAccessible(true);
            }
            return (boolean) cachedMethod.invoke(getContext());
        } catch (Exception e) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "method canBeBreak exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Chooses a column grid from the available length and writes the column and indent counts into
     * the passed GridInfo, which changes that shared object. Only the 4 and 8 indent cases compute
     * padding from column widths. Example: a length of 600dp gives 8 columns and 4 indent columns,
     * so the padding is 30dp plus one column width plus one gutter. A length of 400dp gives 2
     * indent columns and returns the grid's margin instead.
     */
    private int computeHorizontalPadding(GridInfo profile, final int elementLengthPx) {
        int minMedialPaddingPx = DensityUtils.dp2pxByContext(context, 30);
        if (elementLengthPx <= DeviceUtils.dp2px(200)) {
            profile.setColumnCount(2);
            profile.setIndentColumns(1);
        } else if (elementLengthPx <= DeviceUtils.dp2px(480)) {
            profile.setColumnCount(4);
            profile.setIndentColumns(2);
        } else if (elementLengthPx <= DeviceUtils.dp2px(920)) {
            profile.setColumnCount(8);
            profile.setIndentColumns(4);
        } else {
            profile.setColumnCount(12);
            profile.setIndentColumns(8);
        }
        int columnWidthPx = profile.getColumnWidth(elementLengthPx);
        int marginPx = DensityUtils.dp2pxByContext(context, profile.getGutterDp());
        if (profile.getIndentColumns() == 4) {
            return minMedialPaddingPx + columnWidthPx + marginPx;
        } else if (profile.getIndentColumns() == 8) {
            return minMedialPaddingPx + 2 * columnWidthPx + 2 * marginPx;
        }
        return DensityUtils.dp2pxByContext(context, profile.getMarginDp());
    }

    /**
     * Reflectively asks the window manager service for the initial density of display 0 and
     * converts dpi to a scale factor: 480dpi / 160 = 3.0. On an exception, or a reported 0, it
     * returns the current defaultDisplayDensity.
     */
    private float getDefaultDisplayDensity() {
        int densityDpi = 0;
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = cls.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object obj = getWindowManagerService.invoke(cls);
            Method getInitialDisplayDensity = obj.getClass().getMethod("getInitialDisplayDensity",
                    int.class);
            getInitialDisplayDensity.setAccessible(true);
            densityDpi = (int) getInitialDisplayDensity.invoke(obj, 0);
        } catch (Exception e) {
            TorviRiaLog.error("vprivacycompliance_6.0.2.5", "getDefaultDisplayDensity," + e);
            return defaultDisplayDensity;
        }
        if (densityDpi == 0) {
            return defaultDisplayDensity;
        }
        return densityDpi / 160.0f;
    }

    /**
     * Must be called after layout, because the slide distance comes from on-screen positions. It
     * runs only while isFirstStart is set, animation is enabled and realSmallWidth is not 225;
     * every other case reveals the content at once.
     */
    public void startAnimation() {
        TorviRiaLog.errorWithThrowable("vprivacycompliance_6.0.2.5", "startAnimation-isFirstStart:" + isFirstStart + "mRealSmallWidth:" + realSmallWidth, new Exception());
        if (isFirstStart && realSmallWidth != 225 && !animationDisabled) {
            if (!alwaysStartAnimation) {
                // Clearing the static flag means later calls, from this or any other instance,
                // skip the animation until something sets it again.
                isFirstStart = false;
            }
            startAnimatorSet = new AnimatorSet();
            int[] mAppContentPosition = new int[]{0, 0};
            int[] mAppCenterPosition = new int[]{0, 0};
            appContentLayout.getLocationOnScreen(mAppContentPosition);
            appCenterLayout.getLocationOnScreen(mAppCenterPosition);
            // Vertical distance from the centred header to the real header. Example: real header
            // top at 300px and centred header at 900px gives -600, so the copy slides up 600px.
            final float translationY = mAppContentPosition[1] - mAppCenterPosition[1];
            if (TorviRiaLog.DEBUG) {
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "startAnimation mAppContentPosition=" + mAppContentPosition[1] + ",mAppCenterPosition=" + mAppCenterPosition[1] + ",translationY=" + translationY);
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) appContentLayout.getLayoutParams()).topMargin);
            }
            // Drives only appCenterLayout's translation from 0 to that distance; the real header
            // stays invisible until onAnimationEnd swaps them.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, translationY);
            animator.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f));
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    appCenterLayout.setTranslationY(value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // AnimatorSet.end(), as used by stopAnimation, also delivers onAnimationEnd,
                    // so stopping early still reveals the content.
                    animationFinished = true;
                    showContentWithoutAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // These fade-ins start from the zero alpha set in onAttachedToWindow and run 400ms
            // alongside the slide, so all parts land together.
            ObjectAnimator scrollContentViewAlphaAnimator = ObjectAnimator.ofFloat(privacyContentView, "alpha", 0, 1);
            scrollContentViewAlphaAnimator.setDuration(400);
            ObjectAnimator buttonAreaViewAlphaAnimator = ObjectAnimator.ofFloat(buttonAreaLayout, "alpha", 0, 1);
            buttonAreaViewAlphaAnimator.setDuration(400);

            ObjectAnimator operateAreaViewAlphaAnimator = ObjectAnimator.ofFloat(operationAreaView, "alpha", 0, 1);
            operateAreaViewAlphaAnimator.setDuration(400);
            PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
            scrollContentViewAlphaAnimator.setInterpolator(interpolator);
            buttonAreaViewAlphaAnimator.setInterpolator(interpolator);
            operateAreaViewAlphaAnimator.setInterpolator(interpolator);

            // The whole set waits 300ms before starting; with with() chaining, all four animators
            // start together.
            startAnimatorSet.setStartDelay(300);
            startAnimatorSet.play(animator).with(scrollContentViewAlphaAnimator).with(buttonAreaViewAlphaAnimator).with(operateAreaViewAlphaAnimator);
            startAnimatorSet.start();
        } else if (realSmallWidth == 225) {
            showContentWithoutAnimation();
        } else {
            showContentWithoutAnimation();
        }
    }

    @Override
    public void onResponsiveConfigChanged(Configuration newConfig, DisplayCutoutInfo responsiveState, boolean subjectWidthChanged) {
        // Stores the new state and runs a full relayout through restoreConfigOrientation, which on
        // old ROMs returns without changing anything.
        this.responsiveState = responsiveState;
        restoreConfigOrientation(responsiveState);
    }

    public LinearLayout getAppContent() {
        return appContentLayout;
    }

    public LinearLayout getAppCustomContent() {
        return appCustomContentLayout;
    }

    public LinearLayout getAppCustomContentCenter() {
        return appCustomContentCenterLayout;
    }

    public ImageView getAppImg() {
        return appImageView;
    }

    public ImageView getAppImgCenter(){
        return appImageCenterView;
    }
    public TextView getAppName() {
        return appNameView;
    }

    public TextView getAppNameCenter() {
        return appNameCenterView;
    }

    public TextView getAppSlogan() {
        return appSloganView;
    }

    public TextView getAppSloganCenter() {
        return appSloganCenterView;
    }

    public ResponsiveStateManager getBaseStateManager() {
        return baseStateManager;
    }

    public LinearLayout getButtonArea() {
        return buttonAreaLayout;
    }

    /**
     * Docked side from VDisplayUtils; updateButtonBottomMargin treats 2 as docked top and 4 as
     * docked bottom, and any other value as not docked.
     */
    public int getCurrentDockedSide() {
        return VDisplayUtils.getCurrentDockedSide(context);
    }

    public VButton getNegativeButton() {
        return negativeButtonView;
    }

    public VButton getPositiveButton() {
        return positiveButtonView;
    }

    /**
     * Inflated by initViews; an override must supply a layout containing all the ids initViews
     * looks up, or those fields stay null.
     */
    protected int getPrivacyComplianceLayout() {
        return R.layout.torviria_layout_privacycompliance_rom14;
    }

    public TextView getPrivacyStateView() {
        return privacyStateView;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Also used in the constructor to reach the window manager for real display metrics.
        return ViewUtils.getActivity(context);
    }

    public ScrollView getScrollView() {
        return scrollerContentView;
    }

    @Override
    public void onResponsiveStateChanged(DisplayCutoutInfo responsiveState) {
        // Same handling as onResponsiveConfigChanged: store the state, then relayout through
        // restoreConfigOrientation.
        this.responsiveState = responsiveState;
        restoreConfigOrientation(responsiveState);
    }

    /**
     * Looks up a framework "android" dimension by name and returns it in pixels. It returns 0 when
     * the context is null or the name isn't found, because getIdentifier returns 0 then. Despite
     * the local name, any dimension name can be read.
     */
    protected int getSystemDimen(String dimName) {
        int statusBarHeight = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(dimName, "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Returns a new theme wrapper on each call, choosing the overseas style when ReflectionUtils
     * reports an overseas build and the domestic style otherwise.
     */
    protected Context wrapThemeContext(Context context) {
        int theme = R.style.VPrivacyComplianceViewDomestic;
        if (ReflectionUtils.isOverseas()) {
            theme = R.style.VPrivacyComplianceViewOverseas;
        }
        return new ContextThemeWrapper(context, theme);
    }

    /**
     * Without a delivered state this returns false; otherwise it is true only when the state's
     * deviceType is 8.
     */
    public boolean isLauncherTaskbarVisible(Context context) {
        if (responsiveState == null) {
            TorviRiaLog.info("getLauncherTaskBarVisible", "mResponsiveState is null, return false");
            return false;
        } else {
            boolean visible = responsiveState.deviceType == 8;
            return visible;
        }
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when the key is
     * missing, so the catch supplies a 52dp fallback; a value that is present is returned as
     * stored.
     */
    public int getLauncherTaskbarHeight(Context context) {
        int defaultDp = 52;
        int defaultBH = DeviceUtils.dp2px(defaultDp);
        try {
            int taskbarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "getLauncherTaskbarHeight: read from system settings = " + taskbarHeight);
            return taskbarHeight;
        } catch (Exception e) {
            TorviRiaLog.warn("vprivacycompliance_6.0.2.5", "getLauncherTaskbarHeight: failed to read system setting, use fallback = " + defaultBH, e);
            return defaultBH;
        }
    }

    /**
     * Inflates with a null parent, so the root's XML layout params are dropped; addView therefore
     * supplies MATCH_PARENT in both directions. Views that are not found stay null, and some later
     * code, such as the emptyBarrierView checks, guards against that.
     */
    protected void initViews() {
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "init");
        View compliance = LayoutInflater.from(wrapThemeContext(context)).inflate(getPrivacyComplianceLayout(), null);
        addView(compliance, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout = (RelativeLayout) compliance.findViewById(R.id.privacy_compliance_root);
        contentLayout = compliance.findViewById(R.id.privacy_compliance_content);
        scrollerContentView = compliance.findViewById(R.id.scrollerContent);

        appContentLayout = compliance.findViewById(R.id.appContent);
        appIconView = compliance.findViewById(R.id.appIcon);
        appNameView = compliance.findViewById(R.id.appName);
        appSloganView = compliance.findViewById(R.id.appSlogan);
        operationAreaView = compliance.findViewById(R.id.operationArea);
        privacyContentView = compliance.findViewById(R.id.privacyContent);
        privacyStateView = compliance.findViewById(R.id.privacyState);
        checkboxAreaLayout = compliance.findViewById(R.id.checkboxArea);
        buttonAreaLayout = compliance.findViewById(R.id.buttonArea);
        negativeButtonView = compliance.findViewById(R.id.negativeButton);
        positiveButtonView = compliance.findViewById(R.id.positiveButton);

        appCenterLayout = compliance.findViewById(R.id.appCenter);
        appIconCenterView = compliance.findViewById(R.id.appIconCenter);
        appNameCenterView = compliance.findViewById(R.id.appNameCenter);
        appSloganCenterView = compliance.findViewById(R.id.appSloganCenter);

        privacyStateContent = compliance.findViewById(R.id.privacyStateContent);
        accessibilityAppContent = compliance.findViewById(R.id.accessibility_app_content);
        emptyBarrierView = compliance.findViewById(R.id.empty_barrier);
        appImageView = compliance.findViewById(R.id.appImag);
        appImageCenterView = compliance.findViewById(R.id.appImagCenter);
        appCustomContentLayout = compliance.findViewById(R.id.appCustomContent);
        appCustomContentCenterLayout = compliance.findViewById(R.id.appCustomContentCenter);
        bottomSpaceView = compliance.findViewById(R.id.bottom_space_navigationbar);

        // The positive button follows both system colour and fillet, while the negative button
        // follows the fillet always but the colour only on overseas builds.
        positiveButtonView.setFollowColor(followSystemColor);
        positiveButtonView.setFollowFillet(followSystemColor);
        negativeButtonView.setFollowFillet(followSystemColor);
        negativeButtonView.setFollowColor(ReflectionUtils.isOverseas() && followSystemColor);
        if (isNewRom) {
            TextWeightUtils.setTextWeight(appNameView, 70);
            TextWeightUtils.setTextWeight(appSloganView, 60);
            TextWeightUtils.setTextWeight(privacyStateView, 60);
            TextWeightUtils.setTextWeight(appNameCenterView, 70);
            TextWeightUtils.setTextWeight(appSloganCenterView, 60);
            negativeButtonView.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
            // On overseas new ROMs the negative button gets the theme's main colour as text and a
            // 10% alpha tint of it as fill; refreshColor applies the changes.
            if (ReflectionUtils.isOverseas()) {
                int mainColor = VThemeIconUtils.getThemeColor(context, "torviria.button.main_color", VThemeIconUtils.getSystemMainColor(context));
                negativeButtonView.setFillColor(ViewUtils.withAlpha(mainColor, 0.1f));
                negativeButtonView.setTextColor(mainColor);
                negativeButtonView.refreshColor();
            }
        }
        negativeButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != privacyCallback) {
                    privacyCallback.onNegativeClick();
                }
            }
        });
        positiveButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != privacyCallback) {
                    privacyCallback.onPositiveClick();
                }
            }
        });

        if (isNewRom) {
            // ROM versions below 13 get 1dp blue outlines, 15dp text at weight 40 and a 40dp
            // minimum button area width; newer ROMs go to the branch below.
            if (VersionUtils.getRomVersion(context) < 13) {
                buttonAreaLayout.setMinimumWidth(DensityUtils.dp2px(40));
                positiveButtonView.setStrokeColor(Color.parseColor("#456FFF"));
                positiveButtonView.setStrokeWidth(DensityUtils.dp2px(1));
                positiveButtonView.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                TextWeightUtils.setTextWeight(positiveButtonView.getButtonTextView(), 40);
                negativeButtonView.setStrokeColor(Color.parseColor("#456FFF"));
                negativeButtonView.setStrokeWidth(DensityUtils.dp2px(1));
                negativeButtonView.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                TextWeightUtils.setTextWeight(negativeButtonView.getButtonTextView(), 40);
            } else {
                // Non-foldable devices get 16-unit text at weight 70; on foldables the buttons
                // keep their layout-defined text size.
                if (!VDeviceUtils.isFoldable()) {
                    negativeButtonView.setButtonTextSize(2, 16);
                    positiveButtonView.setButtonTextSize(2, 16);

                    TextWeightUtils.setTextWeight(positiveButtonView.getButtonTextView(), 70);
                    TextWeightUtils.setTextWeight(negativeButtonView.getButtonTextView(), 70);
                }
                if (!ReflectionUtils.isOverseas()) {
                    positiveButtonView.setStrokeWidth(DensityUtils.dp2px(3));
                    negativeButtonView.setStrokeWidth(DensityUtils.dp2px(3));
                    // At the largest font level checked here, 7, the header texts keep font
                    // padding so tall glyphs are not clipped.
                    if (FontSizeLimitUtils.getFontLevel(context) == 7) {
                        appNameView.setIncludeFontPadding(true);
                        appNameCenterView.setIncludeFontPadding(true);
                        appSloganView.setIncludeFontPadding(true);
                        appSloganCenterView.setIncludeFontPadding(true);
                    }
                }
            }
        }

        ScrollEffectHelper.applyEffect(context, scrollerContentView, true);
        scrollerContentView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        // The scroll bar is enabled now, but showing it is posted so it happens after the view has
        // been laid out.
        if (scrollerContentView instanceof VFastScrollView) {
            ((VFastScrollView) scrollerContentView).setScrollBarEnabled(true);
            ((VFastScrollView) scrollerContentView).post(new Runnable() {
                @Override
                public void run() {
                    ((VFastScrollView) scrollerContentView).setScrollBarShow(true);
                }
            });
        }
        // 单独处理导航栏底边距
        navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(context);
        // Insets arrive after attachment and again whenever they change, so the navigation bar
        // height and button margin follow the real window.
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
    }

    /**
     * Takes the bottom navigation bar inset, stores it and reapplies only the button bottom
     * margin, if a state has already been delivered. The insets are returned unconsumed so child
     * views still receive them.
     */
    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        this.navigationBarHeight = sysBars.bottom;
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "onApplyWindowInsets: mRealNavigationBarHeight = " + this.navigationBarHeight);
        if(responsiveState != null) {
            updateButtonBottomMargin(responsiveState);
        }
        return insets;
    }

    /**
     * The parameter is replaced by a themed wrapper only locally, so the theme supplies defaults
     * without changing the field. The fallback colour depends on isNewRom, which must already be
     * set.
     */
    protected void loadStyleAttributes(Context context, AttributeSet attrs) {
        context = wrapThemeContext(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VPrivacyComplianceView);
        int colorId = isNewRom ? R.color.origin_privacy_view_checkbox_hint_color_rom16_0 : R.color.origin_privacy_view_checkbox_hint_color_rom13_5;
        checkboxTextColor = typedArray.getColor(R.styleable.VPrivacyComplianceView_vPrivacyCheckboxTextColor, getResources().getColor(colorId));
        typedArray.recycle();
    }

    public void setViewCallback(PrivacyComplianceCallback callback) {
        privacyCallback = callback;
    }

    /**
     * end() jumps every animator to its final value and fires onAnimationEnd, so the content is
     * revealed rather than left half-faded; it does nothing before the first animation.
     */
    public void stopAnimation() {
        if (startAnimatorSet != null) {
            startAnimatorSet.end();
        }
    }

    /**
     * Rebuilds the checkbox area from scratch on each call; checkedIndex -1, or any index outside
     * the array, leaves all boxes unchecked. Each box sits in a full-width row with an 8dp gap
     * above every row but the first. An empty array shows an empty area. Duplicate texts produce
     * boxes whose callbacks report the same text.
     */
    public void showCheckboxes(final int checkedIndex, final String... textArray) {
        setCheckBoxVisible(VISIBLE);
        checkboxAreaLayout.removeAllViews();
        checkBoxList.clear();
        VersionUtils.isDomestic(context);
        for (int i = 0; i < textArray.length; i++) {
            final String text = textArray[i];
            LinearLayout checkboxParentView = new LinearLayout(context);
            LinearLayout.LayoutParams checkboxParentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            checkboxParentLayoutParams.gravity = Gravity.START;
            if (i != 0) {
                checkboxParentLayoutParams.topMargin = DensityUtils.dp2px(8);
            }
            CheckBoxBuilder builder = CheckBoxBuilder.create(context, 0);
            final VCheckBox checkbox = (VCheckBox) builder.build();
            checkbox.setPaddingRelative(DensityUtils.dp2px(5), 0, 0, 0);
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            TextWeightUtils.setTextWeight55(checkbox);
            checkbox.setTextColor(checkboxTextColor);
            checkbox.setCheckFrameColor(checkboxFrameColor);
            checkbox.setText(text);
            checkBoxList.add(checkbox);
            LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            checkboxParentView.addView(checkbox, checkboxLayoutParams);
            // Tapping the row outside the box toggles it by hand and reports the new state, so the
            // whole row acts as the hit target.
            checkboxParentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkbox.setChecked(checkbox.isChecked() ? false : true);
                    if (null != privacyCallback) {
                        privacyCallback.onCheckboxClick(text, checkbox.isChecked());
                    }
                }
            });

            // Taps on the box itself report whatever isChecked returns when this listener runs.
            checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != privacyCallback) {
                        privacyCallback.onCheckboxClick(text, checkbox.isChecked());
                    }
                }
            });
            // The initial check is set after the listeners are attached; setChecked doesn't invoke
            // click listeners, so no callback reports the pre-checked box.
            if (checkedIndex == i) {
                checkbox.setChecked(true);
            }
            checkboxAreaLayout.addView(checkboxParentView, checkboxParentLayoutParams);
        }
    }

    /**
     * Reads the secure setting navigation_gesture_on: 0 means buttons, anything else means
     * gestures. If the setting is missing or unreadable, gestures are assumed.
     */
    protected boolean isNavGestureEnabled() {
        boolean hasNavGesture = true;
        try {
            int prop = Settings.Secure.getInt(this.context.getContentResolver(), "navigation_gesture_on");
            hasNavGesture = (0 != prop);
        } catch (Exception e) {
            TorviRiaLog.print("isNavGesture error=" + e);
        }
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "isNavGesture hasNavGesture=" + hasNavGesture);
        return hasNavGesture;
    }

    /**
     * Only deviceType 2 can be in the pad split state; other types return false without any
     * reflection.
     */
    protected boolean isPadSplitState(DisplayCutoutInfo info) {
        if (info.deviceType != 2) return false;
        boolean isPadSystemSplit = isSplitEmbedded();
        return isPadSystemSplit;
    }

    /**
     * On API 33 and above it reflectively asks SplitController whether this view's activity is
     * embedded; below that it uses isActivityBreakable. Any exception leaves the result false.
     */
    private boolean isSplitEmbedded() {
        boolean isPadSystemSplit = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Class<?> clsSplitController = Class.forName("androidx" +
                        ".window.extensions.embedding.SplitController");
                Method getInstance = clsSplitController.getDeclaredMethod("getInstance");
                Object splitController = getInstance.invoke(null);
                if (splitController != null) {
                    if (cachedMethod == null) {
                        cachedMethod = splitController.getClass().getDeclaredMethod(
                                "isActivityEmbedded", Activity.class);
                        cachedMethod.setAccessible(true);
                    }
                    isPadSystemSplit = (boolean) cachedMethod.invoke(splitController, getContext());
                }
            } catch (Exception e) {
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "isSplitCompatException:" + e.getMessage());
            }
        } else {
            isPadSystemSplit = isActivityBreakable();
        }
        return isPadSystemSplit;
    }

    /**
     * Stored only; it is applied to the custom content when the header is revealed or the window
     * regains focus.
     */
    public void setAppCustomContentDescription(String descripition) {
        appCustomContentDescription = descripition;
    }

    /**
     * Shows either the custom content or the standard icon and name, in both the normal and
     * centred copies. The slogans are left untouched on overseas new style builds.
     */
    public void setAppCustomContentVisibility(boolean show) {
        appCustomContentLayout.setVisibility(show ? VISIBLE : GONE);
        appCustomContentCenterLayout.setVisibility(show ? VISIBLE : GONE);
        appIconView.setVisibility(show ? GONE : VISIBLE);
        appIconCenterView.setVisibility(show ? GONE : VISIBLE);
        appNameView.setVisibility(show ? GONE : VISIBLE);
        appNameCenterView.setVisibility(show ? GONE : VISIBLE);
        if (!(ReflectionUtils.isOverseas() && VersionUtils.isOverseaNewStyle(context))) {
            appSloganView.setVisibility(show ? GONE : VISIBLE);
            appSloganCenterView.setVisibility(!show ? VISIBLE : GONE);
        }
    }

    /**
     * Accepts an Integer resource id, a Drawable or a Bitmap; any other type, including null,
     * leaves the image unchanged. The image is always made visible and the icon, name and slogan
     * hidden in both copies.
     */
    public void setAppImg(Object img) {
        if (img instanceof Integer) {
            Integer resId = (Integer) img;
            appImageView.setImageResource(resId);
            appImageCenterView.setImageResource(resId);
        } else if (img instanceof Drawable) {
            Drawable drawable = (Drawable) img;
            appImageView.setImageDrawable(drawable);
            appImageCenterView.setImageDrawable(drawable);
        } else if (img instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) img;
            appImageView.setImageBitmap(bitmap);
            appImageCenterView.setImageBitmap(bitmap);
        }
        appImageView.setVisibility(VISIBLE);
        appImageCenterView.setVisibility(VISIBLE);
        appIconView.setVisibility(GONE);
        appIconCenterView.setVisibility(GONE);
        appNameView.setVisibility(GONE);
        appNameCenterView.setVisibility(GONE);
        appSloganView.setVisibility(GONE);
        appSloganCenterView.setVisibility(GONE);
    }

    /**
     * Only the normal name gets a content description, since the centred copy is gone once the
     * entry sequence finishes.
     */
    public void setAppName(CharSequence name) {
        appNameView.setText(name);
        appNameView.setContentDescription(name);
        appNameCenterView.setText(name);
    }

    /**
     * Each call appends another view, so repeated calls stack views in the operation area.
     */
    public void setAppOperate(View view) {
        operationAreaView.setVisibility(VISIBLE);
        operationAreaView.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setAppOperateVis(int visibility) {
        operationAreaView.setVisibility(visibility);
    }

    /**
     * On overseas new style builds this does nothing, matching setAppCustomContentVisibility,
     * which also leaves the slogans alone there.
     */
    public void setAppSlogan(CharSequence slogan) {
        if (!(ReflectionUtils.isOverseas() && VersionUtils.isOverseaNewStyle(context))) {
            appSloganView.setText(slogan);
            appSloganView.setVisibility(VISIBLE);
            appSloganView.setContentDescription(slogan);
            appSloganCenterView.setText(slogan);
            appSloganCenterView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when the layout should use explicit padding instead of grid indenting.
     * Indenting is used only with the domestic style 15, no custom page margin, and either system
     * indent support or a delivered state whose deviceType is not 8. Domestic landscape on
     * deviceType 4 or 1 at ROM 15.0 is forced to explicit padding. Example: domestic style 15,
     * margin -1, deviceType 1 in portrait gives indenting, so false.
     */
    protected boolean isNotGridIndent() {
        boolean isDomesticStyle15 = VersionUtils.isDomesticStyle15(context);
        boolean isPadLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && responsiveState != null
                && (responsiveState.deviceType == 4 || responsiveState.deviceType == 1);
        // 是否是非展开态
        boolean isNotUnfolded = responsiveState != null && responsiveState.deviceType != 8;
        boolean isSystemSupportsIndent = isIndentSupported();
        boolean isNoCustomPageMargin = customPageMargin == -1;
        if (isPadLand && !ReflectionUtils.isOverseas() && VersionUtils.getRomVersion(context) == 15.0f) {
            return true;
        }
        // 国内环境并分辨率不小于15.0 && (支持抽取布局 || 非展开态) && 未自定义边距
        boolean isDomesticStyleAndIndentSupported = isDomesticStyle15 && (isSystemSupportsIndent || isNotUnfolded) && isNoCustomPageMargin;
        boolean notGridIndent = !isDomesticStyleAndIndentSupported;
        if (TorviRiaLog.DEBUG)
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "notGridIndent=" + notGridIndent + " [isDomesticStyle15=" + isDomesticStyle15 + ", systemSupportsIndent=" + isSystemSupportsIndent + ", isNotUnfolded=" + isNotUnfolded + ", noCustomMargin=" + isNoCustomPageMargin + "]");
        return notGridIndent;
    }

    /**
     * True only when the content layout is a GridIndentLayout that reports system support; other
     * layouts return false.
     */
    private boolean isIndentSupported() {
        boolean systemSupportsIndent = false;
        if (contentLayout instanceof GridIndentLayout) {
            systemSupportsIndent = ((GridIndentLayout) contentLayout).isSystemSupportIndent();
        }
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "isSystemSupportIndent=" + systemSupportsIndent);
        return systemSupportsIndent;
    }

    /**
     * Runs only for deviceType 2. The content width is the pad width dimension when neither
     * indenting nor a custom margin applies, and full width otherwise. The button area then
     * follows one of three cases: left-right split without indent, indent without a split, or
     * everything else. Split centring and the barrier view are adjusted last.
     */
    protected void updatePadLayout(DisplayCutoutInfo responsiveState) {
        if (responsiveState.deviceType != 2) {
            return;
        }
        boolean notGridIndent = isNotGridIndent();
        boolean indentSupport = !notGridIndent;
        boolean isSplit = isLeftRightSplit || isTopBottomSplit;
        int pxOf512 = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
        LayoutParams contentParams = (LayoutParams) contentLayout.getLayoutParams();
        if (notGridIndent && customPageMargin == -1) {
            contentParams.width = pxOf512;
        } else {
            contentParams.width = LayoutParams.MATCH_PARENT;
        }
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(contentParams);

        if (notGridIndent) {
            // A custom margin becomes equal side padding; without one the padding is cleared to 0.
            int margin = customPageMargin == -1 ? 0 : customPageMargin;
            contentLayout.setPadding(margin, 0, margin, 0);
        }

        int space = DeviceUtils.getDimensionPixelSize(context, R.dimen.origin_privacy_view_button_space_pad_rom13_5);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) negativeButtonView.getLayoutParams();
        lp.setMarginEnd(space);
        negativeButtonView.setLayoutParams(lp);

        // 是否平板分屏横屏要一分为三
        ViewGroup.LayoutParams buttonAreaParam = buttonAreaLayout.getLayoutParams();
        // contentParams is the object contentLayout already holds, so this width change is picked
        // up at its next layout. The one-third margins apply to content, the empty barrier and the
        // button gap, and a custom margin replaces the dimension.
        if (isLeftRightSplit && notGridIndent) {
            contentParams.width = LayoutParams.MATCH_PARENT;
            int mMarginStartEnd = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
            mMarginStartEnd = customPageMargin != -1 ? customPageMargin : mMarginStartEnd;
            contentLayout.setPadding(mMarginStartEnd, 0, mMarginStartEnd, 0);

            space = DeviceUtils.getDimensionPixelSize(context, R.dimen.origin_privacy_view_button_space_pad_landscape_one_third_rom13_5);
            lp = (LinearLayout.LayoutParams) negativeButtonView.getLayoutParams();
            lp.setMarginEnd(space);
            negativeButtonView.setLayoutParams(lp);

            if (emptyBarrierView != null) {
                RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyBarrierView.getLayoutParams();
                paramsEmpty.width = LayoutParams.MATCH_PARENT;
                paramsEmpty.setMarginStart(mMarginStartEnd);
                paramsEmpty.setMarginEnd(mMarginStartEnd);
                emptyBarrierView.setLayoutParams(paramsEmpty);
            }
        } else if (indentSupport && !isSplit) {
            if (buttonAreaLayout.getPaddingLeft() != 0 || buttonAreaLayout.getPaddingRight() != 0) {
                buttonAreaLayout.setPadding(0, buttonAreaLayout.getPaddingTop(), 0, buttonAreaLayout.getPaddingBottom());
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int minSide = Math.min(dm.widthPixels, dm.heightPixels);
            int paddingHorizontal = computeHorizontalPadding(this.responsiveState.getGridInfo(), minSide);
            int mNewWidth = Math.max(0, minSide - paddingHorizontal * 2);
            if (buttonAreaParam.width != mNewWidth) {
                buttonAreaParam.width = mNewWidth;
                buttonAreaLayout.setLayoutParams(buttonAreaParam);
            }
        } else {
            if (buttonAreaParam.width != LayoutParams.MATCH_PARENT) {
                buttonAreaParam.width = LayoutParams.MATCH_PARENT;
                buttonAreaLayout.setLayoutParams(buttonAreaParam);
            }
            if (indentSupport) {
                // 补充多断点适配代码
                int paddingHorizontal = computeHorizontalPadding(this.responsiveState.getGridInfo(), this.responsiveState.getGridInfo().getWidth());
                if (buttonAreaLayout.getPaddingLeft() != paddingHorizontal || buttonAreaLayout.getPaddingRight() != paddingHorizontal) {
                    buttonAreaLayout.setPadding(paddingHorizontal, buttonAreaLayout.getPaddingTop(), paddingHorizontal, buttonAreaLayout.getPaddingBottom());
                }
            }
        }

        // Pad split in orientation 2 centres the button area horizontally, with its side margins
        // cleared when not indenting.
        if (isPadSplit && responsiveState.orientation == 2) {
            // 平板分屏横屏
            RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonAreaLayout.getLayoutParams();
            if (notGridIndent) {
                paramsButtonArea.setMarginStart(0);
                paramsButtonArea.setMarginEnd(0);
            }
            paramsButtonArea.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonAreaLayout.setLayoutParams(paramsButtonArea);
        }

        // Skipped for left-right split without indent, which has already set up the barrier above.
        // Without a custom margin the barrier is the pad content width; with one it spans the full
        // width.
        if (emptyBarrierView != null && (!isLeftRightSplit || !notGridIndent)) {
            RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyBarrierView.getLayoutParams();
            if (notGridIndent) {
                int margin = customPageMargin == -1 ? 0 : customPageMargin;
                paramsEmpty.setMarginStart(margin);
                paramsEmpty.setMarginEnd(margin);
            }
            paramsEmpty.width = customPageMargin == -1 ? pxOf512 : LayoutParams.MATCH_PARENT;
            emptyBarrierView.setLayoutParams(paramsEmpty);
        }
    }

    /**
     * privacyStateView is declared as a ClickableSpanTextView, so this check fails only when the
     * view is null.
     */
    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        if (privacyStateView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) privacyStateView).setCanTouchBlankArea(canTouchBlankArea);
        }
    }

    /**
     * Callers reach this through restoreConfigOrientation, which saves and restores the resources'
     * orientation that this method overwrites. Weight 0.625 for windowStatus 256 shrinks scaled
     * margins, for example 40px to 25px. Split flags are recomputed before the branches read them.
     * After the branches, updateButtonBottomMargin and then updatePadLayout run, so pad values win
     * where they overlap.
     */
    protected void updateLayoutForState(DisplayCutoutInfo responsiveState) {
        isPadSplit = isPadSplitState(responsiveState);
        float padMarginWeight = 1.0f;
        if (responsiveState.windowStatus == 256) {
            padMarginWeight = 0.625f;
        } else {
            Configuration orientationConfiguration = context.getResources().getConfiguration();
            if (isPadSplit) {
                // The pad split orientation is taken from the Configuration's text form: a
                // rotation of 90 or 270 gives orientation 2, anything else gives 1.
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    responsiveState.setOrientation(2);
                } else {
                    responsiveState.setOrientation(1);
                }
            }
            if (TorviRiaLog.DEBUG) {
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "update orientation-original orientation:" + orientationConfiguration.orientation + "update orientation:" + responsiveState.orientation);
            }
            // Writes the state's orientation into the shared resources configuration so that the
            // dimension lookups below resolve against it.
            orientationConfiguration.orientation = responsiveState.orientation;
            getResources().updateConfiguration(orientationConfiguration, getResources().getDisplayMetrics());
        }
        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "responsiveState.mWindowStatus=" + responsiveState.windowStatus + " config:" + context.getResources().getConfiguration() + " mIsPadSplit:" + isPadSplit);
        }
        // Default side margin, used by the top-bottom branch when neither indenting nor a custom
        // margin applies.
        int mMarginStartEnd = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        isLeftRightSplit = responsiveState.windowStatus == 128 || responsiveState.windowStatus == 64 || responsiveState.windowStatus == 32;
        isTopBottomSplit = responsiveState.windowStatus == 8 || responsiveState.windowStatus == 4 || responsiveState.windowStatus == 2;
        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "isLeftRightSplit=" + isLeftRightSplit + " isTopBottomSplit=" + isTopBottomSplit + ",notGridIndent=" + isNotGridIndent());
        }
        if (!isPadSplit && isLeftRightSplit) {
            // Non-pad left-right split without indent uses 18dp side padding, or the custom margin
            // if one is set.
            if (responsiveState.deviceType != 2 && isNotGridIndent()) {
                int margin = customPageMargin == -1 ? DensityUtils.dp2px(18) : customPageMargin;
                contentLayout.setPadding(margin, 0, margin, 0);
            }

            // Both alignment rules are removed first and added back only when not indenting with
            // no custom margin, so no alignment is left over from a previous state.
            RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonAreaLayout.getLayoutParams();
            paramsButtonArea.removeRule(RelativeLayout.ALIGN_START);
            paramsButtonArea.removeRule(RelativeLayout.ALIGN_END);
            if (isNotGridIndent()) {
                paramsButtonArea.setMarginStart(0);
                paramsButtonArea.setMarginEnd(0);
                if (customPageMargin != -1) {
                    buttonAreaLayout.setPadding(customPageMargin, buttonAreaLayout.getPaddingTop(), customPageMargin, buttonAreaLayout.getPaddingBottom());
                } else {
                    buttonAreaLayout.setPadding(0, buttonAreaLayout.getPaddingTop(), 0, buttonAreaLayout.getPaddingBottom());
                    paramsButtonArea.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
                    paramsButtonArea.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
                }
            }
            // updateButtonBottomMargin, called at the end of this method, sets bottomMargin again
            // unless windowStatus is 256.
            if (responsiveState.deviceType == 2) {
                paramsButtonArea.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            buttonAreaLayout.setLayoutParams(paramsButtonArea);

            if (autoLayoutEnabled) {
                if (responsiveState.deviceType == 1 || responsiveState.deviceType == 4) {//phone折叠屏
                    RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
                    paramsScroll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_phone_rom13_5);
                    scrollerContentView.setLayoutParams(paramsScroll);
                    RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContentLayout.getLayoutParams();
                    paramsContent.topMargin = 0;
                    appContentLayout.setLayoutParams(paramsContent);
                } else if (responsiveState.deviceType == 8) {//phone展开左右分屏
                    RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
                    int mScrollPadding = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * padMarginWeight);
                    paramsScroll.topMargin = (int) (mScrollPadding * defaultDisplayDensity / density);
                    scrollerContentView.setLayoutParams(paramsScroll);
                    RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContentLayout.getLayoutParams();
                    int mContentPadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - mScrollPadding;
                    paramsContent.topMargin = (int) (mContentPadding * defaultDisplayDensity / density);
                    appContentLayout.setLayoutParams(paramsContent);
                }
                // On pads, the header's top margin is the pad landscape content offset minus the
                // status bar and weighted scroll margin, scaled by the same density ratio.
                if (responsiveState.deviceType == 2) {
                    int mScrollPadding = getSystemDimen("status_bar_height") + (int) (context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * padMarginWeight);
                    mScrollPadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - mScrollPadding;
                    RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContentLayout.getLayoutParams();
                    mScrollPadding = (int) (mScrollPadding * defaultDisplayDensity / density);
                    paramsContent.topMargin = mScrollPadding;
                    appContentLayout.setLayoutParams(paramsContent);
                }
            }

            if (emptyBarrierView != null) {
                RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyBarrierView.getLayoutParams();
                // Barrier width is the screen width less 2 x 18dp and 16dp, capped at 2 x 132dp +
                // 16dp = 280dp. Example: a 360dp screen gives 308dp, so it is capped to 280dp.
                int emptyWidth = VDeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(18) * 2 - DeviceUtils.dp2px(16);
                int margin = (isNotGridIndent() && customPageMargin != -1) ? customPageMargin : 0;
                emptyWidth = Math.min(DensityUtils.dp2px(132) * 2 + DensityUtils.dp2px(16), emptyWidth);
                paramsEmpty.width = emptyWidth;
                paramsEmpty.setMarginStart(margin);
                paramsEmpty.setMarginEnd(margin);
                emptyBarrierView.setLayoutParams(paramsEmpty);
            }
        } else if (!isPadSplit && isTopBottomSplit) {
            // Top-bottom split without indent pads the content by the default margin or the custom
            // margin.
            if (isNotGridIndent()) {
                int margin = customPageMargin == -1 ? mMarginStartEnd : customPageMargin;
                contentLayout.setPadding(margin, 0, margin, 0);
            }

            if (autoLayoutEnabled) {
                RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
                // Only docked sides 2 and 4 change the scroll top margin; any other value keeps
                // the previous margin. isPortrait here is true only when deviceType is 2.
                final int dockedSide = VDisplayUtils.getCurrentDockedSide(context);
                final boolean isPortrait = responsiveState.deviceType == 2;
                if (dockedSide == 2) {
                    // 上分屏
                    if (isPortrait) {
                        // Side 2 adds the status bar height to the split margin; side 4 uses the
                        // dimension alone.
                        paramsScroll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5) + getSystemDimen("status_bar_height");
                    } else {
                        paramsScroll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5) + getSystemDimen("status_bar_height");
                    }
                } else if (dockedSide == 4) {
                    // 下分屏
                    if (isPortrait) {
                        paramsScroll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5);
                    } else {
                        paramsScroll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5);
                    }
                }
                scrollerContentView.setLayoutParams(paramsScroll);
                RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContentLayout.getLayoutParams();
                paramsContent.topMargin = 0;
                appContentLayout.setLayoutParams(paramsContent);
            }

            // These bottom and operation-area margins are set even when autoLayoutEnabled is
            // false.
            RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
            paramsScroll.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            scrollerContentView.setLayoutParams(paramsScroll);
            RelativeLayout.LayoutParams paramsOperateArea = (RelativeLayout.LayoutParams) operationAreaView.getLayoutParams();
            paramsOperateArea.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            operationAreaView.setLayoutParams(paramsOperateArea);
            RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonAreaLayout.getLayoutParams();
            paramsButtonArea.bottomMargin = context.getResources().getDimensionPixelSize(responsiveState.deviceType == 2 ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
            int buttonMarginStartEnd = responsiveState.deviceType == 2 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            // Without indent, the button area aligns to the barrier with start and end margins (0
            // on pads) and no side padding. With indent, the alignment rules and margins are
            // removed.
            if (isNotGridIndent()) {
                paramsButtonArea.setMarginStart(buttonMarginStartEnd);
                paramsButtonArea.setMarginEnd(buttonMarginStartEnd);
                buttonAreaLayout.setPadding(0, buttonAreaLayout.getPaddingTop(), 0, buttonAreaLayout.getPaddingBottom());
                paramsButtonArea.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
                paramsButtonArea.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
            } else {
                paramsButtonArea.removeRule(RelativeLayout.ALIGN_START);
                paramsButtonArea.removeRule(RelativeLayout.ALIGN_END);
                paramsButtonArea.setMarginStart(0);
                paramsButtonArea.setMarginEnd(0);
            }
            buttonAreaLayout.setLayoutParams(paramsButtonArea);

            // The barrier is adjusted only off pads; there it spans the full width with the
            // default or custom margins when not indenting.
            if (emptyBarrierView != null && responsiveState.deviceType != 2) {
                RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyBarrierView.getLayoutParams();
                if (isNotGridIndent()) {
                    int margin = customPageMargin == -1 ? mMarginStartEnd : customPageMargin;
                    paramsEmpty.setMarginStart(margin);
                    paramsEmpty.setMarginEnd(margin);
                } else {
                    paramsEmpty.setMarginStart(0);
                    paramsEmpty.setMarginEnd(0);
                }
                paramsEmpty.width = LayoutParams.MATCH_PARENT;
                emptyBarrierView.setLayoutParams(paramsEmpty);
            }
        } else {
            // Only windowStatus values 1, 16 and 256, or a pad split, get the phone layout pass;
            // any other status keeps its current top and side values.
            if (responsiveState.windowStatus == 1 || responsiveState.windowStatus == 16 || responsiveState.windowStatus == 256 || isPadSplit) {
                updatePhoneLayout(responsiveState, padMarginWeight);
            }
        }
        // Order matters: the bottom margin is applied before updatePadLayout, which can then
        // override button area width, padding and alignment on pads.
        updateButtonBottomMargin(responsiveState);
        updatePadLayout(responsiveState);
    }

    /**
     * Skipped for windowStatus 256, so the weighted margin from updatePhoneLayout stays. Pad
     * splits use a dimension chosen by orientation minus the navigation bar, floored at 0. Other
     * windows start from PrivacyLayoutHelper and then either go through getButtonMarginBottom or,
     * when docked, use a fixed split dimension.
     */
    protected void updateButtonBottomMargin(DisplayCutoutInfo responsiveState) {
        if (responsiveState.windowStatus == 256) {
            return;
        }
        RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonAreaLayout.getLayoutParams();
        int mBottomMargin;
        if (isPadSplit) {
            // PadSplit-topBottom
            boolean isPortraitSplit = responsiveState.orientation == 1;
            int baseMargin = getResources().getDimensionPixelOffset(
                    isPortraitSplit
                            ? R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5
                            : R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5);
            // The height counts as 0 only when gesture navigation is on and no positive inset has
            // been seen. Example: base 120px with a 48px bar gives 72px; with a 150px bar the
            // result is clamped to 0.
            int navBarHeight = (isNavGestureEnabled() && navigationBarHeight <= 0) ? 0 : this.navigationBarHeight;
            mBottomMargin = Math.max(baseMargin - navBarHeight, 0);
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "[PadSplit] isPortrait="
                    + isPortraitSplit + ", baseMargin=" + baseMargin
                    + ", navBarHeight=" + navBarHeight
                    + ", final bottomMargin=" + mBottomMargin
            );
        } else {
            // 非 PadSplit 的普通情况
            int margin = PrivacyLayoutHelper.getButtonBottomMargin(context, responsiveState);
            final int currentDockedSide = getCurrentDockedSide();
            boolean isDockedTop = currentDockedSide == 2;
            boolean isBottomDocked = currentDockedSide == 4;
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "[Normal] initial bottomMargin=" + margin
                    + ", dockedSide=" + currentDockedSide
                    + ", mFollowEdgeToEdge=" + followEdgeToEdge
                    + ", isObserverNavigationBar=" + observerNavigationBar
            );
            boolean handled = false;
            // When not docked at all, getButtonMarginBottom decides the margin and the docked
            // branch below is skipped.
            if (!isDockedTop && !isBottomDocked) {
                margin = getButtonMarginBottom(margin);
                handled = true;
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "[Not DOCKED_TOP] bottomMargin after getButtonMarginBottom=" + margin);
            }

            if (!handled) {
                margin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_is_topBottomSplit);
                // Bottom-docked windows sit above the taskbar and navigation bar, so their heights
                // are added when the layout is immersive; top-docked windows keep the plain split
                // margin.
                if (isBottomDocked) {
                    if (isLauncherTaskbarVisible(context)) {
                        margin += getLauncherTaskbarHeight(context);
                    }

                    if (!notImmersion || followEdgeToEdge) {
                        if (!isNavGestureEnabled()) {
                            // Uses the larger of the NavigationBarUtils height and the last inset,
                            // so a missing inset doesn't shrink the margin.
                            int navBarHeight = Math.max(NavigationBarUtils.getNavigationBarHeight(context), this.navigationBarHeight);
                            margin += navBarHeight;
                        } else {
                            margin += NavigationBarUtils.getBottomBarPortraitSize();
                        }
                    }
                }
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "[DOCKED_TOP | isBottomDocked] bottomMargin=" + margin);
            }
            mBottomMargin = margin;
        }
        paramsButtonArea.bottomMargin = mBottomMargin;
        buttonAreaLayout.setLayoutParams(paramsButtonArea);
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", ">>> setLayoutParams completed. final bottomMargin=" + mBottomMargin);
    }

    /**
     * Does nothing on old ROMs. Otherwise it saves the real orientation, runs the layout pass,
     * which may overwrite it, and then writes it back into the shared resources so later resource
     * lookups see the actual orientation.
     */
    private void restoreConfigOrientation(DisplayCutoutInfo responsiveState) {
        if (!VersionUtils.isNewRom(context)) {
            return;
        }
        int configOrientation = getResources().getConfiguration().orientation;
        updateLayoutForState(responsiveState);
        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "restore orientation:" + configOrientation);
        }
        getResources().getConfiguration().orientation = configOrientation;
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }

    /**
     * Non-pad phones get default side padding when not indenting, and barrier margins that use the
     * custom margin when indenting is off or the device is a flip. Top margins depend on screen
     * type and orientation, other margins are scaled by padMarginWeight, and header text sizes can
     * ignore the font scale.
     */
    protected void updatePhoneLayout(DisplayCutoutInfo responsiveState, float padMarginWeight) {
        if (responsiveState.deviceType != 2) {
            if (isNotGridIndent()) {
                int margin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
                contentLayout.setPadding(margin, 0, margin, 0);
            }
            // Reads the barrier's params without a null check, so this pass expects the layout to
            // contain empty_barrier.
            RelativeLayout.LayoutParams paramsEmpty = (RelativeLayout.LayoutParams) emptyBarrierView.getLayoutParams();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            if (isNotGridIndent() || PrivacyLayoutHelper.isFlip(context)) {
                margin = customPageMargin != -1 ? customPageMargin : margin;
                paramsEmpty.setMarginStart(margin);
                paramsEmpty.setMarginEnd(margin);
            } else {
                paramsEmpty.setMarginStart(0);
                paramsEmpty.setMarginEnd(0);
            }
            paramsEmpty.width = LayoutParams.MATCH_PARENT;
            emptyBarrierView.setLayoutParams(paramsEmpty);
        }
        if (autoLayoutEnabled) {
            int topMargin = R.dimen.origin_privacy_view_content_topMargin_rom13_5;
            if (ReflectionUtils.isOverseas()) {
                topMargin = R.dimen.origin_privacy_view_content_topMargin_with_operation_area_vos7_0;
            }
            // The scroll view starts below the status bar. Screen type 2 adds a weighted scroll
            // margin, and a flip device in screen type 16 uses 0, which also skips the header top
            // margin block below.
            int mScrollMarginTop = getSystemDimen("status_bar_height");
            if (this.responsiveState.getScreenType() == 2) {//Phone展开分屏
                int mScrollPadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5);
                mScrollMarginTop += (int) (mScrollPadding * padMarginWeight);
            }
            if (this.responsiveState.getScreenType() == 16 && PrivacyLayoutHelper.isFlip(context)) {
                mScrollMarginTop = 0;
            }
            RelativeLayout.LayoutParams paramsScrollTop = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
            paramsScrollTop.topMargin = mScrollMarginTop;
            scrollerContentView.setLayoutParams(paramsScrollTop);
            if (mScrollMarginTop != 0) {
                RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContentLayout.getLayoutParams();
                if ((this.responsiveState.getScreenType() == 1 || this.responsiveState.getScreenType() == 4) && responsiveState.orientation == 2) {
                    int landscapeTopMargin;
                    if (ReflectionUtils.isOverseas()) {
                        landscapeTopMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_oversea);
                    } else {
                        landscapeTopMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_domestic);
                    }
                    // Landscape phones place the header at the landscape dimension minus the
                    // scroll offset, floored at 0. Example: 80px minus a 30px status bar gives
                    // 50px. ROM versions 4 up to below 6 then use their own dimension minus that
                    // result, again floored at 0.
                    int mTopMargin = Math.max(0, landscapeTopMargin - mScrollMarginTop);
                    if (VersionUtils.isRomVersionAtLeast(context, 4) && !VersionUtils.isRomVersionAtLeast(context, 6)) {
                        mTopMargin = Math.max(0, context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_vos5) - mTopMargin);
                    }
                    paramsContent.topMargin = mTopMargin;
                    appContentLayout.setLayoutParams(paramsContent);
                } else {
                    int mTopMargin = 0;
                    if (this.responsiveState.getScreenType() == 2) {//Phone展开分屏
                        mTopMargin = context.getResources().getDimensionPixelSize(responsiveState.orientation == 1 ? R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5 : R.dimen
                                .origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - mScrollMarginTop;
                    } else {
                        // The content dimension minus the status bar keeps the header's total
                        // offset from the top equal to the dimension, because the scroll view
                        // already starts below the status bar.
                        mTopMargin = context.getResources().getDimensionPixelSize(topMargin);
                        mTopMargin = mTopMargin - mScrollMarginTop;
                        if (this.responsiveState.getScreenType() == 16 && PrivacyLayoutHelper.isFlip(context)) {
                            mTopMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_xflip_rom13_5);
                        }
                    }
                    paramsContent.topMargin = mTopMargin;
                    appContentLayout.setLayoutParams(paramsContent);
                }
            }
        }

        RelativeLayout.LayoutParams paramsOperateArea = (RelativeLayout.LayoutParams) operationAreaView.getLayoutParams();
        // Helper values are scaled by padMarginWeight; at 0.625 a 48px margin becomes 30px.
        paramsOperateArea.topMargin = (int) (PrivacyLayoutHelper.getOperationAreaTopMargin(context) * padMarginWeight);
        operationAreaView.setLayoutParams(paramsOperateArea);

        LinearLayout.LayoutParams paramsAppName = (LinearLayout.LayoutParams) appNameView.getLayoutParams();
        paramsAppName.topMargin = (int) (PrivacyLayoutHelper.getAppNameTopMargin(context) * padMarginWeight);
        appNameView.setLayoutParams(paramsAppName);
        // Both name views get the same params object, so a later change to one view's params also
        // affects the other.
        appNameCenterView.setLayoutParams(paramsAppName);

        RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollerContentView.getLayoutParams();
        paramsScroll.bottomMargin = (int) (PrivacyLayoutHelper.getScrollViewBottomMargin(context) * padMarginWeight);
        scrollerContentView.setLayoutParams(paramsScroll);
        RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonAreaLayout.getLayoutParams();
        paramsButtonArea.bottomMargin = (int) (PrivacyLayoutHelper.getButtonAreaBottomMargin(context) * padMarginWeight);
        // Without indent, or on flip devices, the button area aligns to the barrier. Only domestic
        // builds below ROM 15 get extra start and end margins, and side padding is cleared.
        if (isNotGridIndent() || PrivacyLayoutHelper.isFlip(context)) {
            int mButtonPadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            paramsButtonArea.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
            paramsButtonArea.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
            if (!ReflectionUtils.isOverseas() && romVersion < 15.0f) {
                paramsButtonArea.setMarginStart(mButtonPadding);
                paramsButtonArea.setMarginEnd(mButtonPadding);
            }
            buttonAreaLayout.setPadding(0, buttonAreaLayout.getPaddingTop(), 0, buttonAreaLayout.getPaddingBottom());
        } else {
            paramsButtonArea.removeRule(RelativeLayout.ALIGN_START);
            paramsButtonArea.removeRule(RelativeLayout.ALIGN_END);
            paramsButtonArea.setMarginStart(0);
            paramsButtonArea.setMarginEnd(0);
        }
        buttonAreaLayout.setLayoutParams(paramsButtonArea);
        //横屏按钮默认高度
        if (responsiveState.deviceType == 2) {
            buttonAreaLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }
        // Button minimum heights come from PrivacyLayoutHelper, with a separate value for
        // deviceType 2; pads also get a minimum height for the button area.
        positiveButtonView.setMinHeight(PrivacyLayoutHelper.getButtonMinHeight(context, responsiveState.deviceType == 2));
        negativeButtonView.setMinHeight(PrivacyLayoutHelper.getButtonMinHeight(context, responsiveState.deviceType == 2));
        LinearLayout.LayoutParams paramsButton = (LinearLayout.LayoutParams) negativeButtonView.getLayoutParams();
        paramsButton.rightMargin = PrivacyLayoutHelper.getButtonEndMargin(context);
        negativeButtonView.setLayoutParams(paramsButton);
        // To ignore the user's font size, the shared configuration's fontScale is set to 1 before
        // the sp dimensions are read. Example: a scale of 1.3 is saved, set to 1, the sizes are
        // read, then 1.3 is written back by the block after the reads.
        if (!adapterTextSize) {
            Configuration configuration = context.getResources().getConfiguration();
            originalResources = getResources();
            float currentFontScale = configuration.fontScale;
            if (currentFontScale != 1) {
                originalFontScale = currentFontScale;
                configuration.fontScale = 1;
                originalResources.updateConfiguration(configuration, originalResources.getDisplayMetrics());
            }
        }
        // Each size comes from the current resources when text should scale, and from the
        // temporarily unscaled resources otherwise.
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(PrivacyLayoutHelper.getAppNameTextSizeRes(context)) : originalResources.getDimension(PrivacyLayoutHelper.getAppNameTextSizeRes(context)));
        appNameCenterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(PrivacyLayoutHelper.getAppNameTextSizeRes(context)) : originalResources
                .getDimension(PrivacyLayoutHelper.getAppNameTextSizeRes(context)));
        appSloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : originalResources.getDimension(
                R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        appSloganCenterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) :
                originalResources.getDimension(
                        R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        // Restores the saved scale once the sizes are read; it writes only if the scale is still
        // 1.
        if (!adapterTextSize) {
            Configuration configuration = context.getResources().getConfiguration();
            originalResources = getResources();
            float currentFontScale = configuration.fontScale;
            if (currentFontScale == 1) {
                configuration.fontScale = originalFontScale;
                originalResources.updateConfiguration(configuration, originalResources.getDisplayMetrics());
            }
        }
    }

    public void setCheckBoxVisible(int visible) {
        checkboxAreaLayout.setVisibility(visible);
    }

    /**
     * set checkbox
     *
     * @param checkboxTexts
     */
    public void setCheckbox(final String... checkboxTexts) {
        // Passes -1 so no box starts checked.
        showCheckboxes(-1, checkboxTexts);
    }

    /**
     * Stores the margin and relays out immediately from the last delivered state; -1 returns to
     * the dimension-based margins.
     */
    public void setCustomPageMargin(int margin) {
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "setParentCustomPageMargin: margin = " + margin);
        this.customPageMargin = margin;
        restoreConfigOrientation(responsiveState);
    }

    @Deprecated
    public void setFitImmersion(boolean fitImmersion) {
        this.fitImmersion = fitImmersion;
    }

    /**
     * Read only by the bottom margin computations, so it takes effect at the next layout pass or
     * insets change.
     */
    public void setFollowEdgeToEdge(boolean followEdgeToEdge) {
        this.followEdgeToEdge = followEdgeToEdge;
    }

    /**
     * Read only during layout passes; set it before the state is first delivered for it to affect
     * the initial layout.
     */
    public void setAutoLayout(boolean autoLayout) {
        autoLayoutEnabled = autoLayout;
    }

    /**
     * Any positive value counts as night mode for the recolouring in onConfigurationChanged.
     */
    public void setAutoNightMode(int autoNightMode) {
        ReflectionUtils.setNightMode(this, autoNightMode);
        isNightMode = autoNightMode > 0 ? true : false;
    }

    /**
     * Mirrors initViews: the positive button always follows the setting, the negative button only
     * on overseas builds, and the statement text also gets the setting when it is a
     * ClickableSpanTextView.
     */
    public void setFollowSystemColor(final boolean followSystem) {
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "enableFollowSystemColor : " + followSystem);
        followSystemColor = followSystem;
        if (positiveButtonView != null) {
            positiveButtonView.setFollowColor(followSystem);
        }
        if (ReflectionUtils.isOverseas()) {
            negativeButtonView.setFollowColor(followSystem);
        }
        if (privacyStateView != null && privacyStateView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) privacyStateView).setFollowSystemColor(followSystem);
        }
    }

    /**
     * When true, detaching this view sets isFirstStart again, so the next attach and
     * startAnimation replay the entry animation.
     */
    public void setForceStartAnimation(boolean force) {
        forceStartAnimation = force;
    }

    /**
     * Content and centred header switch indenting on and off, and their indents are reset when it
     * is turned off. The button area is only ever switched on, and only on non-foldable devices.
     */
    public void setGridIndent(boolean indent) {
        if (contentLayout instanceof GridIndentLayout) {
            ((GridIndentLayout) contentLayout).setGridIndent(indent);
            if (!indent) {
                ((GridIndentLayout) contentLayout).resetIndent();
            }
        }
        if (indent && !VDeviceUtils.isFoldable()) {
            if (buttonAreaLayout instanceof GridIndentLayout) {
                ((GridIndentLayout) buttonAreaLayout).setGridIndent(true);
            }
        }
        if (appCenterLayout instanceof GridIndentLayout) {
            ((GridIndentLayout) appCenterLayout).setGridIndent(indent);
            if (!indent) {
                ((GridIndentLayout) appCenterLayout).resetIndent();
            }
        }
    }

    /**
     * Also initialised from the is_layout_no_limits attribute in the constructor.
     */
    public void setLayoutNoLimits(boolean limits) {
        layoutNoLimits = limits;
    }

    public void setNeedCheckBottom(boolean check) {
        needCheckBottom = check;
    }

    /**
     * Text and outline share one colour.
     */
    public void setNegativeButtonColor(int textColor) {
        negativeButtonView.setTextColor(textColor);
        negativeButtonView.setStrokeColor(textColor);
    }

    /**
     * refreshColor applies the new fill; nothing happens when the button is null.
     */
    public void setNegativeButtonFillColor(int color) {
        if (negativeButtonView != null) {
            negativeButtonView.setFillColor(color);
            negativeButtonView.refreshColor();
        }
    }

    public void setNegativeButtonText(String text) {
        negativeButtonView.setText(text);
    }

    /**
     * Any Throwable from the platform's force-dark switch is logged, and the flag is still updated.
     */
    public void setNightMode(int v) {
        try {
            // View.setForceDarkAllowed exists from API 29, so catching Throwable also covers
            // NoSuchMethodError on older platforms.
            setForceDarkAllowed(v > 0);
        } catch (Throwable t) {
            TorviRiaLog.error("vprivacycompliance_6.0.2.5", "setNightMode error:" + t);
        }
        isNightMode = v > 0 ? true : false;
    }

    /**
     * Changes only the flag; bottom margins pick it up at the next layout pass or insets change.
     */
    public void setNotImmersion(boolean notImmersion) {
        this.notImmersion = notImmersion;
    }

    /**
     * Also initialised from the is_observer_navigationBar attribute, default true.
     */
    public void setObserverNavigationBar(boolean observerNavigationBar) {
        this.observerNavigationBar = observerNavigationBar;
    }

    public void setObserverTaskBar(boolean observerTaskBar) {
        this.observerTaskBar = observerTaskBar;
    }

    public void setPositiveButtonColor(int textColor) {
        positiveButtonView.setTextColor(textColor);
        positiveButtonView.setStrokeColor(textColor);
    }

    public void setPositiveButtonText(String text) {
        positiveButtonView.setText(text);
    }

    public void setPrivacyState(CharSequence state) {
        // LinkMovementMethod lets ClickableSpans in the text respond to taps. state must be
        // non-null, since its toString supplies the content description.
        privacyStateView.setText(state);
        privacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyStateView.setContentDescription(state.toString());
        privacyStateView.setVisibility(VISIBLE);
    }

    /**
     * Appends the view to the statement container each call; nothing happens when the layout has
     * no such container.
     */
    public void setPrivacyStateView(View view) {
        if (privacyStateContent != null) {
            privacyStateContent.addView(view);
            privacyStateContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Stages the animation's start state only while isFirstStart is set, animation is enabled and
     * the build is domestic or overseas new style. The real header becomes INVISIBLE, not GONE, so
     * it keeps its place and startAnimation can measure where the copy must slide. The other areas
     * are faded to 0 and the centred copy is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "onAttachToWindow-isFirstStart:" + isFirstStart);
        }
        if (isFirstStart) {
            if (!ReflectionUtils.isOverseas() || VersionUtils.isOverseaNewStyle(context)) {
                if (!animationDisabled) {
                    operationAreaView.setAlpha(0f);
                    buttonAreaLayout.setAlpha(0f);
                    privacyContentView.setAlpha(0f);
                    appContentLayout.setVisibility(View.INVISIBLE);
                    appCenterLayout.setVisibility(View.VISIBLE);
                    // The centred copy's padding follows the same rule as setStartAnimBottom: page
                    // margins when not indenting, plus startAnimBottom at the bottom.
                    if (isNotGridIndent()) {
                        int mPagePadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
                        appCenterLayout.setPadding(mPagePadding, 0, mPagePadding, startAnimBottom);
                    } else {
                        appCenterLayout.setPadding(0, 0, 0, startAnimBottom);
                    }
                    if (ReflectionUtils.isOverseas()) {
                        appNameCenterView.setAlpha(0f);

                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "onDetachedFromWindow-mForceStartAnimation:" + forceStartAnimation);
        }
        // Re-arms the shared flag, so the next attached instance stages the animation again.
        if (forceStartAnimation) {
            isFirstStart = true;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The state manager receives every configuration change before the night-mode colours are
        // reapplied.
        baseStateManager.onConfigurationChanged(newConfig);
        // Colours are read again after the change, because the resources may now resolve to
        // different values, for example under a new night setting.
        if (isNightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            appNameView.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            appSloganView.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            privacyStateView.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            buttonAreaLayout.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            negativeButtonView.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view ends the animation, which also reveals the content through
        // onAnimationEnd.
        if (visibility != VISIBLE) {
            stopAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Once the entry sequence has finished, each regained focus re-announces the header, or
        // the custom content with its stored description.
        if (hasWindowFocus && animationFinished) {
            if (appCustomContentLayout.getVisibility() == View.VISIBLE) {
                appCustomContentLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!VStringUtils.isEmpty(appCustomContentDescription)) {
                    appCustomContentLayout.setContentDescription(appCustomContentDescription);
                }
            } else {
                accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
        // 重新获得焦点后稍后按当前状态重新布局
        if (hasWindowFocus) {
            // The relayout is posted 100ms later and reads responsiveState when it runs, so it
            // uses whatever state has arrived by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreConfigOrientation(responsiveState);
                }
            }, 100);
        }
    }

    /**
     * Applies the padding at once, even outside the animation, using the same indent rule as
     * onAttachedToWindow.
     */
    public void setStartAnimBottom(int startAnimBottom) {
        this.startAnimBottom = startAnimBottom;
        if (isNotGridIndent()) {
            int pagePadding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            appCenterLayout.setPadding(pagePadding, 0, pagePadding, this.startAnimBottom);
        } else {
            appCenterLayout.setPadding(0, 0, 0, this.startAnimBottom);
        }
    }

    /**
     * Flip devices in screen type 16 use a fixed margin. When isLauncherTaskbarVisible is true,
     * the margin comes from the taskbar height, or a fixed value on unfolded folds. Otherwise the
     * helper's margin is kept for landscape phones with button navigation, reduced by the
     * navigation bar or gesture bar height when non-immersive, and floored at 0.
     */
    private int getButtonMarginBottom(final int initialMarginBottom) {
        int marginBottom = initialMarginBottom;

        if (responsiveState.getScreenType() == 16 && PrivacyLayoutHelper.isFlip(context)) {
            return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottom_margin_xflip_rom13_5);
        }

        if (isLauncherTaskbarVisible(context)) {
            // 折叠屏适配
            if (VersionUtils.isFoldUnfolded(context)) {
                return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_fold_unfold_vos6);
            }
            // Example: a 120px taskbar with a 24px offset gives 144px when not docked on side 2.
            // With notImmersion or no edge-to-edge, the taskbar height is taken back out, leaving
            // 24px. This path returns without a floor at 0.
            int taskbarHeight = getLauncherTaskbarHeight(context);
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "launcherTaskbarHeight: " + taskbarHeight);
            marginBottom = taskbarHeight;

            int currentDockSide = getCurrentDockedSide();
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "getCurrentDockedSide: " + currentDockSide);

            if (currentDockSide != 2) {
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "ROM version check: mRomVersion=" + romVersion + ", isGreaterThanVos6_0=" + VersionUtils.isGreaterThanVos6(context));
                int extraOffset = ReflectionUtils.isOverseas() ? R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_vos7_0 : R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_os6_0;
                int topOffset = context.getResources().getDimensionPixelSize(extraOffset);
                marginBottom = taskbarHeight + topOffset;
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "add taskbar top offset: " + topOffset + ", new baseMargin: " + marginBottom);
                if (notImmersion || !followEdgeToEdge) {
                    marginBottom = marginBottom - getLauncherTaskbarHeight(context);
                    TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "mNotImmersion is true, subtract taskbarHeight, new baseMargin: " + marginBottom);
                }
            }
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "---- RETURN [taskbar path]: " + marginBottom);
            return marginBottom;
        }

        // 非 taskbar 模式：补偿已有的区域
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "not in taskbar mode, initial margin: " + initialMarginBottom);
        // deviceType 1 in landscape with button navigation returns the initial margin unchanged.
        if (responsiveState.deviceType == 1 && !VDisplayUtils.isPortrait(context) && !isNavGestureEnabled()) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "Phone in landscape mode, return unmodified margin: " + marginBottom);
            return marginBottom;
        }

        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "mNotImmersion = " + notImmersion + ", mFollowEdgeToEdge = " + followEdgeToEdge);
        }

        // The initial margin is taken to include the bottom bar; when the window doesn't draw
        // behind it, that bar's height is subtracted.
        if (notImmersion || !followEdgeToEdge) {

            if (!isNavGestureEnabled()) {
                // 物理导航
                int navBarHeight = Math.max(NavigationBarUtils.getNavigationBarHeight(context), this.navigationBarHeight);
                // Example: an initial 200px margin with a 130px button bar leaves 70px; if the bar
                // is taller than the margin, the floor at 0 applies.
                marginBottom = marginBottom - navBarHeight;
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "nav bar mode, subtract navHeight: " + navBarHeight + ", new margin: " + marginBottom);
            } else {
                // 手势导航
                int immersiveHeight = NavigationBarUtils.getBottomBarPortraitSize();
                marginBottom = marginBottom - immersiveHeight;
                TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "gesture nav mode, subtract immersiveHeight: " + immersiveHeight + ", new margin: " + marginBottom);
            }
        }
        TorviRiaLog.debug("vprivacycompliance_6.0.2.5", "---- RETURN [non-taskbar path]: " + Math.max(marginBottom, 0));
        return Math.max(marginBottom, 0);
    }

    /**
     * True only when both LAYOUT_FULLSCREEN and LAYOUT_STABLE are set. Without an activity, the
     * flags come from the window through the overridden getRootView, so rootLayout must already
     * exist.
     */
    private boolean hasLightSystemUi() {
        int systemUi;
        Activity activity = ViewUtils.getActivity(context);
        if (activity == null) {
            systemUi = getRootView().getWindowSystemUiVisibility();
        } else {
            systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
        }
        return VStringUtils.hasFlag(systemUi, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                && VStringUtils.hasFlag(systemUi, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
