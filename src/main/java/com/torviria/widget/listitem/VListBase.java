/*
 * An abstract list-row container that lays out a title, subtitle, descriptive title and summary,
 * optional navigation and leading icons, a badge, and one trailing widget chosen by a type code: 1
 * none, 2 arrow, 3 switch, 4 custom view. Nearly every method first calls isNewVersion and, when
 * it is false, forwards the call to mDelegate and returns; otherwise it works directly on the
 * fields here. The constructor resolves a ROM-mapped context, reads margin and size dimensions,
 * sets up the divider paint or themed divider view, and then asks the subclass to build its
 * children. Subclasses do measuring and layout with helpers such as getTextWidth, measureWidget,
 * getWidgetWidth and updateDividerBounds, and onDraw paints the divider strip from the coordinates
 * those helpers store. Several static fields are rewritten by every new-path constructor, so all
 * instances in the process share their latest values.
 */
package com.torviria.widget.listitem;

import gridmanager.GridRuleManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import gridrule.GridRule;
import gridrule.IGridRuleView;

import accessibility.VAccessibilityHelper;

import symbol.VSymbolDrawableManager;

import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VCoreVersionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDrawableColorUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.VClickDrawableConfig;
import com.torviria.widget.vclickdrawable.VListClickDrawable;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Being a ViewGroup, every concrete subclass must supply onLayout and must also implement
 * initChildViews, onTitleChanged and initSummaryView. GridRuleManager keys its grid rule on this
 * view instance.
 */
public abstract class VListBase extends ViewGroup implements IVListItem, IGridRuleView {
    private static final String VLISTITEM_VER = "6.1.0.1";
    private static final String VLISTITEM_TAG = "vlistitem_" + VLISTITEM_VER;
    /**
     * Written only on the legacy path of the constructor, from VListBaseDelegate constants; as a
     * static it is shared by every instance.
     */
    public static int sLegacyPrimaryValue;
    public static int sLegacySecondaryValue;
    // 默认控件与边距的间距
    public static int sMarginStartEnd;
    // Pad的默认控件与边距的间距
    public static int sMarginStartEndPad;
    /**
     * Copied once at class load from VLogUtils.DEBUG; it gates the error log in getTextWidth's
     * fallback branch.
     */
    protected static final boolean DEBUG = VLogUtils.DEBUG;

    // measureTextUseFLayout反射
    private static Method sMeasureTextUseFLayoutMethod = null;
    /**
     * Lazily filled reflective handle, shared across instances, so the lookup cost is paid at most
     * once per process for each method that is found.
     */
    private static Method sIsSolvedMeasureTextMethod = null;
    /**
     * Static and reassigned by each new-path constructor, so the most recently constructed item
     * decides whether getTextWidth tries the reflective measure for every instance.
     */
    protected static boolean sUseFLayoutMeasure = false;
    /**
     * Read by initMargins and initDivider and in the middle-margin choice, so it must be assigned
     * before those run in the constructor.
     */
    protected static boolean sIsPad = false;
    /**
     * The ROM-mapped context from ResMapManager; resource and theme lookups in this class go
     * through it rather than the context passed to the constructor.
     */
    protected Context mContext;
    protected ImageView mNaviIconView;
    protected ImageView mIconView;
    /**
     * Any of these may be null; they are created by subclass code in initChildViews or the
     * init*View hooks, and most helpers here null-check them before use.
     */
    protected TextView mTitleView, mSubtitleView, mDescriptiveTitleView, mSummaryView;
    protected ImageView mArrowView;
    protected ProgressBar mProgressBar;
    /**
     * The switch end margin is the ordinary end margin minus mSwitchAdjust; setMarginEnd and
     * setMarginStartAndEnd recompute it so the two stay paired.
     */
    protected int mSwitchMarginEnd, mMiddleMargin, mSummaryMarginEnd;
    protected ImageView mBadgeView;
    /**
     * Set only under a global theme when the theme drawable identifier resolves; the view then
     * serves as the divider in place of the painted strip.
     */
    protected Drawable mThemeDividerDrawable;
    protected View mThemeDividerView;
    protected int mIconTitleMargin;
    /**
     * Subtracted from the end margin for the switch. For example, an end margin of 24 px and an
     * adjust of 4 px give a switch end margin of 20 px.
     */
    private int mSwitchAdjust;
    /**
     * mMarginIconAndNaviIcon starts at the int default 0 and changes only through
     * setMarginIconAndNaviIcon; it is counted in widths only when both icons are visible.
     */
    protected int mMarginIconAndNaviIcon, mMarginStart, mMarginEnd;
    // 开关与自定义View
    protected View mSwitchView, mCustomWidget;
    // 当前控件类型：1无，2箭头，3开关，4自定义
    protected int mWidgetType;
    /**
     * True when the global theme applies; it switches off arrow symbol tinting, the painted
     * divider and the color-based disabled alpha in favour of theme-driven values.
     */
    protected boolean mIsGlobalTheme;
    // 不可用时是否同时调整自定义控件的透明度
    private boolean mApplyDisabledAlpha;
    /**
     * Created in initDivider on the new path only, so it stays null on the legacy path; the
     * dynamic color callbacks check it for that reason.
     */
    protected Paint mDividerPaint;
    // 记录关键点坐标，绘制分割线
    protected float mDividerLeft, mDividerRight, mDividerTop, mDividerBottom;
    /**
     * Used both as the stroke width and as the strip height, placing the strip at the last
     * mDividerHeight pixels of the row.
     */
    protected float mDividerHeight;
    /**
     * On the new path it starts true from ROM version 15 or on Vos7; setShowDividerLine and
     * setCardStyle overwrite it later.
     */
    protected boolean mShowDivider;
    private boolean mDividerAlignTitle;
    /**
     * The constructor copies mRadius into mInitRadius while mRadius still holds its default 0;
     * setItemRadius later writes both.
     */
    protected float mRadius, mInitRadius;
    // 分割线的颜色
    protected int mDividerColorResId;
    /**
     * These four corner flags are passed to VListClickDrawable.setCornerRadius, deciding which
     * corners of the clickable background get the radius.
     */
    private boolean mTopStartCorner;
    private boolean mTopEndCorner;
    private boolean mBottomEndCorner;
    private boolean mBottomStartCorner;
    protected int mTitleBadgeMargin;
    protected int mBadgeSize;
    /**
     * This class sets it true at construction and again whenever onConfigurationChanged sees the
     * night-mode bits change.
     */
    protected boolean mUiModeChanged;
    /**
     * When true, a day/night switch still updates mUiMode but skips refreshColors, leaving colors
     * set by callers in place.
     */
    protected boolean mKeepColorOnUiModeChange;
    /**
     * -1 marks the brightness as not yet computed; setViewAlpha computes it once from the title's
     * current color and reuses it afterwards.
     */
    private int mTitleColorBrightness;
    /**
     * Final and assigned in the constructor, so they hold the same drawable ids on both the legacy
     * and new paths.
     */
    private final int mArrowUpResId, mArrowDownResId, mArrowRightBlueResId;
    protected int mTitleColorResId, mSubtitleColorResId, mDescriptiveTitleColorResId, mSummaryColorResId, mArrowResId;
    protected int mArrowColorResId;
    /**
     * Cache for getIsNativeID; only a true value short-circuits later calls.
     */
    private boolean mIsNativeID;
    protected int mCardStyle;
    /**
     * Pixel bleed read in initCardStyleBleed and applied as top and/or bottom bleed by
     * setCardStyle.
     */
    private int mCardStyleBleed;
    /**
     * Snapshot of the start margin taken in initMargins, restored by setCardStyle when card style
     * is not supported.
     */
    protected int mInitMarginStartEnd;
    /**
     * Both follow flags are read from VThemeIconUtils at field initialisation, before the
     * constructor body runs.
     */
    protected boolean mIsFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    protected boolean mIsFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    /**
     * One-shot guard shared by both branches of setCardStyle, so margins are rewritten by that
     * method at most once per instance.
     */
    private boolean mCardMarginApplied;

    /**
     * Target of every legacy-path call in this class; the three helper objects are held for
     * subclass use.
     */
    protected VListBaseDelegate mDelegate;
    protected VListBaseAssist mAssist;
    protected VListBaseSupport mSupport;
    /**
     * Raw map passed to VDrawableColorUtils.replaceColor; it is cleared before each put, so it
     * holds a single "ARROW_RIGHT_NORMAL" to color entry at a time.
     */
    private HashMap mArrowColorMap;
    /**
     * When non-null it overrides whatever background is set, through getBackground and
     * setBackgroundDrawable.
     */
    protected Drawable mCustomItemBackground;
    protected int mTopBleed;
    protected int mBottomBleed;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the configuration, so comparisons ignore every
     * other uiMode bit.
     */
    protected int mUiMode;

    /**
     * Passed straight to VSymbolDrawableManager.createDrawable each time an arrow drawable is
     * built.
     */
    protected boolean mSymbolEnabled, mSymbolUseDefault, mSymbolIgnoreNightMode;
    private boolean mIsVos7;

    /**
     * Chains to the three-argument constructor with a default style attribute of 0.
     */
    public VListBase(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Chains to the four-argument constructor with a default style resource of 0.
     */
    public VListBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Field defaults are assigned before the version check, so legacy instances still hold them;
     * mContext must be resolved before any lookup because every later step reads it.
     */
    public VListBase(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        mWidgetType = 1;
        mIsGlobalTheme = false;
        mApplyDisabledAlpha = true;
        mShowDivider = false;
        mDividerAlignTitle = true;
        mInitRadius = mRadius;
        mDividerColorResId = R.color.torviria_vlistitem_divider_color;
        mUiModeChanged = true;
        mKeepColorOnUiModeChange = false;
        mTitleColorBrightness = -1;
        mArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
        mArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
        mArrowRightBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
        mCardStyle = 0;
        mCardStyleBleed = 0;
        mInitMarginStartEnd = 0;
        mTitleBadgeMargin = 0;
        mBadgeSize = 0;
        mArrowColorMap = new HashMap<Object, Object>();
        mSymbolEnabled = false;
        mSymbolUseDefault = false;
        mSymbolIgnoreNightMode = false;
        mIsVos7 = false;
        mContext = ResMapManager.byRomVer(context);
        // Legacy rows only record the delegate's primary and secondary values in the statics and
        // return, skipping all new-path setup below.
        if (!isNewVersion(context)) {
            sLegacyPrimaryValue = VListBaseDelegate.PRIMARY_VALUE;
            sLegacySecondaryValue = VListBaseDelegate.SECONDARY_VALUE;
            return;
        }
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        mIsVos7 = VRomStyleUtils.isVos7(mContext);
        // Registers this widget's version string with VCoreVersionUtils against this view.
        VCoreVersionUtils.recordVersion(this, VLISTITEM_VER);
        mIconTitleMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        sMarginStartEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        sMarginStartEndPad = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);

        // Takes the ROM version from the original context but the version check from the mapped
        // context; either one being true enables the reflective text measure.
        sUseFLayoutMeasure = (VRomStyleUtils.getRomVersion(context) >= 14.0f)
                || isNewVersion(mContext);

        sIsPad = VDeviceUtils.isPad();
        // Pad wins over ROM 16 style: a pad reads the pad middle margin, a phone reads the ROM 16
        // or the older dimension.
        mMiddleMargin = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 :
                (isRom16Style(mContext) ? R.dimen.torviria_vlistitem_middle_margin_rom16 : R.dimen.torviria_vlistitem_middle_margin_rom13_5));
        mSummaryMarginEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        // Read before initMargins, which subtracts it from the start/end margin to get the switch
        // margin.
        mSwitchAdjust = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        mTitleBadgeMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);

        // Order matters: margins and divider are ready before initChildViews so the subclass can
        // read them, and the themed divider view is added before any subclass children.
        initMargins();
        initDivider();
        initCardStyleBleed();
        initChildViews();
        // ViewGroups skip onDraw by default; without this the painted divider strip would never be
        // drawn.
        setWillNotDraw(false);
        // 记录夜间配置
        mUiMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Passes mode 0 to VRomVersionUtils.setViewNightMode for this view; onDraw does the same
        // for its canvas.
        VRomVersionUtils.setViewNightMode(this, 0);

        // Loads grid attributes from the same XML attributes and styles the view was inflated
        // with.
        loadGridRule(attributeSet, defStyleAttr, defStyleRes);

        VLogUtils.logDebug("VListBase", "vlistitem_" + VLISTITEM_VER);
    }

    protected abstract void initChildViews();

    /**
     * 初始化分割线参数
     */
    private void initDivider() {
        // The new path is reached only through the constructor, so mDividerColorResId still holds
        // its default color here.
        if (!isNewVersion(mContext)) {
            mDelegate.initDivider();
            return;
        }
        // Shows the divider by default on ROM 15 or later and on Vos7; setShowDividerLine and
        // setCardStyle override this.
        mShowDivider = (VRomStyleUtils.getRomVersion(mContext) >= 15.0f || VRomStyleUtils.isVos7(mContext)) ;
        // Read through getResources directly; a pad uses the pad line height, otherwise the phone
        // dimension.
        mDividerHeight = sIsPad ? mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) :
                mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        // The ANTI_ALIAS_FLAG set here is turned off again by setAntiAlias(false) at the end of
        // this method, so the strip is drawn without anti-aliasing.
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 全局主题下使用主题提供的分割线
        if (mIsGlobalTheme) {
            // An identifier of 0 means the theme drawable was not found, and no themed divider
            // view is created.
            int id = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light",
                    "drawable", "vivo");
            if (id != 0) {
                // Inflated without attaching so it can be added explicitly; it stays a child even
                // if the drawable lookup below fails.
                mThemeDividerView = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, this, false);
                addView(mThemeDividerView);
                // A failure while loading the themed drawable is logged and swallowed, leaving the
                // divider view added but with no background.
                try {
                    Drawable dd = VResUtils.getDrawable(getContext(), id);
                    mThemeDividerDrawable = dd;
                    if (dd != null) {
                        mThemeDividerView.setBackground(mThemeDividerDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.logException(VLISTITEM_TAG, "GlobalTheme getDrawable error:", e);
                }
            }
        }
        mDividerPaint.setColor(VResUtils.getColor(mContext, mDividerColorResId));
        mDividerPaint.setStrokeWidth(mDividerHeight);
        // FILL matches drawRect in onDraw, which fills the strip rather than stroking a line.
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setAntiAlias(false);
    }

    /**
     * 初始化所有控件间距
     */
    private void initMargins() {
        if (!isNewVersion(mContext)) {
            mDelegate.initMargins();
            return;
        }
        // A pad uses the pad start/end dimension for both sides; the switch margin is that value
        // minus mSwitchAdjust, for example 32 − 4 = 28 px.
        if (sIsPad) {
            mMarginStart = mMarginEnd = sMarginStartEndPad;
            mSwitchMarginEnd = sMarginStartEndPad - mSwitchAdjust;
        } else {
            mMarginStart = mMarginEnd = sMarginStartEnd;
            mSwitchMarginEnd = sMarginStartEnd - mSwitchAdjust;
        }
        // 记录初始的左右间距
        mInitMarginStartEnd = mMarginStart;
    }

    /**
     * 初始化卡片样式的外延距离
     */
    private void initCardStyleBleed() {
        if (!isNewVersion(mContext)) {
            return;
        }
        // Legacy rows skip this read and keep a bleed of 0.
        mCardStyleBleed = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * 刷新所有颜色
     */
    private void refreshColors() {
        // Only views that are currently VISIBLE are recolored; hidden views keep their old colors
        // until a later refresh.
        if (!isNewVersion(mContext)) {
            mDelegate.refreshColors();
            return;
        }
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, mTitleColorResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE) {
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mSubtitleColorResId));
        }
        if (mDescriptiveTitleView != null && mDescriptiveTitleView.getVisibility() == View.VISIBLE) {
            mDescriptiveTitleView.setTextColor(VResUtils.getColor(mContext, mDescriptiveTitleColorResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mSummaryColorResId));
        }
        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
            // The arrow drawable is reloaded from mArrowResId on every refresh rather than
            // recolored in place.
            Drawable icon = VResUtils.getDrawable(mContext, mArrowResId);
            // Without a global theme the arrow is tinted with SRC_IN before ROM 16 style, then
            // wrapped as a symbol drawable with the tinted icon as fallback; under a theme the raw
            // icon is used.
            if (!mIsGlobalTheme) {
                if (!VRomStyleUtils.isRom16Style(mContext)) {
                    icon = VViewUtils.tintDrawable(icon, ColorStateList.valueOf(VResUtils.getColor(mContext, mArrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                Drawable arrowDrawable = (Drawable) VSymbolDrawableManager.getInstance().createDrawable(mContext, new VSymbolDrawableManager.Builder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setEnableSymbol(true).setEnableColor(true).setDefaultDrawable(icon), mSymbolUseDefault, mSymbolIgnoreNightMode);
                mArrowView.setImageDrawable(arrowDrawable);
            } else {
                mArrowView.setImageDrawable(icon);
            }
        }
    }

    /**
     * 把圆角参数设置到可点击背景上
     *
     */
    private boolean applyBackgroundRadius(Drawable drawable) {
        if (!isNewVersion(mContext)) {
            return mDelegate.applyBackgroundRadius(drawable);
        }
        // Only a VListClickDrawable takes the radius and the four corner flags; any other drawable
        // is left unchanged and false is returned.
        if (drawable instanceof VListClickDrawable) {
            ((VListClickDrawable) drawable).setCornerRadius((int) mRadius, mTopStartCorner, mTopEndCorner,
                    mBottomStartCorner, mBottomEndCorner);
            return true;
        } else {
            return false;
        }
    }

    protected abstract void onTitleChanged();

    /**
     * Shared by setWidgetView for type 4; it requires mCustomWidget to be assigned first,
     * otherwise it does nothing.
     */
    private void addCustomWidget(int id) {
        if (!isNewVersion(mContext)) {
            mDelegate.addCustomWidget(id);
            return;
        }
        if (mCustomWidget == null) {
            return;
        }
        // A view with a parent cannot be added again, so it is detached from its current parent
        // before addView.
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }
        mCustomWidget.setId(id);
        // Keeps the widget's own layout params when it has them; otherwise default params from
        // this ViewGroup are used.
        ViewGroup.LayoutParams layoutParams = mCustomWidget.getLayoutParams() != null ? mCustomWidget.getLayoutParams()
                : generateDefaultLayoutParams();
        addView(mCustomWidget, layoutParams);
    }

    /**
     * 创建Switch控件
     */
    private void createSwitch() {
        // Creates the switch once; later calls find mSwitchView set and do nothing.
        if (!isNewVersion(mContext)) {
            mDelegate.createSwitch();
            return;
        }
        if (mSwitchView == null) {
            mSwitchView = VListSwitchHelper.createSwitch(mContext);
            // Matches the row's current enabled state so a switch created while disabled does not
            // appear enabled.
            if (!isEnabled()) {
                mSwitchView.setEnabled(false);
            }
            VListSwitchHelper.setFollowSystemColor(mSwitchView, mIsFollowSystemColor);
            mSwitchView.setId(R.id.switch_btn);
            // Added as GONE; setWidgetView sets its final visibility right after calling this
            // method.
            mSwitchView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mSwitchView, layoutParams);
        }
    }

    /**
     * 重新计算分割线的位置
     */
    protected void updateDividerBounds() {
        // Does nothing until the row has a positive measured width and height, so the previous
        // coordinates stay in effect before the first measure.
        if (!isNewVersion(mContext)) {
            mDelegate.updateDividerBounds();
            return;
        }
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // In RTL the strip runs from 0 to the title's right edge; in LTR from the title's left
            // edge to the full width, mirroring the text start.
            if (isLayoutRtl()) {
                mDividerLeft = 0f;
                if (mDividerAlignTitle) {
                    // Falls back to the subtitle when the title is GONE; if both are GONE the
                    // aligned-side coordinate keeps its previous value.
                    if (mTitleView != null &&
                            mTitleView.getVisibility() != GONE) {
                        mDividerRight = mTitleView.getRight();
                    } else if (mSubtitleView != null &&
                            mSubtitleView.getVisibility() != GONE) {
                        mDividerRight = mSubtitleView.getRight();
                    }
                } else {
                    mDividerRight = getMeasuredWidth();
                }
            } else {
                mDividerRight = getMeasuredWidth();
                // Example in LTR: width 1080, title left 192 gives a strip from x 192 to 1080, and
                // with height 168 and a 2 px line it spans y 166 to 168.
                if (mDividerAlignTitle) {
                    if (mTitleView != null &&
                            mTitleView.getVisibility() != GONE) {
                        mDividerLeft = mTitleView.getLeft();
                    } else if (mSubtitleView != null &&
                            mSubtitleView.getVisibility() != GONE) {
                        mDividerLeft = mSubtitleView.getLeft();
                    }
                } else {
                    mDividerLeft = 0f;
                }
            }
            // 分割线的上下边界
            mDividerTop = getMeasuredHeight() - mDividerHeight;
            mDividerBottom = getMeasuredHeight();
            // Under a global theme the themed view replaces the painted strip; padding clipping is
            // turned off while it shows so it can sit at the bottom edge.
            if (mShowDivider && mThemeDividerView != null) {
                setClipToPadding(false);
                mThemeDividerView.setVisibility(VISIBLE);
                // Placed with its own measured height, flush with the bottom of the row, across
                // the same horizontal span as the painted strip.
                mThemeDividerView.layout((int) mDividerLeft, getMeasuredHeight() - mThemeDividerView.getMeasuredHeight(), (int) mDividerRight, getMeasuredHeight());
            } else if (mThemeDividerView != null) {
                setClipToPadding(true);
                mThemeDividerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Reads the boolean meta-data "torviria.listitem.nativeId" from the app manifest.
     * Boolean.parseBoolean gives true only for "true", ignoring case. Only a true result is
     * cached, so a false value re-reads the package info on each call. Lookup failures are
     * swallowed and the current value is returned.
     */
    protected boolean getIsNativeID(Context context) {
        if (mIsNativeID) {
            return mIsNativeID;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get("torviria.listitem.nativeId");
                if (value != null) {
                    String result = value.toString();
                    if (!TextUtils.isEmpty(result)) {
                        // For example, a string value of "TRUE" yields true, while "1" or "yes"
                        // yield false.
                        mIsNativeID = Boolean.parseBoolean(result);
                        VLogUtils.logInfo("getIsNativeID mIsNativeID : " + mIsNativeID);
                        return mIsNativeID;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.DEBUG) {
                VLogUtils.logException(VLISTITEM_TAG, "getIsNativeID error = ", e);
            }
        }
        return mIsNativeID;
    }

    /**
     * 计算自定义Widgetview的具体宽高值
     */
    protected void measureWidget(View childView, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Reads this view's current measured size, so it must run after this row has set its own
        // measured dimension.
        if (!isNewVersion(mContext)) {
            mDelegate.measureWidget(childView, parentWidthMeasureSpec, parentHeightMeasureSpec);
            return;
        }
        final ViewGroup.LayoutParams lp = childView.getLayoutParams();
        // Without layout params the child gets AT_MOST specs of the padded inner size of this
        // view, so it may be at most as large as the content area.
        if (lp == null) {
            VLogUtils.logDebug(VLISTITEM_TAG, "getLayoutParams is null , childMeasure error");
            childView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
            return;
        }
        final int childWidthMeasureSpec;
        // MATCH_PARENT becomes an EXACTLY spec of the padded inner width; for example, width 1080
        // with 48 px padding on each side gives 984 EXACTLY.
        if (lp.width == LayoutParams.MATCH_PARENT) {
            final int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            // Other widths, fixed or WRAP_CONTENT, are resolved by getChildMeasureSpec against the
            // parent spec less the horizontal padding.
            childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), lp.width);
        }

        final int childHeightMeasureSpec;
        if (lp.height == LayoutParams.MATCH_PARENT) {
            final int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
        }

        childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * A null view returns before the version check, so the delegate never sees a null here.
     */
    protected void measureTextView(TextView view, int maxWidth) {
        if (view == null) {
            return;
        }
        if (!isNewVersion(mContext)) {
            mDelegate.measureTextView(view, maxWidth);
            return;
        }
        // Width is capped at maxWidth, while the height is UNSPECIFIED so wrapped text can take as
        // many lines as it needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Returns true for any non-vendor ROM; on the vendor ROM, only when it is Vos7. Every version
     * branch in this class relies on this check.
     */
    public boolean isNewVersion(Context context) {
        if (!VRomVersionUtils.isVivoRom()) {
            return true;
        }
        return VRomStyleUtils.isVos7(context);
    }

    public boolean isRom16Style(Context context) {
        return VRomStyleUtils.isRom16Style(context);
    }

    /**
     * 绘制回调
     *
     * @param canvas 绘制画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before children are dispatched, so the strip is painted above the background
        // but under child views; under a global theme nothing is painted here.
        super.onDraw(canvas);
        if (!isNewVersion(mContext)) {
            mDelegate.onDraw(canvas);
            return;
        }
        // 绘制分割线
        if (mShowDivider && !mIsGlobalTheme) {
            VRomVersionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(mDividerLeft, mDividerTop, mDividerRight, mDividerBottom, mDividerPaint);
        }
    }

    /**
     * 计算文字宽度
     *
     * @param textView 文字
     */
    protected float getTextWidth(TextView textView) {
        // Measures the raw text and then adds the left and right compound drawables with their
        // padding.
        if (!isNewVersion(mContext)) {
            return mDelegate.getTextWidth(textView);
        }
        Paint paint = textView.getPaint();
        float textWidth = 0.0f;
        String text = textView.getText().toString();
        if (sUseFLayoutMeasure) {
            try {
                // On API 33 the TextView is first asked through reflection whether its measure was
                // handled; only then is the Paint method looked up.
                if (Build.VERSION.SDK_INT == 33) {
                    if (sIsSolvedMeasureTextMethod == null) {
                        sIsSolvedMeasureTextMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        sIsSolvedMeasureTextMethod.setAccessible(true);
                    }
                    boolean isSolvedNE = (Boolean) sIsSolvedMeasureTextMethod.invoke(textView);
                    if (isSolvedNE) {
                        if (sMeasureTextUseFLayoutMethod == null) {
                            sMeasureTextUseFLayoutMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            sMeasureTextUseFLayoutMethod.setAccessible(true);
                        }
                    }
                } else if (sMeasureTextUseFLayoutMethod == null) {
                    sMeasureTextUseFLayoutMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                    sMeasureTextUseFLayoutMethod.setAccessible(true);
                }
                // Any exception, including a missing method or a null handle, falls through to the
                // catch block and a plain measureText.
                textWidth = Float.parseFloat(sMeasureTextUseFLayoutMethod.invoke(paint, text).toString());
            } catch (Exception e) {
                // 获取不到时退回普通测量
                textWidth = paint.measureText(text);
                if (DEBUG) {
                    VLogUtils.logError("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = paint.measureText(text);
        }
        // 加上左右两侧CompoundDrawable的宽度
        Drawable[] initialDrawables = textView.getCompoundDrawables();
        int compoundDrawablePadding = textView.getCompoundDrawablePadding();
        if (initialDrawables[0] != null) {
            textWidth += initialDrawables[0].getIntrinsicWidth() + compoundDrawablePadding;
        }
        if (initialDrawables[2] != null) {
            textWidth += initialDrawables[2].getIntrinsicWidth() + compoundDrawablePadding;
        }
        return textWidth;
    }

    /**
     * 控件可用状态改变-切换透明度及可用状态
     *
     * @param view      控件
     * @param isEnabled 是否可用
     */
    protected void setViewEnabled(View view, boolean isEnabled) {
        // Alpha is set before the enabled state; a null view is skipped.
        if (!isNewVersion(mContext)) {
            mDelegate.setViewEnabled(view, isEnabled);
            return;
        }
        if (view != null) {
            setViewAlpha(view, isEnabled);
            view.setEnabled(isEnabled);
        }
    }

    /**
     * 控件可用状态改变-切换透明度
     *
     * @param view      控件
     * @param isEnabled 是否可用
     */
    protected void setViewAlpha(View view, boolean isEnabled) {
        if (view == null) {
            VLogUtils.logDebug(VLISTITEM_TAG, "view is null");
            return;
        }
        if (!isNewVersion(mContext)) {
            mDelegate.setViewAlpha(view, isEnabled);
            return;
        }
        // Enabled views get alpha 1.0. Disabled views get 0.45 under a theme with a bright title,
        // 0.4 under a theme with a dark title or in night mode, and 0.3 in day mode.
        if (mIsGlobalTheme) {
            if (mTitleColorBrightness == -1) {
                // Needs mTitleView to be non-null the first time; the brightness is then cached,
                // so later title color changes do not move the threshold.
                mTitleColorBrightness = (int) VColorUtils.getBrightness(mTitleView.getCurrentTextColor());
            }
            if (mTitleColorBrightness > VClickDrawableConfig.BRIGHTNESS_THRESHOLD) {
                view.setAlpha(isEnabled ? 1.0f : 0.45f);
            } else {
                view.setAlpha(isEnabled ? 1.0f : 0.4f);
            }
        } else {
            if (VThemeIconUtils.isNightMode(mContext)) {
                view.setAlpha(isEnabled ? 1.0f : 0.4f);
            } else {
                view.setAlpha(isEnabled ? 1.0f : 0.3f);
            }
        }
    }

    /**
     * 判断view是否正常
     *
     * @param view view布局
     */
    public boolean isViewVisible(View view) {
        return VListItemUtils.isViewVisible(this, view);
    }

    /**
     * False does nothing and does not undo colors applied earlier.
     */
    public void setPreferenceUpdateColor(boolean suportUpdateColor) {
        if (!suportUpdateColor) {
            return;
        }
        applyDynamicColors();
    }

    /**
     * 下发官方监听颜色适配代码
     */
    protected void applyDynamicColors() {
        if (!isNewVersion(mContext)) {
            mDelegate.applyDynamicColors();
            return;
        }
        // On a non-vendor ROM the new path stops here, and the system color callbacks below are
        // not registered.
        if (!VRomVersionUtils.isVivoRom()) {
            return;
        }
        // Hands VThemeIconUtils three callbacks: day system colors, night system colors, and a
        // reset to resource defaults.
        VThemeIconUtils.applySystemColor(mContext, mIsFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setMyDynamicColor() {
                VViewUtils.setTextColor(mTitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_PRIMARY_COLOR));
                VViewUtils.setTextColor(mSubtitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_SECONDARY_COLOR));
                VViewUtils.setTextColor(mDescriptiveTitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_SECONDARY_COLOR));
                VViewUtils.setTextColor(mSummaryView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_SECONDARY_COLOR));
                // 非全局主题时处理箭头颜色
                if (mArrowView != null && !mIsGlobalTheme) {
                    int colorDynamic = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_SECONDARY_COLOR);
                    Drawable icon = VResUtils.getDrawable(mContext, mArrowResId);
                    if (mArrowColorMap != null) {
                        mArrowColorMap.clear();
                        mArrowColorMap.put("ARROW_RIGHT_NORMAL", colorDynamic);
                    }
                    icon = VDrawableColorUtils.replaceColor(icon, mArrowColorMap);
                    Drawable arrowDrawable = (Drawable) VSymbolDrawableManager.getInstance().createDrawable(mContext, new VSymbolDrawableManager.Builder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setEnableSymbol(true).setEnableColor(true).setDefaultDrawable(icon), mSymbolUseDefault, mSymbolIgnoreNightMode);
                    VSymbolDrawableManager.getInstance().setColors(arrowDrawable, Color.TRANSPARENT, colorDynamic);
                    mArrowView.setImageDrawable(arrowDrawable);

                }
                // The divider takes the primary system color with a reduced alpha; the day and
                // night callbacks pass different alpha arguments.
                if (mDividerPaint != null) {
                    int tipsTxtColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.DAY_PRIMARY_COLOR);
                    mDividerPaint.setColor(VResUtils.getColorWithAlpha(tipsTxtColor, 38));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VViewUtils.setTextColor(mTitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_PRIMARY_COLOR));
                VViewUtils.setTextColor(mSubtitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_SECONDARY_COLOR));
                VViewUtils.setTextColor(mDescriptiveTitleView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_SECONDARY_COLOR));
                VViewUtils.setTextColor(mSummaryView, VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_SECONDARY_COLOR));
                // 非全局主题时处理箭头颜色
                if (mArrowView != null && !mIsGlobalTheme) {
                    int colorDynamic = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_SECONDARY_COLOR);
                    Drawable icon = VResUtils.getDrawable(mContext, mArrowResId);
                    if (mArrowColorMap != null) {
                        mArrowColorMap.clear();
                        mArrowColorMap.put("ARROW_RIGHT_NORMAL", colorDynamic);
                    }
                    icon = VDrawableColorUtils.replaceColor(icon, mArrowColorMap);
                    Drawable arrowDrawable = (Drawable) VSymbolDrawableManager.getInstance().createDrawable(mContext, new VSymbolDrawableManager.Builder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setEnableSymbol(true).setEnableColor(true).setDefaultDrawable(icon), mSymbolUseDefault, mSymbolIgnoreNightMode);
                    VSymbolDrawableManager.getInstance().setColors(arrowDrawable, Color.TRANSPARENT, colorDynamic);
                    mArrowView.setImageDrawable(arrowDrawable);
                }
                if (mDividerPaint != null) {
                    int tipsTxtColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.NIGHT_PRIMARY_COLOR);
                    mDividerPaint.setColor(VResUtils.getColorWithAlpha(tipsTxtColor, 51));
                }
            }

            @Override
            public void setViewDefaultColor() {
                // Restores every text view from its stored resource id; any failure is logged and
                // ignored.
                try {
                    VViewUtils.setTextColorResId(mTitleView, mTitleColorResId);
                    VViewUtils.setTextColorResId(mSubtitleView, mSubtitleColorResId);
                    VViewUtils.setTextColorResId(mDescriptiveTitleView, mDescriptiveTitleColorResId);
                    VViewUtils.setTextColorResId(mSummaryView, mSummaryColorResId);
                    // 适配箭头默认颜色
                    if (mArrowView != null &&
                            mArrowView.getVisibility() == View.VISIBLE) {
                        Drawable icon = VResUtils.getDrawable(mContext, mArrowResId);
                        boolean isAccessibility = VAccessibilityHelper.getInstance().isAccessibilityEnabled(mContext);
                        // This reassignment persists, so later refreshColors calls also use the
                        // accessibility color when it applies on Vos7.
                        mArrowColorResId = (mIsVos7 && isAccessibility) ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                        // 非全局主题
                        if (!mIsGlobalTheme) {
                            Drawable arrowDrawable;
                            // On Vos7 the normal arrow color is swapped in the drawable itself,
                            // and the symbol color is forced only when accessibility is on;
                            // elsewhere the icon is SRC_IN tinted.
                            if (mIsVos7) {
                                if (mArrowColorMap != null) {
                                    mArrowColorMap.clear();
                                    mArrowColorMap.put("ARROW_RIGHT_NORMAL", mContext.getResources().getColor(mArrowColorResId));
                                }
                                icon = VDrawableColorUtils.replaceColor(icon, mArrowColorMap);
                                arrowDrawable = (Drawable) VSymbolDrawableManager.getInstance().createDrawable(mContext, new VSymbolDrawableManager.Builder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setEnableSymbol(true).setEnableColor(true).setDefaultDrawable(icon), mSymbolUseDefault, mSymbolIgnoreNightMode);
                                if (isAccessibility) {
                                    VSymbolDrawableManager.getInstance().setColors(arrowDrawable, Color.TRANSPARENT, mContext.getResources().getColor(R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0));
                                }
                            } else {
                                icon = VViewUtils.tintDrawable(icon, ColorStateList.valueOf(VResUtils.getColor(mContext, mArrowColorResId)), PorterDuff.Mode.SRC_IN);
                                arrowDrawable = (Drawable) VSymbolDrawableManager.getInstance().createDrawable(mContext, new VSymbolDrawableManager.Builder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setEnableSymbol(true).setEnableColor(true).setDefaultDrawable(icon), mSymbolUseDefault, mSymbolIgnoreNightMode);
                            }
                            mArrowView.setImageDrawable(arrowDrawable);
                        } else {
                            mArrowView.setImageDrawable(icon);
                        }
                    }
                } catch (Exception ex) {
                    VLogUtils.logDebug(VLISTITEM_TAG, "setViewDefaultColor failed");
                }
            }
        });
    }

    /**
     * 设置圆角
     *
     * @param radius         圆角大小-PX
     * @param isTransparent  背景是否透明-部分控件特殊处理
     * @param isFollowFillet 是否跟随函数设置圆角大小
     */
    @Override
    public void setItemRadius(float radius, boolean isTransparent, boolean isFollowFillet, boolean isFooterView, boolean isFollowBackground) {
        // Stores the radius as both the current and the initial radius before applying it.
        if (!isNewVersion(mContext)) {
            mDelegate.setItemRadius(radius, isTransparent, isFollowFillet, isFooterView, isFollowBackground);
            return;
        }
        this.mRadius = radius;
        this.mInitRadius = radius;
        updateItemRadius(radius, isTransparent, isFollowFillet, isFooterView, isFollowBackground);
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角大小-PX
     */
    protected void updateItemRadius(float radius, boolean isTransparent, boolean isFollowFillet, boolean isFooterView, boolean isFollowBackground) {
        if (!isNewVersion(mContext)) {
            mDelegate.updateItemRadius(radius, isTransparent, isFollowFillet, isFooterView, isFollowBackground);
            return;
        }
        // The four booleans are stored, in parameter order, as the top-start, top-end,
        // bottom-start and bottom-end corner flags for the clickable background.
        this.mRadius = radius;
        this.mTopStartCorner = isTransparent;
        this.mTopEndCorner = isFollowFillet;
        this.mBottomStartCorner = isFooterView;
        this.mBottomEndCorner = isFollowBackground;
        // 重新设置背景以应用圆角
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * 设置是否显示分割线
     *
     * @param showDivider 是否显示
     * @param alignTitle  分割线是否与标题对齐
     */
    @Override
    public void setShowDividerLine(boolean showDivider, boolean alignTitle) {
        if (!isNewVersion(mContext)) {
            mDelegate.setShowDividerLine(showDivider, alignTitle);
            return;
        }
        // 标记参数
        this.mShowDivider = showDivider;
        this.mDividerAlignTitle = alignTitle;
    }

    /**
     * 获取箭头控件
     *
     * @return 返回箭头对象
     */
    @Override
    public ImageView getArrowView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getArrowView();
        }
        return mArrowView;
    }

    /**
     * 获取角标
     *
     * @return 返回角标view
     */
    @Override
    public ImageView getBadgeView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getBadgeView();
        }
        // initBadgeView is a hook; the version in this class only forwards on the legacy path, so
        // a subclass must create the badge.
        initBadgeView();
        return mBadgeView;
    }

    protected void initBadgeView() {
        if (!isNewVersion(mContext)) {
            mDelegate.initBadgeView();
            return;
        }
    }

    @Override
    public View getCustomWidget() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getCustomWidget();
        }
        return mCustomWidget;
    }

    /**
     * 获取描述标题控件
     *
     * @return view
     */
    public TextView getDescriptiveTitleView() {
        return mDescriptiveTitleView;
    }

    /**
     * 获取当前VlistItem的GridRule
     *
     * @return 网格系统规则类
     */
    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    @Override
    public ImageView getIconView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getIconView();
        }
        initIconView();
        return mIconView;
    }

    protected void initIconView() {
        if (!isNewVersion(mContext)) {
            mDelegate.initIconView();
        }
    }

    /**
     * 获取图标宽度
     *
     * @return 图标宽度值，包含左边间距
     */
    protected int getIconWidth() {
        // Counts the icon plus the start margin only when the icon is visible; for example, 72 +
        // 48 = 120, otherwise 0.
        int iconWidth = 0;
        // 图标占位及其padding
        if (isViewVisible(mIconView)) {
            iconWidth += mIconView.getMeasuredWidth() + mMarginStart;
        }
        return iconWidth;
    }

    /**
     * 获取图标与左右箭头图标的间距
     *
     * @return int
     */
    public int getMarginIconAndNaviIcon() {
        return mMarginIconAndNaviIcon;
    }

    /**
     * 合并图标与左右箭头图标的间距(用于统一计算宽度使用)
     *
     * @return int
     */
    protected int getMergeMarginIconAndNaviIcon() {
        // The icon-to-navigation gap counts only when both icons are visible.
        int marginIconAndNaviIcon = (isViewVisible(mIconView) && isViewVisible(mNaviIconView)) ? mMarginIconAndNaviIcon : 0;
        return marginIconAndNaviIcon;
    }

    /**
     * 获取当前类型下可见的控件
     *
     * @return 控件view
     */
    protected View getMergeWidgetView() {
        // Returns null for type 1, for unknown types, and when the view for the current type is
        // not visible.
        View widgetView = null;
        if (mWidgetType == 1) {
            return widgetView;
        }
        if (mWidgetType == 2) {
            if (isViewVisible(mArrowView)) {
                widgetView = mArrowView;
            }
        } else if (mWidgetType == 3) {
            if (isViewVisible(mSwitchView)) {
                widgetView = mSwitchView;
            }
        } else if (mWidgetType == 4) {
            if (isViewVisible(mCustomWidget)) {
                widgetView = mCustomWidget;
            }
        }
        return widgetView;
    }

    /**
     * 获取左右箭头图标
     *
     * @return 左右箭头图标
     */
    public ImageView getNaviIconView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getNaviIconView();
        }
        initNaviIconView();
        return mNaviIconView;
    }

    protected void initNaviIconView() {
        if (!isNewVersion(mContext)) {
            mDelegate.initNaviIconView();
        }
    }

    /**
     * Returns 0 when the navigation icon is hidden; otherwise its width plus the merged gap, which
     * is 0 unless the leading icon is also visible.
     */
    protected int getNaviIconWidth() {
        int naviIconWidth = 0;
        // 图标占位及其padding
        if (!isViewVisible(mNaviIconView)) {
            return naviIconWidth;
        }
        naviIconWidth = mNaviIconView.getMeasuredWidth() + getMergeMarginIconAndNaviIcon();
        return naviIconWidth;
    }

    /**
     * 获取副标题
     *
     * @return 副标题
     */
    @Override
    public TextView getSubtitleView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getSubtitleView();
        }
        initSubtitleView();
        return mSubtitleView;
    }

    protected void initSubtitleView() {

    }

    /**
     * 获取摘要
     *
     * @return 摘要
     */
    @Override
    public TextView getSummaryView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getSummaryView();
        }
        initSummaryView();
        return mSummaryView;
    }

    protected abstract void initSummaryView();

    /**
     * 获取主标题控件
     *
     * @return view
     */
    @Override
    public TextView getTitleView() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getTitleView();
        }
        return mTitleView;
    }

    /**
     * 获取标题View的Target宽度
     *
     * @return int
     */
    protected int getTitleWidgetWidth() {
        // Example with both icons and a badge visible: start margin 48, gap 16, navigation icon
        // 24, icon 72, badge 20 plus a title gap of 8 gives 188.
        int titleWidth = 0;
        if (isViewVisible(mNaviIconView) || isViewVisible(mIconView)) {
            titleWidth = mMarginStart;
            if (isViewVisible(mNaviIconView) && isViewVisible(mIconView)) {
                titleWidth += mMarginIconAndNaviIcon;
            }
            if (isViewVisible(mNaviIconView)) {
                titleWidth += mNaviIconView.getMeasuredWidth();
            }
            if (mIconView != null &&
                    mIconView.getVisibility() == VISIBLE) {
                titleWidth += mIconView.getMeasuredWidth();
            }
        }
        if (mBadgeView != null &&
                mBadgeView.getVisibility() == View.VISIBLE) {
            titleWidth += mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        return titleWidth;
    }

    public View getView() {
        return this;
    }

    /**
     * 获取控件布局时的宽度值
     *
     * @return 宽度
     */
    protected int getWidgetMeasureWidth() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getWidgetMeasureSize();
        }
        // Index 0 of the returned pair is the width; getWidgetMeasureHeight reads index 1 of the
        // same pair.
        return VViewUtils.getMeasuredSize(getMergeWidgetView())[0];
    }

    /**
     * 获取控件布局时的高度值
     *
     * @return 高度
     */
    protected int getWidgetMeasureHeight() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getWidgetMeasureSize();
        }
        return VViewUtils.getMeasuredSize(getMergeWidgetView())[1];
    }

    /**
     * 获取Widget类型
     */
    public int getWidgetType() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getWidgetType();
        }
        return mWidgetType;
    }

    /**
     * 获取控件宽度
     */
    protected int getWidgetWidth() {
        if (!isNewVersion(mContext)) {
            return mDelegate.getWidgetWidth();
        }
        // Counts the trailing view unless it is GONE, adding mSwitchMarginEnd for a switch and
        // mMarginEnd otherwise; for example, switch 120 + 44 = 164.
        int widgetWidth = 0;
        switch (mWidgetType) {
            case 3:
                if (mSwitchView != null &&
                        mSwitchView.getVisibility() != View.GONE) {
                    widgetWidth = mSwitchView.getMeasuredWidth() + mSwitchMarginEnd;
                }
                break;
            case 2:
                if (mArrowView != null &&
                        mArrowView.getVisibility() != GONE) {
                    widgetWidth = mArrowView.getMeasuredWidth() + mMarginEnd;
                }
                break;
            case 4:
                if (mCustomWidget != null &&
                        mCustomWidget.getVisibility() != View.GONE) {
                    widgetWidth = mCustomWidget.getMeasuredWidth() + mMarginEnd;
                }
                break;
            default:
                break;
        }
        return widgetWidth;
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 是否开启跟随系统颜色
     *
     * @param enable 是否跟随
     */
    @Override
    public void setFollowSystemColor(boolean enable) {
        if (!isNewVersion(mContext)) {
            mDelegate.setFollowSystemColor(enable);
            return;
        }
        // Acts only on a real change: colors are reapplied and the switch follows the new setting.
        if (mIsFollowSystemColor != enable) {
            mIsFollowSystemColor = enable;
            applyDynamicColors();
            if (mSwitchView != null) {
                VListSwitchHelper.setFollowSystemColor(mSwitchView, mIsFollowSystemColor);
            }
        }
    }

    /**
     * 是否开启跟随系统圆角
     *
     * @param enable 是否跟随
     */
    @Override
    public void setFollowFillet(boolean enable) {
        // On the new path nothing changes here; only the legacy path forwards the flag.
        if (!isNewVersion(mContext)) {
            mDelegate.setFollowFillet(enable);
        }
    }

    /**
     * 设置自身及子控件的可用状态
     *
     * @param enabled 是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so isEnabled reflects the new value before the children are updated.
        super.setEnabled(enabled);
        if (!isNewVersion(mContext)) {
            mDelegate.setEnabled(enabled);
            return;
        }
        // Text, icons, badge, progress bar and arrow each get both alpha and enabled state; the
        // switch below only has its enabled state changed.
        setViewEnabled(mTitleView, enabled);
        setViewEnabled(mSubtitleView, enabled);
        setViewEnabled(mDescriptiveTitleView, enabled);
        setViewEnabled(mSummaryView, enabled);
        setViewEnabled(mNaviIconView, enabled);
        setViewEnabled(mIconView, enabled);
        setViewEnabled(mBadgeView, enabled);
        setViewEnabled(mProgressBar, enabled);
        setViewEnabled(mArrowView, enabled);
        // 设置自定义控件的可用状态
        setCustomWidgetEnable(enabled);
        // 设置开关
        if (mSwitchView != null) {
            mSwitchView.setEnabled(enabled);
        }
    }

    /**
     * 设置Widget可用状态
     *
     * @param enable 是否可用
     */
    protected void setCustomWidgetEnable(boolean enable) {
        if (!isNewVersion(mContext)) {
            mDelegate.setCustomWidgetEnable(enable);
            return;
        }
        // Only direct children of a ViewGroup widget are updated; a custom widget that is a plain
        // View is not touched here.
        if (!(mCustomWidget instanceof ViewGroup)) {
            return;
        }
        // 遍历直接子View
        final ViewGroup changeLayout = (ViewGroup) mCustomWidget;
        final int childCount = changeLayout.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = changeLayout.getChildAt(i);
            child.setEnabled(enable);
            if (mApplyDisabledAlpha) {
                setViewAlpha(child, enable);
            }
        }
    }

    /**
     * 获取徽标宽度，如果徽标未挂载或者不显示则返回0
     *
     * @return 徽标宽度
     */
    protected int getBageWidth() {
        // The badge width plus its gap to the title, or 0 when the badge is absent or not VISIBLE.
        return (mBadgeView != null &&
                mBadgeView.getVisibility() == View.VISIBLE) ?
                (mBadgeView.getMeasuredWidth() + mTitleBadgeMargin) :
                0;
    }

    public static boolean isCardStyleSupported(Context context) {
        return VRomStyleUtils.isSupportCardStyle(context);
    }

    /**
     * 设置左边图标与文本的间距
     */
    @Override
    public void setMarginStart(int marginStart) {
        if (!isNewVersion(mContext)) {
            mDelegate.setMarginStart(marginStart);
            return;
        }

        // Only the stored margin changes; requestLayout makes the subclass lay out again with it.
        mMarginStart = marginStart;
        requestLayout();
    }

    /**
     * 设置右边箭头等控件与边距的间距
     */
    @Override
    public void setMarginEnd(int marginEnd) {
        if (!isNewVersion(mContext)) {
            mDelegate.setMarginEnd(marginEnd);
            return;
        }
        mMarginEnd = marginEnd;
        // Keeps the switch margin tied to the end margin, for example 40 − 4 = 36.
        mSwitchMarginEnd = mMarginEnd - mSwitchAdjust;
        requestLayout();
    }

    /**
     * 设置图标与左右箭头图标的间距
     */
    @Override
    public void setMarginIconAndNaviIcon(int rightIcon) {
        if (!isNewVersion(mContext)) {
            mDelegate.setMarginIconAndNaviIcon(rightIcon);
            return;
        }

        // 不刷新
        if (mMarginIconAndNaviIcon == rightIcon) {
            return;
        }
        mMarginIconAndNaviIcon = rightIcon;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int startAndEnd) {
        if (!isNewVersion(mContext)) {
            mDelegate.setMarginStartAndEnd(startAndEnd);
            return;
        }
        mMarginStart = startAndEnd;
        mMarginEnd = startAndEnd;
        mSwitchMarginEnd = mMarginEnd - mSwitchAdjust;
        requestLayout();
    }

    /**
     * 设置title颜色
     *
     * @param resId 颜色资源ID
     */
    public void setTitleColorResId(int resId) {
        if (!isNewVersion(mContext)) {
            mDelegate.setTitleColorResId(resId);
            return;
        }
        // The id is stored only when the view exists, so refreshColors reapplies it after a
        // night-mode switch, resolved there as a single color.
        if (mTitleView != null) {
            mTitleColorResId = resId;
            mTitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.DEBUG) {
                VLogUtils.logDebug(VLISTITEM_TAG, "setTitleColorResId mTitleView is null");
            }
        }
    }

    /**
     * 设置副标题颜色
     *
     * @param resId 颜色资源ID
     */
    public void setSubTitleColorResId(int resId) {
        if (!isNewVersion(mContext)) {
            mDelegate.setSubTitleColorResId(resId);
            return;
        }
        if (mSubtitleView != null) {
            mSubtitleColorResId = resId;
            mSubtitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.DEBUG) {
                VLogUtils.logDebug(VLISTITEM_TAG, "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }

    /**
     * Has no version check, so it acts directly on the field on both paths.
     */
    public void setDescriptiveTitleColorResId(int resId) {
        if (mDescriptiveTitleView != null) {
            mDescriptiveTitleColorResId = resId;
            mDescriptiveTitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.DEBUG) {
                VLogUtils.logDebug(VLISTITEM_TAG, "setDescriptiveTitleColorResId mDescriptiveTitleView is null");
            }
        }
    }

    /**
     * 设置摘要颜色
     *
     * @param resId 颜色资源ID
     */
    public void setSummaryColorResId(int resId) {
        if (!isNewVersion(mContext)) {
            mDelegate.setSummaryColorResId(resId);
            return;
        }
        if (mSummaryView != null) {
            mSummaryColorResId = resId;
            mSummaryView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.DEBUG) {
                VLogUtils.logDebug(VLISTITEM_TAG, "setSummaryColorResId mSummaryView is null");
            }
        }
    }

    /**
     * 设置分割线的颜色
     *
     * @param dividerColor 分割线颜色
     */
    @Override
    public void setDividerLineColor(int dividerColor) {
        if (!isNewVersion(mContext)) {
            mDelegate.setDividerLineColor(dividerColor);
            return;
        }
        // The argument is stored and resolved as a color resource id, not a packed color value.
        mDividerColorResId = dividerColor;
        mDividerPaint.setColor(VResUtils.getColor(mContext, dividerColor));
    }

    /**
     * 设置summary
     *
     * @param summary 摘要
     */
    @Override
    public void setSummary(CharSequence summary) {
        if (!isNewVersion(mContext)) {
            mDelegate.setSummary(summary);
            return;
        }
        // An empty summary does not create the view; an existing view is hidden and its text
        // cleared.
        if (!TextUtils.isEmpty(summary)) {
            initSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    /**
     * 设置title
     *
     * @param title 主标题
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!isNewVersion(mContext)) {
            mDelegate.setTitle(title);
            return;
        }
        // Needs mTitleView to exist; an empty title hides it, and onTitleChanged then lets the
        // subclass react.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mTitleView.setText(title);
        onTitleChanged();
    }

    /**
     * Both overloads select widget type 4, the custom widget.
     */
    public void setCustomWidgetView(int layoutResId) {
        setWidgetResource(4, layoutResId);
    }

    public void setCustomWidgetView(View view) {
        setWidgetView(4, view);
    }

    /**
     * 通过布局资源设置控件
     *
     * @param widgetType 自定义布局类型
     * @param resId      资源ID
     */
    @Override
    public void setWidgetResource(int widgetType, int resId) {
        if (!isNewVersion(mContext)) {
            mDelegate.setWidgetResource(widgetType, resId);
            return;
        }
        // Inflating with a null root drops the XML root's layout params, so addCustomWidget falls
        // back to default params.
        final View viewWidget = LayoutInflater.from(mContext).inflate(resId, null);
        if (viewWidget == null) {
            return;
        }
        setWidgetView(widgetType, viewWidget);
    }

    /**
     * @param widgetType 自定义布局类型
     * @param viewWidget 自定义布局实体（只有自定义类型才需要）
     */
    @Override
    public void setWidgetView(int widgetType, View viewWidget) {
        if (!isNewVersion(mContext)) {
            mDelegate.setWidgetView(widgetType, viewWidget);
            return;
        }
        // Type 4 needs a view; other types ignore viewWidget.
        if (widgetType == 4 && viewWidget == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // Repeating a built-in type is a no-op, but type 4 is always reprocessed so a new custom
        // view replaces the old one.
        if (mWidgetType == widgetType &&
                (widgetType != 4)) {
            return;
        }
        // 记录当前的控件类型
        mWidgetType = widgetType;
        // Every trailing view starts GONE and only the chosen one becomes VISIBLE; type 1 or an
        // unknown type hides all three.
        int switchVisibility = View.GONE;
        int arrowVisibility = View.GONE;
        int customVisibility = View.GONE;
        switch (widgetType) {
            case 3: {
                createSwitch();
                switchVisibility = VISIBLE;
                break;
            }
            case 2: {
                arrowVisibility = VISIBLE;
                break;
            }
            case 4: {
                // The previous custom widget is detached before the field is replaced, so it
                // leaves the hierarchy.
                if (mCustomWidget != null) {
                    if (mCustomWidget.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                    }
                }
                mCustomWidget = viewWidget;
                customVisibility = VISIBLE;
                // 与当前的可用状态保持一致
                if (!isEnabled()) {
                    if (mApplyDisabledAlpha) {
                        setViewAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }
                // Keeps the widget's own id when it has one; otherwise R.id.widget is assigned.
                final int viewId = mCustomWidget.getId() != NO_ID ? mCustomWidget.getId() : R.id.widget;
                addCustomWidget(viewId);
                break;
            }
        }
        if (mSwitchView != null) {
            mSwitchView.setVisibility(switchVisibility);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(arrowVisibility);
        }
        if (mCustomWidget != null) {
            mCustomWidget.setVisibility(customVisibility);
        }
    }

    @Override
    public void setWidgetType(int widget) {
        if (!isNewVersion(mContext)) {
            mDelegate.setWidgetType(widget);
            return;
        }
        // Type 4 is rejected because this path passes a null view.
        if (widget == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetView(widget, null);
    }

    @Override
    public void setBottomBleed(int bleed) {
        if (!isNewVersion(mContext)) {
            mDelegate.setBottomBleed(bleed);
            return;
        }
        // Only stored here; the bleed is applied by code that reads mBottomBleed.
        mBottomBleed = bleed;
    }

    @Override
    public void setTopBleed(int bleed) {
        if (!isNewVersion(mContext)) {
            mDelegate.setTopBleed(bleed);
            return;
        }
        mTopBleed = bleed;
    }

    /**
     * getSubtitleView runs the init hook first; the END ellipsis is added only when none is set,
     * so a caller's choice stays.
     */
    public void setSubtitleMaxline(int maxline) {
        VViewUtils.setMaxLines(getSubtitleView(), maxline);
        if (VViewUtils.getEllipsize(getSubtitleView()) == null) {
            VViewUtils.setEllipsize(getSubtitleView(), TextUtils.TruncateAt.END);
        }
    }

    public void setTitleMaxLine(int maxLine) {
        VViewUtils.setMaxLines(getTitleView(), maxLine);
        if (VViewUtils.getEllipsize(getTitleView()) == null) {
            VViewUtils.setEllipsize(getTitleView(), TextUtils.TruncateAt.END);
        }
    }

    /**
     * getSummaryView calls the abstract initSummaryView, so setting a line limit can create the
     * summary view.
     */
    public void setSummaryMaxline(int maxline) {
        VViewUtils.setMaxLines(getSummaryView(), maxline);
        if (VViewUtils.getEllipsize(getSummaryView()) == null) {
            VViewUtils.setEllipsize(getSummaryView(), TextUtils.TruncateAt.END);
        }
    }

    /**
     * 监听系统配置、颜色变化等状态改变
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isNewVersion(mContext)) {
            mDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // Only the night bits are compared, so changes to orientation, locale or other uiMode bits
        // do not refresh colors here.
        final int newDayOrNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newDayOrNight != mUiMode) {
            mUiMode = newDayOrNight;
            mUiModeChanged = true;
            if (!mKeepColorOnUiModeChange) {
                refreshColors();
            }
        }
    }

    protected Drawable getBackgroundDrawableInternal() {
        // A custom item background, when set, is reported instead of the framework background.
        if (mCustomItemBackground != null) {
            return mCustomItemBackground;
        }
        return super.getBackground();
    }

    @Override
    public Drawable getBackground() {
        return getBackgroundDrawableInternal();
    }

    protected void setBackgroundDrawableInternal(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Once a custom item background is set, any other drawable passed here is replaced by it.
        if (mCustomItemBackground != null) {
            background = mCustomItemBackground;
        }
        if (!isNewVersion(mContext)) {
            setBackgroundDrawableInternal(background);
            return;
        }
        // The corner radius is applied before the drawable is installed, so the first draw already
        // uses the rounded shape.
        applyBackgroundRadius(background);
        setBackgroundDrawableInternal(background);
    }

    /**
     * 设置自定义item背景，设置后普通背景不再生效
     */
    public void setCustomItemBackground(Drawable background) {
        // Setting the same instance is a no-op; passing null clears the override and removes the
        // background.
        if (mCustomItemBackground == background) {
            return;
        }
        mCustomItemBackground = background;
        setBackgroundDrawable(background);
    }

    /**
     * 设置当前整体卡片样式
     *
     * @param cardStyle 1、2、3为卡片样式，其它为普通列表
     */
    @Override
    public void setCardStyle(int cardStyle) {
        if (!isNewVersion(mContext)) {
            mDelegate.setCardStyle(cardStyle);
            return;
        }
        // Without card support the margins are reset to the initial value once and normal style
        // applied; the card style itself is not stored.
        if (!isCardStyleSupported(mContext)) {
            if (!mCardMarginApplied) {
                setMarginStartAndEnd(mInitMarginStartEnd);
                updateNormalStyle();
                mCardMarginApplied = true;
            }
            return;
        }
        mCardStyle = cardStyle;
        // 1 is a full card with all corners rounded and bleed on both sides; 2 is a top piece; 3
        // is a bottom piece; any other value is a plain row with a divider.
        switch (mCardStyle) {
            case 1: {
                setTopBleed(mCardStyleBleed);
                setBottomBleed(mCardStyleBleed);
                setShowDividerLine(false, true);
                mTopStartCorner = true;
                mTopEndCorner = true;
                mBottomEndCorner = true;
                mBottomStartCorner = true;
                break;
            }
            case 2: {
                setTopBleed(mCardStyleBleed);
                setBottomBleed(0);
                setShowDividerLine(true, true);

                mTopStartCorner = true;
                mTopEndCorner = true;
                mBottomEndCorner = false;
                mBottomStartCorner = false;

                break;
            }
            case 3: {
                setTopBleed(0);
                setBottomBleed(mCardStyleBleed);
                setShowDividerLine(false, true);
                mTopStartCorner = false;
                mTopEndCorner = false;
                mBottomEndCorner = true;
                mBottomStartCorner = true;
                break;
            }
            default: {
                setTopBleed(0);
                setBottomBleed(0);
                setShowDividerLine(true, true);
                mTopStartCorner = false;
                mTopEndCorner = false;
                mBottomEndCorner = false;
                mBottomStartCorner = false;
                break;
            }
        }
        // Card margins are applied only on the first call; later style changes keep the current
        // margins.
        if (!mCardMarginApplied) {
            setMarginStartAndEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
            mCardMarginApplied = true;
        }
        updateCardStyle();
    }

    /**
     * Hands the inflation attributes to GridRuleManager, keyed on this view.
     */
    public void loadGridRule(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        GridRuleManager.getInstance().loadAttributes(getView(), attributeSet, defStyleAttr, defStyleRes);
    }
}
