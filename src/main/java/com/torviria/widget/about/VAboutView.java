package com.torviria.widget.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolBarTitleCallBackDefaultImpl;
import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.NavigationBarUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import blur.BlurAlphaCallback;
import blur.ScrollBlurHelper;

import display.CutoutUtils;
import display.DisplayCutoutInfo;
import display.GridIndentView;
import display.ResponsiveHelper;
import display.ResponsiveListener;

import scroll.NestedScrollListener;

/**
 * Implements ResponsiveListener so the bound ResponsiveHelper can push configuration and
 * display-state changes, and BlurAlphaCallback so ScrollBlurHelper can report the scroll-driven
 * toolbar alpha.
 */
public class VAboutView extends RelativeLayout implements ResponsiveListener, BlurAlphaCallback {

    /**
     * Bottom margin given to the ICP and agreement views when removeMargin is true;
     * agreementMarginBottom is used otherwise.
     */
    private final int agreementMarginBottomSplit;

    /** 放置Preference的容器 */
    private FrameLayout preferenceContainer;
    /**
     * Context as passed to the constructor; only initView uses it, wrapping it in a theme before
     * inflating.
     */
    private Context baseContext;
    private View rootView;
    private VToolbar toolbar;
    private RelativeLayout appInfoContainer;
    /**
     * Context returned by ResMapManager.byRomVer; all resource, settings, package and activity
     * calls go through it rather than baseContext.
     */
    private final Context appContext;
    private ImageView appIcon;
    private TextView appNameView;
    private TextView appVersionView;
    private ClickableSpanTextView agreementPolicyView;
    private ClickableSpanTextView openSourceStatement;

    private TextView copyRightView;
    private NestedScrollView scrollView;
    private NestedScrollLayout nestedScrollLayout;
    private LinearLayout appNameAndVersionLayout;
    private LinearLayout agreementLayout;
    private TextView icpView;
    private boolean isRomAdapted = false;
    /**
     * Top padding for the app info container in the non-split branch; it is also passed as an
     * offset to every ScrollBlurHelper call, so it shapes the blur as well as the layout.
     */
    private int appInfoPaddingTop;

    /** 当框架使用Preference时，检测Preference是否存在 */
    private boolean preferenceVisible = false;

    /** Preference距离标题顶部的间距 */
    private int preferenceMarginTop;
    /**
     * The LayoutParams objects below are kept from inflation so updateLayoutMargins can change
     * margins directly on the instances the views already hold.
     */
    private RelativeLayout.LayoutParams preferenceParams;
    private LinearLayout.LayoutParams agreementPolicyParams;

    private LinearLayout.LayoutParams copyRightParams;
    private LinearLayout.LayoutParams icpParams;
    /**
     * Used when removeMargin is false, for the ICP and agreement views.
     */
    private final int agreementMarginBottom;
    private final int copyRightMarginBottom;
    private final int copyRightMarginBottomSplit;
    private final int copyRightTaskOffset;

    private int appInfoMarginStartEnd;
    private int appIconSize;
    /**
     * Chooses between the vos7_0 resources and the rom13_5 family throughout, and disables several
     * non-VOS background and blur paths.
     */
    private boolean isVosOs7;
    private float romVersion;
    /** 用来控制页面，如果是在Modal Window中，则设置为true */
    private boolean inModalDialog = false;
    /**
     * Preference top margin in the removeMargin branch; preferenceMarginTop is used otherwise.
     */
    private int splitPreferenceMarginTop;

    // titleView的透明度
    private float toolbarAlpha = 0;

    // 用来控制系统背景色，以及文本颜色
    private boolean useOsBackground = true;

    /**
     * Read only in onAttachedToWindow: below ROM 15, the OS blur background is used only while
     * this stays false.
     */
    private boolean compatible = false;

    // VOS系统下不使用模糊效果
    private boolean blurEnabled = VBlurUtils.isBlurSupported(getContext()) && !ReflectionUtils.isVosRom();
    /**
     * When true, colors and the ICP arrow are resolved through GlobalThemeUtils and the fixed
     * background colors are not applied.
     */
    private boolean globalThemeActive = false;
    private boolean taskBarVisible = false;

    private boolean notImmersion = false;
    /**
     * -1 means no override; any other value is written into the configuration's uiMode on every
     * configuration change.
     */
    private int uiModeOverride = -1;
    /**
     * uiMode captured at construction, before any setUiMode override, so onDetachedFromWindow can
     * put the shared configuration back.
     */
    private int originalUiMode;
    /**
     * Bottom navigation bar inset; only updated on API 30 and later, so on older releases it stays
     * 0 and the Math.max calls fall back to the other operand.
     */
    private int navBarInset;
    /**
     * Latest display state from the helper; null until the first responsive callback, so callers
     * of updateLayoutMargins from observers and focus changes check it first.
     */
    private DisplayCutoutInfo cutoutInfo;

    /**
     * Reacts to changes of the task bar visibility setting; the Handler is created on the
     * constructing thread's looper, so onChange runs there and may touch views.
     */
    private ContentObserver taskBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // queryTaskBarVisible answers false while cutoutInfo is null, and the margins are
                // only recomputed once a cutout state exists.
                taskBarVisible = queryTaskBarVisible(appContext);
                if (cutoutInfo != null) {
                    updateLayoutMargins(cutoutInfo);
                }
            } catch (Exception exception) {
                TorviRiaLog.errorWithException("VAboutView", "taskbar show SettingNotFoundException", exception);
            }
        }
    };
    /**
     * Set at the start of updateLayoutMargins and read by updateAppInfoPaddingTop through
     * updateDimensions, so it must be assigned before updateDimensions runs.
     */
    private boolean removeMargin = false;
    private ResponsiveHelper displayHelper;
    private boolean followSystemColor = true;

    public VAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: flags and dimensions are read first, initView creates the child views that
     * updateTextColors and applySystemColor dereference, and layout margins are left to the
     * responsive callbacks after binding.
     */
    public VAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.baseContext = context;
        appContext = ResMapManager.byRomVer(context);
        // The observer is unregistered in onDetachedFromWindow; false means changes to descendant
        // URIs are not reported.
        appContext.getContentResolver().registerContentObserver(
                android.provider.Settings.System.getUriFor("pref_task_bar_visible_for_others"), false,
                taskBarObserver);
        originalUiMode = appContext.getResources().getConfiguration().uiMode;
        ComponentVersionUtils.setVersion(this, "6.1.0.1");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VAboutView, defStyleAttr, 0);
        inModalDialog = typedArray.getBoolean(R.styleable.VAboutView_isInModalDialog, false);
        typedArray.recycle();

        isVosOs7 = ReflectionUtils.isVosRom();
        romVersion = VersionUtils.getRomVersion(context);
        isRomAdapted = VersionUtils.isSupportedRom(appContext);
        // cutoutInfo is still null here, so this assignment always yields false; the real value
        // arrives from the observer or the focus refresh.
        taskBarVisible = queryTaskBarVisible(appContext);

        splitPreferenceMarginTop = context.getResources()
                .getDimensionPixelSize(R.dimen.torviria_about_preference_margin_top_split_13_5);
        // These margins are fixed for the view's lifetime, chosen once by ROM flavour; only the
        // preference margin and app info padding are recomputed per layout.
        agreementMarginBottom = context.getResources()
                .getDimensionPixelSize(isVosOs7 ?
                        R.dimen.torviria_about_agreement_policy_margin_bottom_vos7_0
                        : R.dimen.torviria_about_agreement_policy_margin_bottom_rom13_5);
        agreementMarginBottomSplit = context.getResources()
                .getDimensionPixelSize(R.dimen.torviria_about_agreement_policy_margin_bottom_split_rom13_5);
        copyRightMarginBottom = context.getResources()
                .getDimensionPixelSize(isVosOs7 ?
                        R.dimen.torviria_about_copy_right_margin_bottom_vos7_0
                        : R.dimen.torviria_about_copy_right_margin_bottom_rom16_0);
        copyRightMarginBottomSplit = context.getResources()
                .getDimensionPixelSize(R.dimen.torviria_about_copy_right_margin_bottom_split_rom13_5);
        copyRightTaskOffset = context.getResources()
                .getDimensionPixelSize(isVosOs7 ?
                        R.dimen.torviria_about_copy_right_margin_bottom_task_topoffset_vos7_0
                        : R.dimen.torviria_about_copy_right_margin_bottom_task_topoffset_os6_0);

        globalThemeActive = GlobalThemeUtils.isGlobalThemeActive(context);
        initView();
        displayHelper = new ResponsiveHelper();
        // Registers this view as the helper's listener; margins are first computed when the helper
        // calls back, not in the constructor.
        displayHelper.bind(this);
        updateTextColors();
        applySystemColor();
        TorviRiaLog.debug("VAboutView", "vabout_6.1.0.1");
    }

    /**
     * Picks the app info top padding. On tablets the precedence is vertical split, then modal
     * dialog (with or without preferences), then the plain tablet value, and removeMargin is
     * ignored. On phones removeMargin forces 0, otherwise the ROM default is used. Example: a
     * tablet in a modal dialog with preferenceVisible true and no vertical split gets the
     * has_preference modal dimension.
     */
    private void updateAppInfoPaddingTop(boolean isVerticalSplit){
        int padding = isVosOs7 ? R.dimen.torviria_about_app_info_padding_top_vos7_0
                : R.dimen.torviria_about_app_info_padding_top_rom13_5;
        if (VDeviceUtils.isTablet()) {
            padding = isVerticalSplit ?
                    R.dimen.torviria_pad_vertical_screen_split_about_app_info_padding_top_rom13_5
                    : (inModalDialog ? (preferenceVisible ? R.dimen.torviria_pad_modal_dialog_has_preference_about_app_info_padding_top_rom13_5
                    : R.dimen.torviria_pad_modal_dialog_about_app_info_padding_top_rom13_5)
                    : R.dimen.torviria_pad_about_app_info_padding_top_rom13_5);
            appInfoPaddingTop = appContext.getResources().getDimensionPixelSize(padding);
        }else{
            if(removeMargin){
                appInfoPaddingTop = 0;
            }else{
                appInfoPaddingTop = appContext.getResources().getDimensionPixelSize(padding);
            }
        }
    }

    /**
     * 判断导航栏位置
     */
    public static NavBarPosition getNavBarPosition(View view) {
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(view);

        if (windowInsets == null) {
            return NavBarPosition.NONE;
        }

        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

        if (insets.right > 0) {
            return NavBarPosition.RIGHT;
        }

        if (insets.left > 0) {
            return NavBarPosition.LEFT;
        }

        if (insets.bottom > 0) {
            return NavBarPosition.BOTTOM;
        }

        return NavBarPosition.NONE;
    }

    /**
     * Preference top margin: phones always use the ROM default; tablets prefer vertical split,
     * then modal dialog, then landscape, then portrait. The removeMargin branch of
     * updateLayoutMargins bypasses this value in favour of splitPreferenceMarginTop.
     */
    private void updatePreferenceMarginTop(boolean isVerticalSplit){
        int id = isVosOs7 ? R.dimen.torviria_about_preference_margin_top_vos7_0
                : R.dimen.torviria_about_preference_margin_top_rom13_5;
        if (VDeviceUtils.isTablet()) {
            id = isVerticalSplit ?
                    R.dimen.torviria_pad_vertical_screen_split_about_preference_margin_top_rom13_5
                    : (inModalDialog ? R.dimen.torviria_pad_modal_dialog_about_preference_margin_top_rom13_5
                    : appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            R.dimen.torviria_pad_landscape_about_preference_margin_top_rom13_5
                            : R.dimen.torviria_pad_about_preference_margin_top_rom13_5);
        }
        preferenceMarginTop = DeviceUtils.getDimensionPixelSize(appContext, id);
    }

    /**
     * Selects the inflation theme: VOS uses the overseas style (pad variant on tablets), other
     * ROMs at version 15.0 or above use the Rom15_0 style, and anything else uses the domestic
     * style, e.g. a non-VOS ROM at 14.0 gets VAboutViewDomestic.
     */
    private Context getThemedContext(Context context) {
        int resId = R.style.VAboutViewDomestic;
        if (isVosOs7) {
            resId = VDeviceUtils.isTablet() ? R.style.VAboutViewOverseasInPad
                    : R.style.VAboutViewOverseas;
        } else if (romVersion >= 15.0f) {
            resId = R.style.VAboutViewDomestic_Rom15_0;
        }
        return new ContextThemeWrapper(context, resId);
    }

    /**
     * The toolbar overlays the scroll view, so whenever its height changes the scroll content is
     * pushed down by that height (0 if the toolbar is hidden), clipping is turned off so content
     * can draw under the toolbar, the fast scrollbar is offset to match and the content is
     * scrolled by the negative height. The cast assumes the layout supplies a
     * VFastNestedScrollView; any other type throws ClassCastException.
     */
    private void setupToolbarCallback() {
        toolbar.addTitleCallBack(new VToolBarTitleCallBackDefaultImpl() {
            @Override
            public void callbackVToolbarHeightChange(int oldHeight, int newHeight) {
                ViewUtils.setClipEnabled(scrollView, false);
                int top = ViewUtils.isVisible(toolbar) ? newHeight : 0;
                ViewUtils.setPaddingRelativeIfChanged(scrollView, scrollView.getPaddingStart(),
                        top, scrollView.getPaddingEnd(), scrollView.getPaddingBottom());
                ((VFastNestedScrollView)scrollView).updateScrollBarOffset(top, 0);
                scrollView.scrollBy(0, -top);
            }
        }, true);
    }

    /**
     * Refreshes all per-layout sizes; updateAppInfoPaddingTop reads removeMargin, so
     * updateLayoutMargins sets that flag before calling here.
     */
    private void updateDimensions(boolean isVerticalSplit) {
        appInfoMarginStartEnd = DeviceUtils.getDimensionPixelSize(appContext, isVosOs7
                ? R.dimen.torviria_about_app_info_margin_start_end_vos7_0
                        : R.dimen.torviria_about_app_info_margin_start_end_rom13_5);
        updateAppInfoPaddingTop(isVerticalSplit);
        appIconSize = getAppIconDimensions();
        updatePreferenceMarginTop(isVerticalSplit);
    }

    private void updateTextColors() {
        int id = GlobalThemeUtils.resolveResource(appContext, R.color.torviria_vabout_app_name_text_color_rom13_5,
                globalThemeActive, "text_menu_color", "color", "vivo");
        appNameView.setTextColor(appContext.getResources().getColor(id));
        int id2 = GlobalThemeUtils.resolveResource(appContext, R.color.torviria_vabout_app_info_text_color_rom13_5,
                globalThemeActive, "vigour_title_horizontal_line_color_light", "color", "vivo");
        appVersionView.setTextColor(appContext.getResources().getColor(id2));

        int id3 = GlobalThemeUtils.resolveResource(appContext, R.color.torviria_vabout_copy_right_text_color_rom13_5,
                globalThemeActive, "vigour_title_horizontal_line_color_light", "color", "vivo");
        icpView.setTextColor(appContext.getResources().getColor(id3));
        copyRightView.setTextColor(appContext.getResources().getColor(id3));
    }

    /**
     * Runs once: the rootView null check prevents a second inflation. Inflating with attachToRoot
     * true returns this view as rootView. Content views start INVISIBLE, keeping their space,
     * until a setter fills them; the preference container starts GONE so it takes no space.
     */
    private void initView() {
        TorviRiaLog.debug("VAboutView", "initView_vabout_6.1.0.1");

        if (rootView == null) {
            Context wrapper = getThemedContext(baseContext);
            LayoutInflater inflater = LayoutInflater.from(wrapper);
            rootView = inflater.inflate(R.layout.torviria_about_view_layout_rom13_5, this, true);
            toolbar = rootView.findViewById(R.id.vigour_title_bar_group);
            toolbar.setNavigationIcon(3909);
            toolbar.setTitleDividerVisibility(true);
            // Keeps the toolbar drawn above the scroll view that sits under it in this
            // RelativeLayout.
            toolbar.bringToFront();
            appInfoContainer = rootView.findViewById(R.id.vigour_app_info_container);
            appIcon = rootView.findViewById(R.id.vigour_app_icon);
            appIcon.setVisibility(View.INVISIBLE);
            appNameView = rootView.findViewById(R.id.vigour_app_name);
            appNameView.setVisibility(View.INVISIBLE);
            appVersionView = rootView.findViewById(R.id.vigour_app_version);
            appVersionView.setVisibility(View.INVISIBLE);

            agreementPolicyView = rootView.findViewById(R.id.vigour_agreement_policy);
            agreementPolicyView.setVisibility(View.INVISIBLE);
            openSourceStatement = rootView.findViewById(R.id.open_source_statement);
            openSourceStatement.setVisibility(View.INVISIBLE);
            // LinkMovementMethod lets clickable spans in the agreement text receive taps; the
            // transparent highlight removes the pressed-span background.
            agreementPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementPolicyView.setHighlightColor(appContext.getResources().getColor(android.R.color.transparent));
            agreementPolicyParams = (LinearLayout.LayoutParams) agreementPolicyView.getLayoutParams();

            copyRightView = rootView.findViewById(R.id.vigour_copy_right);
            copyRightView.setVisibility(View.INVISIBLE);
            copyRightParams = (LinearLayout.LayoutParams) copyRightView.getLayoutParams();

            icpView = rootView.findViewById(R.id.icp_view);
            // VOS takes explicit numeric weights; other ROMs use the helper's 70 and 60 presets.
            if (ReflectionUtils.isVosRom()) {
                TextWeightUtils.setTextWeight(appNameView, 500);
                TextWeightUtils.setTextWeight(appVersionView, 400);
                TextWeightUtils.setTextWeight(icpView, 400);
                TextWeightUtils.setTextWeight(copyRightView, 400);
                TextWeightUtils.setTextWeight(openSourceStatement, 400);
                TextWeightUtils.setTextWeight(agreementPolicyView, 400);
            } else {
                TextWeightUtils.setTextWeight70(appNameView);
                TextWeightUtils.setTextWeight60(appVersionView);
                TextWeightUtils.setTextWeight60(icpView);
                TextWeightUtils.setTextWeight60(copyRightView);
                TextWeightUtils.setTextWeight60(openSourceStatement);
                TextWeightUtils.setTextWeight60(agreementPolicyView);
            }
            icpParams = (LinearLayout.LayoutParams) icpView.getLayoutParams();
            preferenceContainer = rootView.findViewById(R.id.vigour_preference_container);
            preferenceContainer.setVisibility(View.GONE);
            preferenceParams = (RelativeLayout.LayoutParams) preferenceContainer.getLayoutParams();
            appNameAndVersionLayout = rootView.findViewById(R.id.vigour_app_name_and_version);
            agreementLayout = rootView.findViewById(R.id.agreement_layout);

            // One helper instance serves both the initial blur call and the scroll listener, so
            // its state carries across scroll events.
            final ScrollBlurHelper scrollHelper = new ScrollBlurHelper();
            scrollView = rootView.findViewById(R.id.nested_scroll_view);
            setupToolbarCallback();
            nestedScrollLayout = rootView.findViewById(R.id.nested_scroll_layout);
            // 无障碍遍历时先访问toolbar，再访问滚动内容
            toolbar.setAccessibilityTraversalBefore(nestedScrollLayout.getId());
            nestedScrollLayout.setAccessibilityTraversalAfter(toolbar.getId());
            nestedScrollLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Computes the initial blur so the toolbar alpha matches the unscrolled position
            // before any scroll event; the result comes back through onAlphaChanged.
            scrollHelper.updateBlur(scrollView, appInfoPaddingTop, 0, toolbar, null,
                    VAboutView.this);
            nestedScrollLayout.setNestedListener(new NestedScrollListener() {
                @Override
                public void onScrollStopped() {

                }

                @Override
                public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                    // Every nested scroll step recomputes the blur from the current scroll
                    // position.
                    scrollHelper.updateBlur(scrollView, appInfoPaddingTop, 0, toolbar, null,
                            VAboutView.this);
                }
                @Override
                public void onOverScrollPercent(float dyUnConsumePercent) {
                    /** 联动滚动条 */
                    if(scrollView instanceof VFastNestedScrollView){
                        ((VFastNestedScrollView)scrollView).updateOverScrollPercent(dyUnConsumePercent);
                    }
                    // During overscroll the scrollbar is moved with the stretch first, then the
                    // blur is recomputed with the overscroll percentage.
                    scrollHelper.updateBlurOnOverScroll(scrollView, appInfoPaddingTop, 0, toolbar, null,
                            dyUnConsumePercent, VAboutView.this);
                }

                @Override
                public void onScrollReset() {

                }

                @Override
                public void onScrollStarted() {

                }
            });
        }
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means not installed and gives
     * false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only on foldables once a cutout state exists, taking the cutout's hasState(8) result;
     * false before the first responsive callback.
     */
    private boolean isPadSplitMode() {
        if (VDeviceUtils.isFoldable()) {
            if (cutoutInfo != null) {
                return cutoutInfo.hasState(8);
            }
        }
        return false;
    }

    /**
     * 判断当前是否是全面屏手势
     */
    private boolean isNavGestureEnabled() {
        boolean hasNavGesture = true;
        try {
            if (Settings.Secure.getInt(appContext.getContentResolver(), "navigation_gesture_on") == 0) {
                hasNavGesture = false;
            }
        } catch (Exception e) {
            TorviRiaLog.errorWithCaller("isNavGesture error=" + e);
        }
        TorviRiaLog.debug("VAboutView", "isNavGesture hasNavGesture=" + hasNavGesture);
        return hasNavGesture;
    }

    /**
     * Indent support is reported by the name/version layout only when it implements
     * GridIndentView; otherwise false.
     */
    private boolean isSystemSupportIndent() {
        boolean supportIndent = false;
        if (appNameAndVersionLayout instanceof GridIndentView) {
            supportIndent = ((GridIndentView) appNameAndVersionLayout).isSupportIndent();
        }
        TorviRiaLog.debug("VAboutView", "isSystemSupportIndent=" + supportIndent);
        return supportIndent;
    }

    /**
     * Runs from a posted runnable so the navigation bar position is read again after the current
     * pass, when root insets may have changed.
     */
    private void postFastScrollPadding(final VFastNestedScrollView vFastNestedScrollView, final FastScroller fastScroll, final int padding) {
        final NavBarPosition navBarPosition = getNavBarPosition(vFastNestedScrollView);
        setFastScrollPadding(fastScroll, navBarPosition, padding);
    }

    /**
     * Rebuilds the agreement text from the singleton helper, then updateSpans refreshes its
     * clickable spans.
     */
    private void updateAgreementText() {
        agreementPolicyView.setText(AgreementTextHelper.getInstance(appContext)
                .getAgreementText(this));
        agreementPolicyView.updateSpans();
    }

    /**
     * Replaces the name/version group's announcement with one string built from the visible texts,
     * e.g. name "Notes" and version "2.3" give "Notes,2.3", only the name gives "Notes,", and if
     * neither is visible the default description is kept. Each call installs a new delegate over
     * the previous one.
     */
    private void setAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(appNameAndVersionLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                StringBuilder description = new StringBuilder();
                if (appNameView.getVisibility() == View.VISIBLE) {
                    description.append(appNameView.getText());
                    description.append(",");
                }
                if (appVersionView.getVisibility() == View.VISIBLE) {
                    description.append(appVersionView.getText());
                }
                if (description.length() > 0) {
                    info.setContentDescription(description.toString());
                }
            }
        });
    }

    /**
     * VThemeIconUtils chooses which of the three callbacks runs. The day callback recolors
     * backgrounds and text; the night callback only recolors text; the default callback sets the
     * fixed background only on VOS with the OS background and no global theme.
     */
    public void applySystemColor() {
        VThemeIconUtils.setSystemColorRom14(appContext, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                toolbar.setUseVToolbarOSBackground(false);
                toolbar.setCustomVToolBarBackground(new ColorDrawable(VThemeIconUtils.getSystemColor(appContext,
                        VThemeIconUtils.systemColors, VThemeIconUtils.BACKGROUND_COLOR)));
                rootView.setBackgroundColor(VThemeIconUtils.getSystemColor(appContext, VThemeIconUtils.systemColors,
                        VThemeIconUtils.BACKGROUND_COLOR));
                //设置应用名
                appNameView.setTextColor(VThemeIconUtils.getSystemColor(appContext, VThemeIconUtils.systemColors,
                        VThemeIconUtils.PRIMARY_TEXT_COLOR));
                //设置版本号
                int color2 = VThemeIconUtils.getSystemColor(appContext, VThemeIconUtils.systemColors,
                        VThemeIconUtils.SECONDARY_TEXT_COLOR);
                appVersionView.setTextColor(color2);
                //设置ICP
                icpView.setTextColor(color2);
                //设置copyRight
                copyRightView.setTextColor(color2);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                //设置应用名
                appNameView.setTextColor(VThemeIconUtils.getSystemColor(appContext, VThemeIconUtils.systemColors,
                        VThemeIconUtils.PRIMARY_TEXT_COLOR_NIGHT));
                //设置版本号
                int color3 = VThemeIconUtils.getSystemColor(appContext, VThemeIconUtils.systemColors,
                        VThemeIconUtils.SECONDARY_TEXT_COLOR_NIGHT);
                appVersionView.setTextColor(color3);
                //设置ICP
                icpView.setTextColor(color3);
                //设置copyRight
                copyRightView.setTextColor(color3);
            }

            @Override
            public void setViewDefaultColor() {
                if (ReflectionUtils.isVosRom() && useOsBackground && !globalThemeActive) {
                    rootView.setBackgroundColor(appContext.getResources().getColor(R.color
                            .torviria_vabout_background_color_rom13_5));
                    toolbar.setUseVToolbarOSBackground(false);
                    toolbar.setCustomVToolBarBackground(new ColorDrawable(appContext.getResources()
                            .getColor(R.color.torviria_vabout_background_color_rom13_5)));
                }
            }
        });
    }

    /**
     * Shows the ICP line with a trailing arrow. Without a custom listener, tapping opens the URL
     * with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-activity
     * context. A specific browser package is preferred when installed; if that launch fails the
     * package is cleared and any handler is tried, and if none exists only a log line is written.
     * The theme arrow replaces the default only when its id is positive and it loads.
     */
    public void setIcpView(final String icpText, final String url, final View.OnClickListener onClickListener) {
        icpView.setVisibility(View.VISIBLE);
        ViewUtils.setTouchAnimation(icpView);
        View.OnClickListener click = onClickListener != null ? onClickListener :
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (isPackageInstalled("com.vivo.browser")) {
                            intent.setPackage("com.vivo.browser");
                        }
                        try {
                            appContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setPackage(null);
                            try {
                                appContext.startActivity(intent);
                            } catch (ActivityNotFoundException exception) {
                                /** 该系统未安装浏览器*/
                                TorviRiaLog.debug("VAboutView", "该系统未安装浏览器");
                            }
                        }
                    }
                };
        Drawable rightArrow = DeviceUtils.getDrawable(appContext,
                isVosOs7 ? R.drawable.torviria_about_view_right_arrow_vos7_0 : R.drawable.torviria_about_view_right_arrow);
        if (globalThemeActive) {
            Drawable globalDrawable = null;
            int drawableId = GlobalThemeUtils.getResourceId(appContext,
                    "vigour_ic_btn_arrow_light",
                    "drawable",
                    "vivo");
            if (drawableId > 0) {
                globalDrawable = DeviceUtils.getDrawable(appContext, drawableId);
            }
            if (globalDrawable != null) {
                rightArrow = globalDrawable;
            }
        }
        icpView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);
        icpView.setOnClickListener(click);
        icpView.setText(icpText);
        setIcpContentDescription(icpText);
    }

    /**
     * The margin code reads both the flag and the container's visibility, so both are set before
     * binding the helper again.
     */
    public void setPreferenceVisible(boolean preferenceVisible) {
        this.preferenceVisible = preferenceVisible;
        preferenceContainer.setVisibility(preferenceVisible ? View.VISIBLE : View.GONE);
        displayHelper.bind(this);
    }

    /**
     * Stores the alpha so onConfigurationChanged can reapply it. On VOS without title blur support
     * the divider stays fully opaque; otherwise the value drives the toolbar blur when it is
     * enabled, or the divider alpha, e.g. 0.4 gives a 40% opaque divider.
     */
    @Override
    public void onAlphaChanged(float bluffValue) {
        toolbarAlpha = bluffValue;
        if (isVosOs7 && !VersionUtils.supportsTitleBlur(appContext)) {
            toolbar.setTitleDividerAlpha(1.0f);
        } else {
            if(toolbar.isVToolbarBlurEnabled()){
                toolbar.setVToolbarBlureAlpha(bluffValue);
            }else{
                toolbar.setTitleDividerAlpha(bluffValue);
            }
        }
    }

    @Override
    public void onProgressChanged(float target) {
        // do nothing
    }

    /**
     * Same sequence as onDisplayStateChanged: store the state, then recompute margins, the window
     * picture mode and fast scroll padding.
     */
    @Override
    public void onResponsiveLayout(final Configuration config, final DisplayCutoutInfo info, final boolean isLandscape) {
        cutoutInfo = info;
        updateLayoutMargins(cutoutInfo);
        updateWindowPictureMode(info);
        updateFastScroll(info);
    }

    public LinearLayout getAgreementLayout() {
        return agreementLayout;
    }

    public TextView getAgreementPolicyView() {
        return agreementPolicyView;
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    public LinearLayout getAppNameAndVersionLayout() {
        return appNameAndVersionLayout;
    }

    public TextView getAppVersionView() {
        return appVersionView;
    }

    public TextView getCopyRightView() {
        return copyRightView;
    }

    public TextView getIcpTextView() {
        return icpView;
    }

    public ClickableSpanTextView getOpenSourceStatement() {
        return openSourceStatement;
    }

    @Override
    public Activity getResponsiveSubject() {
        // The helper's subject is the Activity found from appContext.
        return ViewUtils.getActivity(appContext);
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public VToolbar getTitleBar() {
        return toolbar;
    }

    @Override
    public void onDisplayStateChanged(final DisplayCutoutInfo info) {
        cutoutInfo = info;
        updateLayoutMargins(cutoutInfo);
        updateWindowPictureMode(info);
        updateFastScroll(info);
    }

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            navBarInset = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        updateLayoutMargins(cutoutInfo);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Only non-VOS ROMs adjust backgrounds here. The toolbar uses the OS blur background, starting
     * fully transparent, when no global theme is active, blur is enabled, and the ROM is 15.0 or
     * newer or compatible is false; otherwise it gets the fixed background color where allowed and
     * uses the OS background only under a global theme.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isVosOs7) {
            if (!globalThemeActive && blurEnabled && (VersionUtils.getRomVersion(appContext) >= 15.0f
                    || !compatible)) {
                toolbar.setVToolbarBlureAlpha(0f);
                toolbar.setUseVToolbarOSBackground(true);
            } else {
                if (!isVosOs7 && useOsBackground && !globalThemeActive) {
                    toolbar.setCustomVToolBarBackground(new ColorDrawable(appContext.getResources()
                            .getColor(R.color.torviria_vabout_background_color_rom13_5)));
                }
                toolbar.setUseVToolbarOSBackground(globalThemeActive);
            }
            // 在content中添加颜色
            if (!isVosOs7 && useOsBackground && !globalThemeActive) {
                setBackgroundColor(appContext.getResources().getColor(R.color
                        .torviria_vabout_background_color_rom13_5));
            }
        }
    }

    /**
     * The helper is told first so responsive callbacks see the new configuration; the rest
     * reapplies what a configuration change may reset: stored blur alpha, the uiMode override,
     * text and background colors, dynamic system colors, and the ICP arrow drawable.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayHelper.onConfigurationChanged(newConfig);

        if (blurEnabled) {
            toolbar.setVToolbarBlureAlpha(toolbarAlpha);
        }

        if (uiModeOverride != -1) {
            // Writes the override into the incoming configuration and pushes it into appContext's
            // resources, so colors resolved below follow the forced mode rather than the system
            // one.
            newConfig.uiMode = uiModeOverride;
            appContext.getResources().updateConfiguration(newConfig,
                    appContext.getResources().getDisplayMetrics());
        }

        if (useOsBackground) {
            updateTextColors();
            if (!globalThemeActive) {
                setBackgroundColor(appContext.getResources().getColor(R.color
                        .torviria_vabout_background_color_rom13_5));
            }
        }

        applySystemColor();
        Drawable rightArrow = DeviceUtils.getDrawable(appContext, isVosOs7
                ? R.drawable.torviria_about_view_right_arrow_vos7_0
                : R.drawable.torviria_about_view_right_arrow);
        if (globalThemeActive) {
            Drawable globalDrawable = null;
            int drawableId = GlobalThemeUtils.getResourceId(appContext,
                    "vigour_ic_btn_arrow_light",
                    "drawable",
                    "vivo");
            if (drawableId > 0) {
                globalDrawable = DeviceUtils.getDrawable(appContext, drawableId);
            }
            if (globalDrawable != null) {
                rightArrow = globalDrawable;
            }
        }
        icpView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);

        if (AgreementTextHelper.isSupported()) {
            // Posted so the agreement text is rebuilt after the configuration change has been
            // handled, and only when the helper reports support.
            agreementPolicyView.post(this::updateAgreementText);
        }
    }

    /**
     * Puts back the uiMode captured at construction before detaching, since setUiMode and
     * onConfigurationChanged write into appContext's shared configuration; then stops observing
     * the task bar setting and releases the agreement helper.
     */
    @Override
    protected void onDetachedFromWindow() {
        Configuration config = appContext.getResources().getConfiguration();
        config.uiMode = originalUiMode;
        appContext.getResources().updateConfiguration(config,
                appContext.getResources().getDisplayMetrics());
        super.onDetachedFromWindow();
        appContext.getContentResolver().unregisterContentObserver(taskBarObserver);

        if (AgreementTextHelper.isSupported()) {
            AgreementTextHelper.getInstance(appContext)
                    .release();
        }
    }

    /**
     * On regaining focus, waits 100 ms and then re-reads task bar visibility; unlike the settings
     * observer, this path also refreshes fast scroll padding.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        taskBarVisible = queryTaskBarVisible(appContext);
                        if (cutoutInfo != null) {
                            updateLayoutMargins(cutoutInfo);
                            updateFastScroll(cutoutInfo);
                        }
                    } catch (Exception exception) {
                        TorviRiaLog.errorWithException("VAboutView", "onWindowFocusChanged taskbar show ", exception);
                    }
                }
            }, 100L);
        }
    }

    /**
     * 设置协议文本
     */
    public void setAgreementPolicy(CharSequence agreementPolicy) {
        agreementPolicyView.setVisibility(View.VISIBLE);
        agreementPolicyView.setText(agreementPolicy);
        // The accessibility text appends a notice string when the helper reports a privacy update,
        // so screen readers hear it even though the visible text does not change.
        agreementPolicyView.setContentDescription(String.valueOf(agreementPolicy)
                + (AgreementTextHelper.hasPrivacyUpdate(appContext) ? getResources()
                .getString(R.string.about_privacy_update_notice) : ""));
        agreementPolicyView.updateSpans();
    }

    /**
     * Each setter in this group makes its view visible, since initView left them INVISIBLE.
     */
    public void setAppIcon(Drawable icon) {
        appIcon.setVisibility(View.VISIBLE);
        appIcon.setImageDrawable(icon);
    }

    /**
     * The delegate is reinstalled so the combined name/version announcement includes the new text.
     */
    public void setAppName(final String name) {
        appNameView.setVisibility(View.VISIBLE);
        appNameView.setText(name);
        setAccessibilityDelegate();
    }

    public void setAppVersion(final String appVersion) {
        appVersionView.setVisibility(View.VISIBLE);
        appVersionView.setText(appVersion);
        setAccessibilityDelegate();
    }

    /**
     * Read in onAttachedToWindow and onConfigurationChanged, so it must be set before attaching to
     * affect the toolbar background.
     */
    public void setBlurEnabled(boolean isCompatible) {
        blurEnabled = isCompatible;
    }

    public void setCompatible(boolean isCompatible) {
        compatible = isCompatible;
    }

    public void setCopyRight(final String copyRight) {
        copyRightView.setVisibility(View.VISIBLE);
        copyRightView.setText(copyRight);
    }

    /**
     * Propagates the flag to the agreement view, then recolors so the change shows immediately.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        if (agreementPolicyView != null && agreementPolicyView instanceof ClickableSpanTextView) {
            agreementPolicyView.setFollowSystemColor(followSystemColor);
        }
        updateTextColors();
        applySystemColor();
    }

    /**
     * Forwarded only to layouts that implement GridIndentView; other layouts ignore it.
     */
    public void setGridIndent(final boolean isGridIndent) {
        if (appNameAndVersionLayout instanceof GridIndentView) {
            ((GridIndentView) appNameAndVersionLayout).setGridIndent(isGridIndent);
        }
        if (agreementLayout instanceof GridIndentView) {
            ((GridIndentView) agreementLayout).setGridIndent(isGridIndent);
        }
    }

    /**
     * Uses the default click handler with a fixed URL.
     */
    public void setIcp(final String text) {
        setIcpView(text, "https://beian.miit.gov.cn/", null);
    }

    public void setNavigationContentDescription(String navigationContentDescription) {
        toolbar.setNavigationContentDescription(navigationContentDescription);
    }

    public void setNavigationOnClickListener(View.OnClickListener navigationOnClickListener) {
        toolbar.setNavigationOnClickListener(navigationOnClickListener);
    }

    public void setNotImmersion(final boolean notImmersion) {
        this.notImmersion = notImmersion;
    }

    public void setOpenSourceStatement(final CharSequence text) {
        openSourceStatement.setVisibility(View.VISIBLE);
        openSourceStatement.setText(text);
    }

    public void setPrivacyDefaultTextColor(int color) {
        if (agreementPolicyView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) agreementPolicyView).setDefaultColor(color);
        }
    }

    public void setSplitScreen(final boolean isSplitScreen) {
        if (appNameAndVersionLayout instanceof GridIndentView) {
            ((GridIndentView) appNameAndVersionLayout).setSplitScreen(isSplitScreen);
        }
        if (agreementLayout instanceof GridIndentView) {
            ((GridIndentView) agreementLayout).setSplitScreen(isSplitScreen);
        }
    }

    public void setTitleBarText(final String text) {
        toolbar.setTitle(text);
    }

    /**
     * Maps 2 to UI_MODE_NIGHT_NO and 1 to UI_MODE_NIGHT_YES; any other value clears the override.
     * The value is written straight into appContext's configuration now and reapplied in
     * onConfigurationChanged.
     */
    @Deprecated
    public void setUiMode(final int uiMode) {
        int override = -1;

        if (uiMode == 2) {
            override = Configuration.UI_MODE_NIGHT_NO;
        } else if (uiMode == 1) {
            override = Configuration.UI_MODE_NIGHT_YES;
        }

        uiModeOverride = override;

        if (override != -1) {
            appContext.getResources().getConfiguration().uiMode = override;
        }
    }

    /**
     * Looks up a framework dimension by name; returns 0 when the context is null or the name does
     * not resolve.
     */
    protected int getSystemDimen(final String name) {
        final Context context = appContext;

        if (context == null) {
            return 0;
        }

        final Resources resource = context.getResources();
        final int resourceId = resource.getIdentifier(name, "dimen", "android");

        if (resourceId > 0) {
            return resource.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Returns false while no cutout state exists. When the cutout deviceState is 8 the restriction
     * check is skipped; otherwise a restricted task bar gives false. The setting must equal 1; any
     * other value gives false. Settings.System.getInt without a default throws when the setting is
     * absent, which sends control to the reflective fallback.
     */
    public boolean queryTaskBarVisible(final Context context) {
        if (this.cutoutInfo == null) {
            return false;
        }
        try {
            int taskBarMode = 0;
            if (this.cutoutInfo.deviceState == 8) {
                taskBarMode = 1;
            }
            if (VersionUtils.isTaskBarRestricted(context) && taskBarMode == 0) {
                return false;
            }
            int taskBarVisible = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others");
            if (taskBarVisible == 1) {
                return true;
            }
        } catch (Throwable th) {
            // Fallback reads the same key through Settings.Secure.getIntForUser with default 0 and
            // user 0; a null or unparsable result becomes 0, so only an explicit 1 counts as
            // visible.
            int taskBarVisibleUser = VStringUtils.parseInt(ReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(),
                    "getIntForUser",
                    new Class[] {ContentResolver.class, String.class, int.class, int.class},
                    new Object[] {context.getContentResolver(),
                            "pref_task_bar_visible_for_others", 0, 0}), 0);
            if (taskBarVisibleUser == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the setting is absent, since getInt without a default throws and the
     * exception is swallowed.
     */
    public int getTaskBarHeight(final Context context) {
        int taskBarHeight = 0;
        try {
            taskBarHeight = android.provider.Settings.System.getInt(context.getContentResolver(),"pref_task_bar_height");
        } catch (Exception e) {
        }
        return taskBarHeight;
    }

    public enum NavBarPosition {
        LEFT, RIGHT, BOTTOM, NONE
    }

    /**
     * Puts a space after every character, e.g. "57" becomes "5 7 ", trailing space included.
     */
    private String spaceOutDigits(String s) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            result.append(s.charAt(i));
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * Builds an announcement that reads numbers digit by digit. String.replace swaps every
     * occurrence of the matched text, not only the matched position. Only the first hyphen gets a
     * following space. Example: "AB 57-3" gives "AB 5 7 -3 " after the digits pass and "AB 5 7 - 3
     * " after the hyphen step.
     */
    private void setIcpContentDescription(String icpText) {
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        // 正则表达式
        Matcher matcher = pattern.matcher(icpText);
        while (matcher.find()) {
            String text = matcher.group();
            icpText = icpText.replace(text, spaceOutDigits(text));
        }
        int ordinal = icpText.indexOf("-");
        if (ordinal >= 0) {
            icpText = icpText.substring(0, ordinal) + "- " + icpText.substring(ordinal + 1);
        }
        icpView.setContentDescription(icpText);
    }

    /**
     * Exits early with no cutout state or when hasState(2) holds, with gesture navigation and no
     * bottom inset, when the scroll view has no fast scroller, or when the scroller is null.
     * Otherwise padding is applied at once and again after a post, when root insets may be up to
     * date.
     */
    private void updateFastScroll(final DisplayCutoutInfo cutoutInfo) {
        if (cutoutInfo == null || cutoutInfo.hasState(2)) {
            return;
        }

        if (isNavGestureEnabled() && navBarInset <= 0) {
            return;
        }

        if (!(scrollView instanceof VFastNestedScrollView)) {
            return;
        }

        final VFastNestedScrollView vFastNestedScrollView = (VFastNestedScrollView) scrollView;
        final FastScroller controller = vFastNestedScrollView.getFastScroll();

        if (controller == null) {
            return;
        }

        final NavBarPosition navBarPos = getNavBarPosition(vFastNestedScrollView);
        final int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(appContext);
        setFastScrollPadding(controller, navBarPos, navigationBarHeight);
        vFastNestedScrollView.post(() -> postFastScrollPadding(vFastNestedScrollView, controller, navigationBarHeight));
    }

    /**
     * Only a side navigation bar pads the scrollbar: RIGHT with a 126 px bar gives right padding
     * 126; BOTTOM or NONE leaves all four paddings at 0.
     */
    private void setFastScrollPadding(final FastScroller controller, final NavBarPosition navBarPos, final int navigationBarHeight) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        if (navBarPos == NavBarPosition.RIGHT) {
            paddingRight = navigationBarHeight;
        } else if (navBarPos == NavBarPosition.LEFT) {
            paddingLeft = navigationBarHeight;
        }

        controller.setScrollBarPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Expects a non-null cutout state. removeMargin becomes true if any of four split or free-form
     * checks holds, then dimensions are recomputed and each visible view gets either the compact
     * split margins or the regular ones.
     */
    private void updateLayoutMargins(final DisplayCutoutInfo cutoutInfo) {
        final boolean isFreeFormMode = !cutoutInfo.hasState(2)
                && cutoutInfo.containsState(256);
        final boolean isFoldSplitStateMode = cutoutInfo.hasState(4)
                && (CutoutUtils.isSplitScreenState(cutoutInfo.getResponsiveState())
                || cutoutInfo.splitOrientation == 2);
        final boolean isCommSplitMode = (cutoutInfo.hasState(1)
                || cutoutInfo.hasState(16))
                && (CutoutUtils.isSplitScreenState(cutoutInfo.getResponsiveState())
                || cutoutInfo.splitOrientation == 2);
        final boolean isUnfoldSplitStateMode = cutoutInfo.hasState(8)
                && cutoutInfo.containsState(14);
        removeMargin = isFreeFormMode || isFoldSplitStateMode || isCommSplitMode || isUnfoldSplitStateMode;

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.debug("VAboutView", "isFreeFormMode=" + isFreeFormMode
                    + ", isFoldSplit=" + isFoldSplitStateMode
                    + ", commSplit=" + isCommSplitMode
                    + ", isUnFoldSplit=" + isUnfoldSplitStateMode
                    + " => mRemoveMargin=" + removeMargin);
        }
        // Vertical split means a split-screen responsive state combined with splitOrientation 1;
        // on tablets this picks the vertical-split padding and preference margin.
        updateDimensions(CutoutUtils.isSplitScreenState(cutoutInfo.getResponsiveState())
                && cutoutInfo.splitOrientation == 1);
        ViewUtils.setLayoutSize(appIcon, appIconSize, appIconSize);
        // When the layouts indent themselves via GridIndentView, the fixed horizontal margin is
        // dropped to avoid indenting twice.
        if (!isSystemSupportIndent()) {
            ViewUtils.setMarginHorizontal(appNameAndVersionLayout, appInfoMarginStartEnd);
            ViewUtils.setMarginHorizontal(agreementLayout, appInfoMarginStartEnd);
        } else {
            ViewUtils.setMarginHorizontal(appNameAndVersionLayout, 0);
            ViewUtils.setMarginHorizontal(agreementLayout, 0);
        }

        // Compact branch: the app info container loses all padding, the ICP and agreement views
        // take the split bottom margin, and the preference container the split top margin.
        if (removeMargin) {
            if (appInfoContainer.getVisibility() == View.VISIBLE) {
                int paddingStart = 0;
                int paddingEnd = 0;
                appInfoContainer.setPadding(paddingStart, 0, paddingEnd, 0);
            }
            if (copyRightView.getVisibility() == View.VISIBLE) {
                // Task bar visible gives task bar height plus offset; otherwise, on ROM 15.0 or
                // newer with a docked-side value of 4, the larger of navBarInset and the regular
                // margin; otherwise the split default.
                int inset = copyRightMarginBottomSplit;
                if (taskBarVisible) {
                    inset = getTaskBarHeight(appContext) + copyRightTaskOffset;
                } else if (VersionUtils.getRomVersion(appContext) >= 15.0f){
                    if (VDisplayUtils.getCurrentDockedSide(appContext) == 4){
                        inset = Math.max(navBarInset, copyRightMarginBottom);
                    }
                }
                copyRightParams.bottomMargin = inset;
            }
            if (icpView.getVisibility() == View.VISIBLE) {
                icpParams.bottomMargin = agreementMarginBottomSplit;
            }
            if (agreementPolicyView.getVisibility() == View.VISIBLE) {
                agreementPolicyParams.bottomMargin = agreementMarginBottomSplit;
            }
            if (preferenceContainer.getVisibility() == View.VISIBLE) {
                preferenceParams.topMargin = splitPreferenceMarginTop;
            }
        } else {
            if (appInfoContainer.getVisibility() == View.VISIBLE) {
                appInfoContainer.setPadding(0, appInfoPaddingTop, 0, 0);
            }
            if (copyRightView.getVisibility() == View.VISIBLE) {
                if (inModalDialog) {
                    copyRightParams.bottomMargin = DeviceUtils.getDimensionPixelOffset(appContext,
                            R.dimen.torviria_pad_modal_dialog_about_copy_right_margin_bottom_rom13_5);
                } else {
                    if (taskBarVisible || isPadSplitMode()) {
                        copyRightParams.bottomMargin = getTaskBarHeight(appContext)
                                + copyRightTaskOffset;

                        // The navigation bar height is the larger of the framework dimension and
                        // the measured inset; it only matters when notImmersion is true.
                        int navigationBarHeight = Math.max(getSystemDimen("navigation_bar_height"), navBarInset);
                        if (notImmersion) {

                            copyRightParams.bottomMargin -= navigationBarHeight;
                        }
                    } else {
                        // Example: navBarInset 120 and default 40 give 120; with notImmersion,
                        // button navigation and a framework height of 96, max(96, 120) = 120 is
                        // subtracted, leaving 0.
                        copyRightParams.bottomMargin = Math.max(navBarInset, copyRightMarginBottom);

                        // With gesture navigation and no bottom inset nothing is subtracted.
                        if (isNavGestureEnabled() && navBarInset == 0) {
                        } else {
                            int navigationBarHeight = Math.max(getSystemDimen("navigation_bar_height"), navBarInset);

                            if (notImmersion) {
                                copyRightParams.bottomMargin -= navigationBarHeight;
                            }
                        }
                    }
                }
            }

            if (icpView.getVisibility() == View.VISIBLE) {
                icpParams.bottomMargin = agreementMarginBottom;
            }

            if (agreementPolicyView.getVisibility() == View.VISIBLE) {
                agreementPolicyParams.bottomMargin = agreementMarginBottom;
            }
            if (preferenceContainer.getVisibility() == View.VISIBLE) {
                preferenceParams.topMargin = preferenceMarginTop;
            }
        }
    }

    /**
     * Passes whether the window mode equals 256 to both span text views.
     */
    private void updateWindowPictureMode(final DisplayCutoutInfo cutoutInfo) {
        if (agreementPolicyView != null && agreementPolicyView instanceof ClickableSpanTextView) {
            agreementPolicyView.setWindowPictureMode(cutoutInfo.windowMode == 256);
        }

        if (openSourceStatement instanceof ClickableSpanTextView) {
            openSourceStatement.setWindowPictureMode(cutoutInfo.windowMode == 256);
        }
    }

    /**
     * VOS picks the pad or phone icon size by device type; other ROMs use the pad size only on
     * tablets outside a modal dialog, so a tablet in a modal dialog gets the phone size.
     */
    private int getAppIconDimensions() {
        int id = isVosOs7 ? (VDeviceUtils.isTablet() ? R.dimen.torviria_pad_about_app_icon_width_height_vos7_0 : R.dimen.torviria_about_app_icon_width_height_vos7_0) : VDeviceUtils.isTablet() && !inModalDialog ? R.dimen.torviria_pad_about_app_icon_width_height_rom13_5 : R.dimen.torviria_about_app_icon_width_height_rom13_5;
        return appContext.getResources().getDimensionPixelSize(id);
    }
}
