/*
 * Styles a horizontally scrolling tab strip according to its tab type (10, 11 or 12), the ROM
 * version and the device kind, then keeps that styling in step with collapsing offsets,
 * configuration changes and system color callbacks. The constructor reads attributes once, picks
 * text sizes and heights, and hands the recycled TypedArray to one of two style initialisers that
 * also install the tab selection listener. Tabs hold either a plain TextView (move type 0) or item
 * views kept in `indicatorViews` (other move types), and most setters fan out to one or the other
 * depending on `moveType`. Blur, divider and tab effects are set up once on first attach through
 * `initEffect`, while window insets, orientation and night-mode changes recompute padding, heights
 * and colors.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.NavBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.InterpolationUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VersionTagUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import m.BlurCallback;
import display.DisplayCutoutInfo;
import display.DisplayCutoutUtils;

public class VTabLayout extends VTabLayoutInternal implements VTabLayoutInterface {
    /**
     * Shared ease-out curve that `lerpVarOverStartEnd` uses to reshape the collapsing percent
     * before interpolating text sizes.
     */
    public static final TimeInterpolator lerpInterpolator = new m0.EaseOutInterpolator();

    /**
     * Duration in milliseconds of the short scale animation played when the first tab is added
     * with animation, far shorter than the 250 ms default of `animationDuration`.
     */
    private static int defaultAnimDuration = 25;
    /**
     * Right navigation bar inset, recorded only while the insets listener sees a left or right
     * cutout; used for landscape segment padding.
     */
    private int navBarRight;
    /**
     * Last left and right cutout safe insets seen by the insets listener, compared on the next
     * callback to decide whether the layout must be resized again.
     */
    private int cutoutLeft;
    private int cutoutRight;
    /**
     * True while the latest insets report a nonzero left or right cutout; it gates the
     * cutout-aware landscape padding of type 12.
     */
    private boolean hasCutout;
    /**
     * Created lazily by `addTabItem` and shared by every start-over item so each one forwards its
     * effect request to `applyStartOverEffect`.
     */
    private com.torviria.widget.tabs.internal.StartOverCallback startOverCallback;

    /*indicator在折叠时的高度*/
    private float collapseIndicatorHeight;
    /*indicator在展开时的高度*/
    private float expandIndicatorHeight;
    /**
     * When true, the system color callback also repaints the background drawable with the neutral
     * or card background tone.
     */
    private boolean followSystemBackground;
    /**
     * Cleared by `setScroll` or `setEnabled(false)`; while false, non-segment touch events are
     * consumed without reaching the scrolling base class.
     */
    private boolean scrollEnabled = true;
    /**
     * Installed by whichever style initialiser runs; drives text color and scale changes and the
     * accessibility description of each tab on selection.
     */
    private VTabLayoutInternal.OnTabChangeListener tabSelectionListener;

    /**
     * 0 gives each tab a plain TextView custom view, and any other value uses item views tracked
     * in `indicatorViews`; most setters branch on it.
     */
    private int moveType = 0;
    private int animationType = 0;
    /**
     * Item views created for non-zero move types or button style, so setters can push colors,
     * sizes and heights to each one; cleared by `removeAllTabs`.
     */
    private final List indicatorViews = new ArrayList();
    /**
     * Milliseconds used by `startTextColorAnimation` and `startTextScaleAnimation`; changed by
     * `setAnimationDuration`.
     */
    private int animationDuration = 250;
    /**
     * Symmetric cubic curve shared by the text color and text scale animators.
     */
    private final Interpolator animInterpolator = PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1F);

    /*开源基线移动时的标准间距*/
    private int indicatorOffsetY;
    /**
     * Font scale caps passed to FontSizeLimitUtils; the constructor may lower `fontScaleLevel` on
     * newer ROMs, and `fontScaleLevelPad` applies to button-style items of type 11.
     */
    private int fontScaleLevel = 7;
    private int fontScaleLevelPad = 6;
    /**
     * Heights in the integer units read from resources; -1 means no height was configured and
     * `setDefaultHeight` is then skipped.
     */
    private int defaultHeight = -1;
    private int landscapeHeight = -1;
    /**
     * Starts as "blur supported and enabled", and the vblurEnable attribute may override it in the
     * constructor.
     */
    private boolean blurEnabled = BlurUtils.isBlurSupported(this.getContext()) && BlurUtils.isBlurEnabled();
    /**
     * Only when true does `updateBackgroundDrawableColor` repaint the solid background layer; the
     * attribute defaults to true.
     */
    private boolean useDefaultBgSolidColor = false;
    /**
     * When true, a night mode change keeps blur and colors as they are and only updates the
     * divider and the base class.
     */
    private boolean skipBlurUpdate = false;
    /**
     * `cardStyle` is the requested value and `cardStyleActive` is whether it applies on this ROM;
     * only the active flag picks the card background color.
     */
    private boolean cardStyleActive = false;
    private boolean cardStyle = false;
    /**
     * Set from the blur callback: false when blur already supplies a background drawable, which
     * makes the solid layer transparent and blocks `setCardStyle`.
     */
    private boolean needShowBackground = true;
    private int uiModeNight;
    /**
     * Alpha applied to the divider color; stays -1 until the default style initialiser sets it to
     * 1.
     */
    private float dividerAlpha = -1f;
    /**
     * Only the long-screen bits of `Configuration.screenLayout` are kept, so
     * `isScreenLayoutChanged` reacts to changes in those bits alone.
     */
    private int screenLayoutFlags;
    /**
     * Guards `initEffect` so blur, divider and tab effects are set up once; `applyDividerAlpha`
     * and `onDraw` also wait for it.
     */
    private boolean effectInitialized = false;
    private boolean coordinatorOffsetChanged = true;
    /**
     * Together with `unSelectTabFollowSystemColor`, selects which of three color pairs
     * `applyTabItemColors` builds from the system colors.
     */
    private boolean tabFollowSystemColor = true;
    /**
     * When true, the divider takes the background color resource instead of `dividerColor`; every
     * divider update resets it to false.
     */
    private boolean useCardDividerColor = false;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once `updateDividerBackground` has run; `onDraw` draws the divider strip only after
     * that.
     */
    private boolean dividerDrawn = false;
    private boolean unSelectTabFollowSystemColor = true;
    /**
     * Start margin of the toolbar this layout is embedded in, or -1 when unset; phones use the
     * smaller of it and the default start padding.
     */
    private int embedMarginStart = -1;
    private int backgroundColorRes;
    private int segmentBackColorRes;
    /**
     * Package-private helper instance, created with the layout.
     */
    k0.AnimatorHelper animatorHelper = new k0.AnimatorHelper();
    private DisplayCutoutInfo displayInfo;
    private int backgroundResId;
    private float dividerHeight;
    /**
     * Resolved color value of the divider, from the global theme when enabled or the default
     * divider color otherwise.
     */
    private int dividerColor;

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reports the current scroll duration to the listener once, at the time of the call; it is not
     * stored, so later duration changes are not reported. A null listener is ignored.
     */
    public void setScrollDurationChangeListener(ScrollDurationListener listener) {
        if (null != listener) {
            listener.onScrollDurationChanged(getScrollDuration());
        }
    }

    /**
     * Callback used by `setScrollDurationChangeListener` to receive the scroll duration.
     */
    public interface ScrollDurationListener {
        public void onScrollDurationChanged(long duration);
    }


    public VTabLayout(Context context, AttributeSet attrs, int defaultAttributeId) {
        this(context, attrs, defaultAttributeId, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defaultAttributeId, int defaultStyleId) {
        super(context, attrs, defaultAttributeId, defaultStyleId);
        // The cutout info and configuration snapshot taken here are later compared in
        // `onConfigurationChanged` to detect mode, orientation and night-mode changes.
        displayInfo = DisplayCutoutUtils.getCutoutInfo(this.context);
        touchHelper = new SegmentTouchHelper(this, this.context);
        // Legacy mode keeps locale layout direction and records only night mode; otherwise
        // orientation and long-screen flags are snapshotted too so later configuration changes can
        // be detected.
        if (legacyMode) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            uiModeNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        } else {
            VersionTagUtils.setVersion(this, "6.1.0.1");
            Configuration configuration = this.context.getResources().getConfiguration();
            orientation = configuration.orientation;
            screenLayoutFlags = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
            uiModeNight = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        boolean isTabLayoutSub;
        TypedArray a = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VTabLayout, 0, defaultStyleId);
        tabLayoutType = a.getInt(R.styleable.VTabLayout_tabLayoutType, 10);
        // Type 11 is the only one that gets the sub-type font cap, button style and pad sub-tab
        // sizes below.
        isTabLayoutSub = tabLayoutType == 11;
        tabArea = a.getInt(R.styleable.VTabLayout_vArea, 100);
        // On newer ROMs the cap drops to 3 or 4, and the next line replaces it with 4 or 5 for
        // type 11; on older ROMs both lines keep the field default of 7.
        fontScaleLevel = VersionUtils.isRom16OrLater(this.context) ? VersionUtils.isVosRom() ? 3 : 4 : fontScaleLevel;
        fontScaleLevel = VersionUtils.isRom16OrLater(this.context) && isTabLayoutSub ? VersionUtils.isVosRom() ? 4 : 5 : fontScaleLevel;
        // Must follow the font cap lines, since `initTextSizes` limits its collapsing sizes with
        // `fontScaleLevel`.
        initTextSizes();
        if (VersionUtils.isRom16OrLater(this.context)) {
            tabArea = 100;
        }
        moveType = a.getInt(R.styleable.VTabLayout_vIndicatorMoveType, 0);
        // Attribute value with a dimension fallback, then replaced outright on newer ROMs by the
        // offset resource from TabResources.
        indicatorOffsetY = a.getDimensionPixelSize(R.styleable.VTabLayout_customIndicatorOffset, DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_item_indicator_offset));
        indicatorOffsetY = VersionUtils.isRom16OrLater(this.context) ? DeviceUtils.getDimensionPixelSize(this.context, TabResources.getIndicatorOffsetRes()) : indicatorOffsetY;
        //adapt rom16.0 indicator height
        if (indicatorHeight > 0) {
            if (tabLayoutType == 10 && VersionUtils.isRom16OrLater(this.context)) {
                indicatorHeight = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
                setIndicatorHeight(indicatorHeight);
            }
        }
        normalTextSize = a.getDimensionPixelSize(R.styleable.VTabLayout_tabNormalTextSize, DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_item_normal_text_size_rom15_0));
        selectTextSize = a.getDimensionPixelSize(R.styleable.VTabLayout_tabSelectedTextSize, DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_item_select_text_size_rom15_0));
        // Pad layouts of types 12 and 11 on newer OS versions ignore the text size attributes and
        // take fixed pad sizes.
        if ((tabLayoutType == 12) && ReflectionUtils.isVos7OrLater() && VDeviceUtils.isPad()) {
            normalTextSize = DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_segment_item_normal_pad_text_size);
            selectTextSize = DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_segment_item_select_pad_text_size);
        }
        if ((tabLayoutType == 11) && ReflectionUtils.isVos7OrLater() && VDeviceUtils.isPad()) {
            normalTextSize = DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_item_normal_text_size_pad_vos7_0);
            selectTextSize = DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_item_select_text_size_pad_vos7_0);
        }
        blurEnabled = a.getBoolean(R.styleable.VTabLayout_vblurEnable, blurEnabled);
        useDefaultBgSolidColor = a.getBoolean(R.styleable.VTabLayout_vuseDefaultBgSolidcolor, true);
        // The defaults are stored in dp so `setFontScaleLevel` can cap them and convert back to
        // pixels; changing these units breaks that round trip.
        normalTextSizeDefault = DensityUtils.px2dp(this.context, normalTextSize);
        selectTextSizeDefault = DensityUtils.px2dp(this.context, selectTextSize);
        tabTextWeight = a.getInt(R.styleable.VTabLayout_tabTextWeight, -1);
        dividerColor = com.torviria.core.utils.GlobalThemeUtils.getThemeColor(this.context, R.color.torviria_vtablayout_divider_color_rom13_0, globalThemeEnabled, "vigour_tmbsel_text_color_light", "color", "vivo");
        // The divider height resource depends first on the OS family, then on whether the device
        // is a pad.
        dividerHeight = VersionUtils.isVosRom() ? DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_vos5_0) :
                VDeviceUtils.isPad() ? DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_pad_rom15_0) : DeviceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_rom13_5);
        // Button style needs the attribute, type 11 and a ROM of at least 15.
        buttonStyle = a.getBoolean(R.styleable.VTabLayout_showButtonStyleForRom15, false) && isTabLayoutSub &&
                (VersionUtils.getRomVersion(this.context) >= 15.0F || VersionUtils.isRom16OrLater(this.context));
        int tabContentRight = a.getDimensionPixelSize(R.styleable.VTabLayout_tabContentEnd, -1);
        // 按钮样式时右侧间距与左侧一致
        tabContentEnd = buttonStyle ? tabContentStartDefault : tabContentRight;
        setTabContentPadding(tabContentStartDefault, tabContentEnd);
        // The legacy style applies only below the newer ROMs; every other case goes through the
        // default style. Both initialisers recycle `a`.
        if (legacyMode && !VersionUtils.isRom16OrLater(this.context)) {
            initVos5Style(a);
        } else {
            initDefaultStyle(a);
        }
        // Type 12 takes fixed segment text colors, and a segment indicator color only when no
        // indicator color was configured.
        if (tabLayoutType == 12) {
            if (indicatorColor == 0) {
                segmentIndicatorColor = DeviceUtils.getColor(this.context, R.color.torviria_vtablayout_item_segment_indicator_color_rom13_0);
            }
            segmentBackColorRes = R.color.torviria_vtablayout_segment_back_color_rom13_0;
            selectTextColor = getResources().getColor(R.color.torviria_vtablayout_segment_item_select_color_rom15_0);
            normalTextColor = getResources().getColor(R.color.torviria_vtablayout_segment_item_normal_color_rom15_0);
        }
        // Converts the dp size defaults, possibly replaced by `initDefaultStyle`, into capped
        // pixel sizes before colors and layout are set up.
        setFontScaleLevel(fontScaleLevel);
        initStyle();
        initColors();
        initLayout();
        // Only type 12 gets the insets listener, and only on newer ROMs, foldables or when the
        // cutout mode is 4.
        if (VersionUtils.isRom16OrLater(getContext()) || VDeviceUtils.isFoldable() || displayInfo != null && displayInfo.mode == 4) {
            if (tabLayoutType == 12) {
                setWindowInsetListener(this);
            }
        }
    }


    /**
     * Animates between the normal and selected text colors in the direction given by
     * `isSelectTab`; if both colors match there is nothing to animate. The "textColor" property
     * drives `setTextColor(int)` and ArgbEvaluator blends the channels.
     */
    private void animateTextColor(final View textView, boolean isSelectTab, long time) {
        final int fromColor = isSelectTab ? normalTextColor : selectTextColor;
        int toColor = isSelectTab ? selectTextColor : normalTextColor;

        if (fromColor == toColor) {
            return;
        }

        if (textView instanceof TextView) {
            ValueAnimator colorAnimatorText = ObjectAnimator.ofInt((TextView) textView, "textColor", fromColor, toColor);
            colorAnimatorText.setEvaluator(new ArgbEvaluator());
            colorAnimatorText.setDuration(time);
            colorAnimatorText.setInterpolator(animInterpolator);
            colorAnimatorText.start();
        }
    }

    private void animateTextScaleSelect(final View textView, boolean isSelectTab, long time) {
        animateTextScale(textView, isSelectTab, time, -1);
    }

    /**
     * When both sizes match and no collapse to -1 is running, the text is reset to unscaled normal
     * size and no animation runs. Otherwise the animator runs the select fraction from 0 to 1
     * (select) or 1 to 0 (unselect) through `setTextSizeSelectPercent`, and ellipsize is reapplied
     * when it ends or is cancelled.
     */
    private void animateTextScale(View view, boolean selectTab, long time, int tabPos) {
        if (view instanceof TextView) {
            textScaleAnimating = true;
            final TextView textView = (TextView) view;
            if (normalTextSize == selectTextSize && !collapsingInProgress) {
                if (VersionUtils.getRomVersion(context) > 15.0F && tabLayoutType == 10 &&
                        !VersionUtils.isVosRom()) {
                    TextWeightUtils.setTextWeight60(textView);
                }
                // Collapsing layouts also reset the scale and min width to the fraction-0 state,
                // so no scale from an earlier size pair remains on the text.
                if (collapsingEnabled) {
                    textView.setScaleX(1f);
                    textView.setScaleY(1f);

                    final float[] values = computeTextSizes(textView, normalTextSize, normalTextSize);
                    setTextSizeSelectPercent(textView, values[1], values[0], 0);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                // Ellipsize is only applied when the text sits directly in a tab view; other
                // parents keep their own setting.
                if (textView.getParent() instanceof VTabLayoutInternal.Tab) {
                    setTextViewEllipsize((VTabLayoutInternal.Tab) (textView.getParent()));
                }
                return;
            }
            applyTextStyle(textView, selectTab);
            final float animMin = selectTab ? 0f : 1f;
            final float animMax = selectTab ? 1f : 0f;
            // `limits[1]` gives the unselected min width and `limits[0]` the selected one, both
            // taken from the two sizes.
            final float[] limits = computeTextSizes(textView, normalTextSize, selectTextSize);
            final ValueAnimator animator = ValueAnimator.ofFloat(animMin, animMax);
            animator.setDuration(time);
            animator.setInterpolator(animInterpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setTextSizeSelectPercent(textView, limits[1], limits[0],
                            (Float) valueAnimator.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator1) {
                    super.onAnimationCancel(animator1);
                    if (textView.getParent() instanceof VTabLayoutInternal.Tab) {
                        setTextViewEllipsize((VTabLayoutInternal.Tab) (textView.getParent()));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (textView.getParent() instanceof VTabLayoutInternal.Tab) {
                        setTextViewEllipsize((VTabLayoutInternal.Tab) (textView.getParent()));
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Skipped until effects are initialised and the view is attached; `initEffect` calls it again,
     * so an alpha set earlier is not lost.
     */
    private void applyDividerAlpha() {
        if (!effectInitialized || !isAttachedToWindow()) return;
        // The card divider flag is used once and then cleared, so the next update goes back to
        // `dividerColor`.
        updateDividerBackground(dividerAlpha, DeviceUtils.getColor(context, useCardDividerColor ? backgroundColorRes : dividerColor));
        useCardDividerColor = false;
    }

    private static Method setEnableFLayoutMethod;


    /**
     * Resolved by reflection from the class of the first TextView seen on ROM 14 and later, then
     * cached for all later calls. Any lookup or invoke failure is logged and ignored.
     */
    static void disableFLayout(Context context, TextView textView) {
        if (VersionUtils.getRomVersion(context) >= 14.0F) {
            try {
                if (setEnableFLayoutMethod == null) {
                    setEnableFLayoutMethod = textView.getClass().getDeclaredMethod("setEnableFLayout", boolean.class);
                    setEnableFLayoutMethod.setAccessible(true);
                }
                setEnableFLayoutMethod.invoke(textView, false);
            } catch (Exception e) {
                VLogUtils.error("vtablayout_6.1.0.1", "disableFLayout() error:" + e.getMessage());
            }
        }
    }

    /**
     * Computes the pixel sizes that collapsing interpolates between: the limit is applied in dp
     * with the current font cap and the result converted to pixels. Indicator heights for
     * collapsed and expanded states are read at the same time.
     */
    private void initTextSizes() {
        int normalTextSizeMin = (int) DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_normal_text_min_size_rom16_0);
        int selTextSize = (int) DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);
        int normalTextSize = (int) DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);
        textMinSize = FontSizeLimitUtils.getLimitedSize(context, normalTextSizeMin, fontScaleLevel);
        textSelectSize = FontSizeLimitUtils.getLimitedSize(context, selTextSize, fontScaleLevel);
        textNormalSize = FontSizeLimitUtils.getLimitedSize(context, normalTextSize, fontScaleLevel);
        collapseIndicatorHeight = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_indicator_collapse_height_rom_16_0);
        expandIndicatorHeight = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
        textMinSize = DensityUtils.dp2px(context, textMinSize);
        textSelectSize = DensityUtils.dp2px(context, textSelectSize);
        textNormalSize = DensityUtils.dp2px(context, textNormalSize);
    }

    /**
     * Picks the solid background, card style, size defaults, text weight and heights, recycles the
     * TypedArray, and installs the selection listener that animates text on change.
     */
    private void initDefaultStyle(TypedArray a) {
        backgroundResId = R.drawable.torviria_vtablayout_background_solid_rom13_0;
        // Card style counts only if the attribute is present and the ROM is at least 15; it
        // switches the background color resource to the card color.
        if (a.hasValue(R.styleable.VTabLayout_vIsCardStyle)) {
            this.cardStyle = a.getBoolean(R.styleable.VTabLayout_vIsCardStyle, false);
            this.cardStyleActive = this.cardStyle && VersionUtils.getRomVersion(context) >= 15.0F;
        }
        backgroundColorRes = cardStyleActive ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        if (globalThemeEnabled) {
            updateBackgroundDrawableColor(DeviceUtils.getColor(context, com.torviria.core.utils.GlobalThemeUtils.getIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo")));
        }
        // On ROM 14 and later, type 10 replaces the attribute-derived size defaults with fixed
        // resource sizes, and newer ROMs replace them again.
        if (VersionUtils.getRomVersion(context) >= 14.0F && tabLayoutType == 10) {
            selectTextSizeDefault = DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_select_text_size_rom14_0);
            normalTextSizeDefault = DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom14_0);
            if (VersionUtils.isRom16OrLater(context)) {
                selectTextSizeDefault = DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);
                normalTextSizeDefault = DeviceUtils.getDimension(context, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);
            }
        }
        // The weight is swapped only when the attribute points at the ROM 13 weight resource, so
        // other custom weights are kept.
        if (VersionUtils.getRomVersion(context) >= 14.0F && tabLayoutType == 10
                && a.getResourceId(R.styleable.VTabLayout_tabTextWeight, 0) == R.integer.tab_main_text_weight_rom13_0) {
            tabTextWeight = getResources().getInteger(R.integer.tab_main_text_weight_rom14_0);
        }
        // Height precedence: the layout attribute, then pad heights for types 10 and 11, then on
        // newer ROMs a type 10 height chosen by collapsing state and a type 11 height under the
        // global theme.
        defaultHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);

        if (VDeviceUtils.isPad() && tabLayoutType == 10) {
            defaultHeight = DeviceUtils.getInteger(context, R.integer.tab_main_height_pad);
        } else if (VDeviceUtils.isPad() && tabLayoutType == 11) {
            defaultHeight = DeviceUtils.getInteger(context, R.integer.tab_sub_height_pad);
        }
        if (VersionUtils.isRom16OrLater(context)) {
            if (tabLayoutType == 10) {
                if (!collapsingEnabled) {
                    defaultHeight = DeviceUtils.getInteger(context, VDeviceUtils.isPad() ? R.integer.tab_main_height_forced_expanded_pad :
                            ReflectionUtils.isVos7OrLater() ? R.integer.tab_main_height_forced_expanded_vos7_0 : R.integer.tab_main_height_forced_expanded_rom16_0);
                } else {
                    defaultHeight = DeviceUtils.getInteger(context, VDeviceUtils.isPad() ? R.integer.tab_main_height_collapse_pad :
                            ReflectionUtils.isVos7OrLater() ? R.integer.tab_main_height_vos7_0 : R.integer.tab_main_height_rom16_0);
                }
            }
            if (tabLayoutType == 11 && globalThemeEnabled) {
                defaultHeight = DeviceUtils.getInteger(context, ReflectionUtils.isVos7OrLater() ? R.integer.tab_sub_height_vos7_0 : R.integer.tab_sub_height_rom16_0);
            }
        }
        // Landscape height falls back to the final portrait height, so a layout with no landscape
        // attribute uses the same height in both orientations.
        landscapeHeight = a.getInt(R.styleable.VTabLayout_layoutHeight_landscape, defaultHeight);
        a.recycle();
        if (defaultHeight != -1) setDefaultHeight(defaultHeight);
        // Button style items are prepared before any tab is added.
        if (buttonStyle) {
            TabItemFactory.setupButtonStyle(context, this);
        }
        tabSelectionListener = new VTabLayoutInternal.OnTabChangeListener() {

            @Override
            public void onTabReselected(Tab tab) {
            }

            @Override
            public void onTabSelected(Tab tab) {
                // A tab flagged to skip its animation consumes the flag here, so only this one
                // selection goes without animation.
                if (!tab.isSkipSelectAnim()) {
                    // With text animation on, color and scale animate; otherwise only a TextView
                    // custom view gets the final selected style at once.
                    if (isTextAnimationEnabled() && !textAnimationDisabled) {
                        startTextColorAnimation(tab.getCustomView(), true);
                        startTextScaleAnimation(tab.getCustomView(), true);
                    } else if (tab.getCustomView() instanceof TextView) {
                        updateTabTextStyle((TextView) tab.getCustomView(), true);
                    }
                } else {
                    tab.setSkipSelectAnim(false);
                }
                // Selected tabs announce the selected-state string, and unselected tabs go back to
                // their text.
                tab.view.setContentDescription(DeviceUtils.getString(context, com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!tab.isSkipSelectAnim()) {
                    if (isTextAnimationEnabled() && !textAnimationDisabled) {
                        startTextColorAnimation(tab.getCustomView(), false);
                        startTextScaleAnimation(tab.getCustomView(), false);
                    } else if (tab.getCustomView() instanceof TextView) {
                        updateTabTextStyle((TextView) tab.getCustomView(), false);
                    }
                } else {
                    tab.setSkipSelectAnim(false);
                }
                tab.view.setContentDescription(tab.getText());
            }

        };
        // Only this style sets the divider alpha; the legacy style leaves it at -1.
        dividerAlpha = 1f;
    }

    /**
     * Legacy style: reads only the height, recycles the TypedArray, installs the same selection
     * listener as the default style, and snapshots orientation and long-screen flags for later
     * change checks.
     */
    private void initVos5Style(TypedArray a) {
        backgroundResId = R.drawable.torviria_vtablayout_background_solid_vos5_0;
        defaultHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);
        a.recycle();
        //初始化主tab vos7.0高度
        if (VersionUtils.isRom16OrLater(context) && tabLayoutType == 10) {
            defaultHeight = DeviceUtils.getInteger(context, ReflectionUtils.isVos7OrLater() ? R.integer.tab_main_height_vos7_0 : R.integer.tab_main_height_rom16_0);
        }
        landscapeHeight = defaultHeight;
        if (defaultHeight != -1) setDefaultHeight(defaultHeight);
        tabSelectionListener = new VTabLayoutInternal.OnTabChangeListener() {
            @Override
            public void onTabReselected(Tab tab) {
            }

            @Override
            public void onTabSelected(Tab tab) {
                if (!tab.isSkipSelectAnim()) {
                    if (isTextAnimationEnabled() && !textAnimationDisabled) {
                        startTextColorAnimation(tab.getCustomView(), true);
                        startTextScaleAnimation(tab.getCustomView(), true);
                    } else if (tab.getCustomView() instanceof TextView) {
                        updateTabTextStyle((TextView) tab.getCustomView(), true);
                    }
                } else {
                    tab.setSkipSelectAnim(false);
                }
                tab.view.setContentDescription(DeviceUtils.getString(context, com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!tab.isSkipSelectAnim()) {
                    if (isTextAnimationEnabled() && !textAnimationDisabled) {
                        startTextColorAnimation(tab.getCustomView(), false);
                        startTextScaleAnimation(tab.getCustomView(), false);
                    } else if (tab.getCustomView() instanceof TextView) {
                        updateTabTextStyle((TextView) tab.getCustomView(), false);
                    }
                } else {
                    tab.setSkipSelectAnim(false);
                }
                tab.view.setContentDescription(tab.getText());
            }
        };
        Configuration configuration = context.getResources().getConfiguration();
        orientation = configuration.orientation;
        screenLayoutFlags = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
    }

    /**
     * Records the new long-screen bits as a side effect, so a second call with the same
     * configuration returns false.
     */
    private boolean isScreenLayoutChanged(Configuration newConfig) {
        int newFlags = newConfig.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        if (newFlags != screenLayoutFlags) {
            screenLayoutFlags = newFlags;
            return true;
        }
        return false;
    }

    /**
     * Reads the freeform flag from system settings; any failure reading it counts as not freeform.
     */
    public static boolean isFreeformMode(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "smartmultiwindow_freeform", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs once, on first attach; non-legacy or newer ROMs get blur, divider alpha and view mode,
     * and non-button, non-type-12 layouts also get the tab effect.
     */
    private void initEffect() {
        if (effectInitialized) return;
        effectInitialized = true;
        if (!legacyMode || VersionUtils.isRom16OrLater(context)) {
            setBlurEnable(blurEnabled);
            applyDividerAlpha();
            ReflectionUtils.applyViewMode(this, 0);
        }
        if (!buttonStyle && tabLayoutType != 12) {
            VLogUtils.debug("VTabLayout", "initEffect");
            initTabEffect();
        }
    }

    /**
     * For a positive percent, scales it by 1.08 capped at 1 and reshapes it with
     * `lerpInterpolator`; for example 0.5 becomes 0.54 before easing, and 1 is capped at 1. Zero
     * and negative percents go to `interpolate` unchanged.
     */
    private static float lerpVarOverStartEnd(float minValue, float defValue, float percent, boolean isNeedCalcPercent) {
        float animatePercent = percent;
        if (percent > 0f) {
            float fractionMinmus = Math.min(percent * 1.08f, 1f);
            float fraction = InterpolationUtils.lerpInterpolated(0f, 1.08f, fractionMinmus, lerpInterpolator);
            animatePercent = fraction;
            VLogUtils.debug("vtablayout_6.1.0.1", "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = 【" + percent + ", " + fractionMinmus + ", " + fraction + "】;");
        }
        return InterpolationUtils.interpolate(minValue, defValue, 0f, -1f, animatePercent, isNeedCalcPercent);
    }

    /**
     * The base indicator always gets the color; with move type 1 each item view gets it too, since
     * those items draw their own indicator.
     */
    private void applyIndicatorColor(int color) {
        setSelectedTabIndicatorColor(color);
        if (moveType == 1) {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setIndicatorColor(color);
            }
        }
    }

    /**
     * Gives every tab except `selectedIndex` the unselected text style directly, without
     * animation; tabs without a TextView custom view are left alone.
     */
    private void deselectOtherTabs(int selectedIndex) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i == selectedIndex) continue;
            Tab tab = this.getTabAt(i);
            TextView tv = tab.getCustomView() instanceof TextView ? (TextView) tab.getCustomView() : null;
            if (tv != null) {
                this.updateTabTextStyle(tv, false);
            }
        }
    }

    /**
     * Reuses the current LayerDrawable background or loads the background resource, and expects
     * its background layer to be a GradientDrawable. The solid layer turns transparent when blur
     * supplies the background; marking the divider drawn lets `onDraw` paint it.
     */
    private void updateDividerBackground(float alphaValue, int baseColor) {
        dividerDrawn = true;
        Drawable current = getBackground();
        LayerDrawable ld = (current instanceof LayerDrawable) ? (LayerDrawable) current : (LayerDrawable) DeviceUtils.getDrawable(context, backgroundResId);
        GradientDrawable drawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        if (useDefaultBgSolidColor && !needShowBackground) {
            drawable.setColor(Color.TRANSPARENT);
            this.setBackgroundTintList(null);
        }
        this.setBackground(ld);
        if (VLogUtils.debugEnabled) {
            VLogUtils.debug("vtablayout_6.1.0.1", "setDividerAlpha:" + alphaValue + " mNeedShowBackground:" + needShowBackground + " dividerColor:" + Integer.toHexString(ViewUtils.withAlpha(baseColor, alphaValue)) + " mDividerHeight:" + dividerHeight);
        }
        updateDividerColor();
    }

    /**
     * Following system color uses both system colors; if unselected tabs do not follow, the system
     * unselected color becomes the selected state; otherwise the stored colors are kept.
     */
    private void applyTabItemColors(int unfocusedFg, int focusedFg) {
        if (tabFollowSystemColor) {
            setTabItemColors(createColorStateList(unfocusedFg, focusedFg));
        } else if (!unSelectTabFollowSystemColor) {
            setTabItemColors(createColorStateList(normalTextColor, unfocusedFg));
        } else {
            setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
        }
    }

    /**
     * Scale is 1 plus the relative size gap times the fraction: normal 40 px and select 50 px give
     * 0.25, so fraction 1 scales by 1.25 and fraction 0 by 1. The min width moves from `centerX`
     * to `baseline` and is capped at `maxTextWidth` when limiting is on.
     */
    private void setTextSizeSelectPercent(final TextView textView, float centerX, float baseline, float animatedFraction) {
        float originScaleY = (selectTextSize - normalTextSize) / normalTextSize;
        float scale = 1f + originScaleY * animatedFraction;
        // A NaN scale, for example both sizes 0, leaves the text untouched.
        if (!Float.isNaN(scale)) {
            final float baseline1 = centerX + animatedFraction * (baseline - centerX);
            // Button style scales around the interpolated width; other tabs scale from the left
            // edge.
            textView.setPivotX(isButtonStyle(textView) ? baseline1 : 0);
            int basePivotBaseLine = textView.getBaseline();
            // Scaling around the baseline keeps the text on the same line; before layout the
            // baseline is not known, so a pre-draw listener sets the pivot later and skips that
            // one draw by returning false.
            if (basePivotBaseLine > 0) {
                textView.setPivotY(basePivotBaseLine);
            } else {
                ViewUtils.addOnPreDrawListenerSafe(textView, new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int basePivotBaseLine = textView.getBaseline();
                        if (basePivotBaseLine > 0) {
                            textView.setPivotY(basePivotBaseLine);
                        }
                        return false;
                    }
                });
            }
            textView.setScaleX(scale);
            textView.setScaleY(scale);
            if (baseline1 > maxTextWidth && limitTextWidth) {
                baseline = maxTextWidth;
            } else {
                baseline = baseline1;
            }
            textView.setMinWidth((int) baseline);
            if (VLogUtils.debugEnabled) {
                VLogUtils.debug("vtablayout_6.1.0.1", "setTextSizeSelectPercent width:" + baseline + ", textView: " + textView.getText());
            }
        }
    }


    /**
     * No-op unless the default solid color is in use; otherwise recolors the GradientDrawable
     * layer of the current or freshly loaded background.
     */
    private void updateBackgroundDrawableColor(int baseColor) {
        if (VLogUtils.debugEnabled) {
            VLogUtils.debug("vtablayout_6.1.0.1", "updateBackgroundDrawableColor: #" + Integer.toHexString(baseColor));
        }
        if (!useDefaultBgSolidColor) {
            return;
        }
        Drawable current = getBackground();
        LayerDrawable ld = (current instanceof LayerDrawable) ? (LayerDrawable) current : (LayerDrawable) DeviceUtils.getDrawable(context, backgroundResId);
        GradientDrawable drawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        drawable.setColor(baseColor);
        this.setBackground(ld);
    }

    /**
     * Reloads the system fillet icon whenever the fillet setting or window visibility changes.
     */
    private void updateFillet() {
        iconBitmap = VThemeIconUtils.getSystemFilletIcon(getContext(), 101, fillet);
    }

    private void updateDividerColor() {
        if (context != null) {
            // The divider color carries `dividerAlpha`; the invalidate makes `onDraw` repaint the
            // strip.
            dividerPaint.setColor(ViewUtils.withAlpha(DeviceUtils.getColor(context, useCardDividerColor ? backgroundColorRes : dividerColor), dividerAlpha));
            invalidate();
        }
    }

    /**
     * VThemeIconUtils chooses which of these callbacks to run based on `followSystemColor`; each
     * one sets indicator, text and sometimes background colors, with type 12 handled apart.
     */
    private void updateSystemColor() {
        VThemeIconUtils.applySystemColor(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                // Segment type uses neutral tones with the same color for both states, so only the
                // indicator and tab background show the selection.
                if (tabLayoutType == 12) {
                    indicatorColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND);
                    applyIndicatorColor(indicatorColor);
                    selectTextColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NORMAL);
                    normalTextColor = selectTextColor;
                    setTabBackgroundColor(DeviceUtils.getAlphaColor(selectTextColor, 13));
                    setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
                    return;
                }
                int indicatorColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_ACCENT, VThemeIconUtils.TONE_INDICATOR);
                applyIndicatorColor(indicatorColor);

                int normalColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NORMAL);
                int selectColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_SELECT);
                applyTabItemColors(normalColor, selectColor);

                // The background only follows the system when asked; card style takes the card
                // background tone.
                if (!followSystemBackground) return;
                int bgColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND);
                int cardBgColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CARD_BACKGROUND);

                bgColor = cardStyleActive ? cardBgColor : bgColor;
                updateBackgroundDrawableColor(bgColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (tabLayoutType == 12) {
                    indicatorColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NORMAL);
                    applyIndicatorColor(indicatorColor);
                    selectTextColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NORMAL_NIGHT);
                    normalTextColor = selectTextColor;
                    setTabBackgroundColor(DeviceUtils.getAlphaColor(selectTextColor, 38));
                    setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
                    return;
                }
                int outlineColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_ACCENT, VThemeIconUtils.TONE_INDICATOR_NIGHT);
                applyIndicatorColor(outlineColor);

                int normalColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NORMAL_NIGHT);
                int selectColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_SELECT_NIGHT);
                applyTabItemColors(normalColor, selectColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                } else {
                    applyIndicatorColor(systemColor[2]);
                }
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColorNightMode) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                } else {
                    int color = VThemeIconUtils.getNightModeColor(systemColorNightMode[2]);
                    applyIndicatorColor(color);
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float angleTitle) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                } else {
                    // A primary color of -1 means none is available, and the indicator keeps its
                    // color.
                    int dyColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (dyColor != -1) {
                        applyIndicatorColor(dyColor);
                    }
                }
            }

            @Override
            public void setViewDefaultColor() {
                // The segment type goes back to its stored segment colors; other types restore the
                // default indicator color, and the background and text colors only when following
                // the system background.
                if (tabLayoutType == 12) {
                    indicatorColor = segmentIndicatorColor;
                    applyIndicatorColor(indicatorColor);
                    setTabBackgroundColor(getResources().getColor(segmentBackColorRes));
                    setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
                } else {
                    indicatorColorDefault = globalThemeEnabled ? DeviceUtils.getColor(context, com.torviria.core.utils.GlobalThemeUtils.getIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo")) : indicatorColorDefault;
                    applyIndicatorColor(indicatorColorDefault);
                    if (followSystemBackground && backgroundColorRes != 0) {
                        setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
                        setBackgroundColorResId(backgroundColorRes);
                    }
                }
            }
        });
    }


    /**
     * Tracks cutout, status bar and navigation bar insets to keep padding clear of a side cutout.
     * The rects are reused across callbacks of the same listener.
     */
    private void setWindowInsetListener(View mainTabLayout) {
        mainTabLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            private Rect cutoutInsetRect = new Rect();
            private Rect statusBarInsetRect = new Rect();
            private Rect mNavigationBarInsetRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // The typed insets API below needs API level 30, so older releases pass the insets
                // through unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return windowInsets;
                }
                StringBuffer sb = new StringBuffer().append("view = ").append(VStringUtils.getSimpleName(view) + "-" + DeviceUtils.getIdName(view) + "@" + view.hashCode()).append(";");
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = ").append(cutoutInsetRect).append(";");
                Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusInsets.left, statusInsets.top, statusInsets.right, statusInsets.bottom);
                sb.append("statusBarInsetRect  = ").append(statusBarInsetRect).append(";");

                Insets navigationInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                mNavigationBarInsetRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
                sb.append("navigationBarInsetRect  = ").append(mNavigationBarInsetRect).append(";");
                // Only side cutouts count; the navigation bar right inset is kept for the
                // landscape segment padding.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0) {
                    hasCutout = true;
                    navBarRight = mNavigationBarInsetRect.right;
                } else {
                    hasCutout = false;
                }
                // Resizes while a side cutout exists or when the side insets change; for example,
                // going from left 80 to 0 resizes once, and later callbacks with 0 again skip it.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0
                        || !(cutoutLeft == cutoutInsetRect.left && cutoutRight == cutoutInsetRect.right)) {
                    updateTabLayoutSize();
                }
                cutoutLeft = cutoutInsetRect.left;
                cutoutRight = cutoutInsetRect.right;
                VLogUtils.debug("vtablayout_6.1.0.1", " onApplyWindowInsets: sb = " + sb);
                // Delegating to the view keeps its own inset handling after the cutout
                // bookkeeping.
                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * Recomputes height and content padding for the current orientation. Type 10 or tab mode 0
     * resets each tab and applies landscape or portrait height and padding; type 12 only updates
     * the segment padding.
     */
    private void updateTabLayoutSize() {
        if (tabLayoutType == 10 || this.getTabMode() == 0) {
            int embedHeightOffset = 0;
            for (int i = 0; i < getTabCount(); i++) {
                resetTabView(getTabAt(i));
            }
            // An embedded toolbar takes 6 dp off both paddings.
            if (isEmbedToolBar()) {
                embedHeightOffset = DensityUtils.dp2px(context, 6);
            }
            if (!VDeviceUtils.isPad() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (tabLayoutType == 10) {
                    setDefaultHeight(landscapeHeight);
                }
                int pd = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_4_content_padding_landscape) - embedHeightOffset;
                setTabContentPadding(pd, pd);
            } else {
                if (tabLayoutType == 10) {
                    setDefaultHeight(defaultHeight);
                }
                // On phones with a known embed margin the offset becomes the smaller of that
                // margin and the default start; with a margin of 20 and a start of 32, start
                // padding becomes 12.
                if (VDeviceUtils.isPhone() && isEmbedToolBar() && embedMarginStart != -1) {
                    int minMargin = Math.min(embedMarginStart, tabContentStartDefault);
                    embedHeightOffset = minMargin;
                }
                setTabContentPadding(tabContentStartDefault - embedHeightOffset, tabContentEnd - embedHeightOffset);
            }
        } else if (tabLayoutType == 12) {
            if (!VDeviceUtils.isPad() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape phones pad segments by 24 or 26 dp, or, with a side cutout at position
                // 16 or detail mode 4, by the larger of the navigation bar inset and 10 or 11 dp
                // plus the navigation bar height.
                final int segmentPaddingStart = DensityUtils.dp2px(context, ReflectionUtils.isVos7OrLater() ? 26f : 24f);
                // 有挖孔时横屏间距需避开导航栏
                final int fixMinMargin = hasCutout && displayInfo != null
                        && (displayInfo.position == 16
                        || displayInfo.getDetail().getMode() == 4) ?
                        Math.max(navBarRight, DensityUtils.dp2px(context, ReflectionUtils.isVos7OrLater() ? 11f : 10f) + NavBarUtils.getNavigationBarHeight(context)) :
                        segmentPaddingStart;
                setSegmentTabPadding(fixMinMargin, fixMinMargin);
            } else {
                setSegmentTabPadding(tabContentStartDefault, tabContentStartDefault);
            }
        }
    }

    protected boolean isCardStyle() {
        return cardStyleActive;
    }


    @Override
    protected void onTabsChanged() {
        super.onTabsChanged();
    }

    @Override
    protected void updateTabTextStyle(TextView textView, boolean isSelect) {
        if (textView == null) {
            VLogUtils.error("vtablayout_6.1.0.1", "textView: is null");
            return;
        }
        if (tabLayoutType == 12) {
            if (VersionUtils.isVosRom()) {
                TextWeightUtils.setTextWeight(textView, isSelect ? 600 : 500);
            } else {
                if (isSelect) {
                    TextWeightUtils.setTextWeight65(textView);
                } else {
                    TextWeightUtils.setTextWeight55(textView);
                }
            }
            return;
        }
        if (tabLayoutType == 11) {
            setTextWeightAndFontScaleLevel(textView);
        }
        //按钮式样不设置字号
        if (buttonStyle) {
            VLogUtils.debug("vtablayout_6.1.0.1", "Tab mode is button, Do not set textSize");
            return;
        }
        // Equal sizes need no scaling, only the normal size and the sub-tab weight.
        if (normalTextSize == selectTextSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            setSubTabLayoutWeight(textView);
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

        final float[] values = computeTextSizes(textView, normalTextSize, selectTextSize);
        // Fraction 1 for selected and 0 for unselected reuses the animation math for a still
        // state.
        setTextSizeSelectPercent(textView, values[1], values[0], isSelect ? 1 : 0);
        textView.setTextColor(getTabTextColors());
    }

    public void startTextColorAnimation(View textView, boolean selectTab) {
        animateTextColor(textView, selectTab, animationDuration);
    }

    public void startTextScaleAnimation(View textView, boolean selectTab) {
        animateTextScaleSelect(textView, selectTab, animationDuration);
    }

    /**
     * A positive percent returns `defValue` unchanged; a negative percent moves toward `minValue`.
     * With min 4 and default 8, -0.5 gives 6 and -1 gives 4.
     */
    public float interpolateByOffset(float minValue, float defValue, double percent) {
        double lerpTemp = percent;
        if (percent > 0) {
            lerpTemp = 0;
        }
        return defValue + (float) ((defValue - minValue) * lerpTemp);
    }

    /**
     * Landscape returns the landscape height and every other orientation the portrait height;
     * either may be -1 when unset.
     */
    public int getHeightForOrientation(int orientaion) {
        return orientaion == Configuration.ORIENTATION_LANDSCAPE ? landscapeHeight : defaultHeight;
    }

    /**
     * Builds the custom view for a tab according to move type and button style. Only the button
     * branch adds the tab to the layout itself; every branch ends by reapplying the indicator
     * offset.
     */
    public void addTabItem(Tab tab, CharSequence _text, boolean needAnimate) {
        resetEmbedState(needAnimate);
        if (moveType == 0) {
            TextView _mainTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.torviria_vtablayout_move_continuous_tab_item, tab.view, false);
            if (!legacyMode) {
                disableFLayout(context, _mainTextView);
            }
            _mainTextView.setText(_text);
            _mainTextView.setLayoutDirection(getLayoutDirection());
            setTextWeightAndFontScaleLevel(_mainTextView);
            // The tab added while the layout is still empty starts in the selected style; with
            // animation it plays the short 25 ms scale.
            boolean selectTab = getTabCount() == 0;
            updateTabTextStyle(_mainTextView, selectTab);
            if (selectTab && needAnimate) {
                // Non-collapsing type 10 on newer ROMs sets the bottom title padding before the
                // first animated tab.
                if (VersionUtils.isRom16OrLater(context) && !collapsingEnabled && tabLayoutType == 10) {
                    setTabPaddingBottom(DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_title_bottom_padding_rom16_0));
                }
                animateTextScaleSelect(_mainTextView, true, defaultAnimDuration);
            }
            tab.setCustomView(_mainTextView);
            firstTabAdded = true;
            addTabSelectionListener(tabSelectionListener);
        } else if (!buttonStyle) {
            VTabItemStartOverImpl _tabView = (VTabItemStartOverImpl) LayoutInflater.from(context).inflate(R.layout.torviria_vtablayout_start_over_tab_item, tab.view, false);
            _tabView.setLayoutDirection(getLayoutDirection());
            _tabView.setTabLayoutAmbientLightId(ambientLightId);
            // One callback is shared by all start-over items, so creating it once is enough.
            if (null == startOverCallback) {
                startOverCallback = new com.torviria.widget.tabs.internal.StartOverCallback() {
                    @Override
                    public void onStartOverEffect(VTabItemStartOverImpl tab) {
                        applyStartOverEffect(tab);
                    }
                };
            }
            _tabView.setStartOverEffectCallback(startOverCallback);
            _tabView.setInnerBorderEffectColors(innerBorderColors);
            _tabView.setText(_text);
            TextView mainTextViewCreate = _tabView.getTextView();
            setTextWeightAndFontScaleLevel(mainTextViewCreate);
            _tabView.setIndicatorColor(indicatorColorT);

            if (!this.collapsingEnabled && VersionUtils.isRom16OrLater(context) &&
                    this.tabLayoutType == 10) {
                _tabView.setCollapsingTabLayout(this.collapsingEnabled);
            }
            //这里需要设置默认的大小
            _tabView.setTextSizes(normalTextSize, selectTextSize);
            _tabView.setAnimType(this.animationType);
            _tabView.setTabLayoutArea(this.tabArea);
            tab.setCustomView(_tabView);
            indicatorViews.add(_tabView);
        } else {
            TabIndicator indicator = TabItemFactory.createTabItem(context, tab);
            indicator.setText(_text);
            indicator.setTabLayoutArea(tabArea);
            // A button item is added as selected only when it is the first tab, and all button
            // items are refreshed afterwards.
            addTabAt(tab.setCustomView((View) indicator), getTabCount() == 0);
            indicatorViews.add(indicator);
            TabItemFactory.updateButtonItems(this);
        }
        setIndicatorOffsetY(indicatorOffsetY);
    }

    public void addTabWithText(Tab tab, String text) {
        addTabItem(tab, text, true);
    }

    /**
     * Joins every tab text with a trailing space, for example "A B " for two tabs; an empty layout
     * gives an empty string.
     */
    public String getAllTabText() {
        int count = getTabCount();
        StringBuilder sbuild = new StringBuilder();
        if (count < 0) {
            return sbuild.toString();
        }
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            sbuild.append(tab.getText());
            sbuild.append(" ");
        }
        return sbuild.toString();
    }


    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    @Override
    public int getTabLayoutType() {
        return tabLayoutType;
    }

    /**
     * Scrolls the last tab into view and, after 10 ms, moves accessibility focus to it; an empty
     * layout or a missing tab view does nothing.
     */
    void requestEndFocus() {
        final int index = this.getTabCount() - 1;
        if (index < 0) {
            return;
        }
        //间接实现最后一个tab聚焦
        final Tab tab = this.getTabAt(index);
        final TabView tabView = tab != null ? tab.view : null;
        if (tabView == null) return;
        scrollToTabPosition(index);
        tabView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }, 10);
        VLogUtils.debug("vtablayout_6.1.0.1", "requestEndFocus()");
    }

    public void setCoordinatorOffsetChanged(float offset) {
        updateCollapsingOffset(offset, true);
    }

    /**
     * Drives collapsing from an offset where 0 is expanded and -1 fully collapsed: text sizes,
     * indicator height and indicator radius are interpolated and applied. Ignored when collapsing
     * is off.
     */
    public void updateCollapsingOffset(float offset, boolean isRelayout) {
        coordinatorOffsetChanged = isRelayout;
        if (!collapsingEnabled) {
            VLogUtils.debug("vtablayout_6.1.0.1", "setCoordinatorOffsetChanged vCollapsingTabLayout = false");
            return;
        }
        //字号渐变
        final float yBar = -1f;


        float selectSize = lerpVarOverStartEnd(this.textSelectSize, this.textMinSize, offset, false);
        float normalSize = lerpVarOverStartEnd(this.textNormalSize, this.textMinSize, offset, false);
        float indicatorHeight = interpolateByOffset(collapseIndicatorHeight, expandIndicatorHeight, offset);
        float dividerRadius = interpolateByOffset(this.dividerPaintRadius, this.dividerPaintRadius2, offset);
        // At exactly -1 the flag is set while sizes are applied, so `animateTextScale` keeps the
        // scaling path even when both sizes are equal; it is cleared again right after.
        if (offset == yBar) {
            collapsingInProgress = true;
        }
        setTextSizesPercent(normalSize, selectSize);
        setIndicatorHeight((int) indicatorHeight);
        // A negative radius leaves the renderer's radius unchanged.
        if (this.dividerPaintRadius >= 0) {
            indicatorRenderer.setSelectedIndicatorRadius(dividerRadius);
        }
        collapsingInProgress = false;
    }


    /**
     * Out-of-range positions are ignored. With announcing, or for the first tab, the tab is
     * selected now; otherwise only the scroll position and scale are applied after the next layout
     * pass, and the other tabs get the unselected style at once.
     */
    public void selectTab(final int position, final boolean needAccessibilityAnnounce) {
        final int tabCount = getTabCount();

        if (position < 0 || position >= tabCount) {
            return;
        }
        final Tab tab = this.getTabAt(position);
        if (tab != null) {
            if (needAccessibilityAnnounce || position == 0) {
                selectTabItem(tab);
                resetEmbedState(true);
                if (position == 0) {
                    // The first tab replays its color and scale at zero duration after layout,
                    // once its sizes are known.
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Each layout listener removes itself first so it runs once, and does
                            // nothing if the tabs changed before the layout.
                            if (tab != getTabAt(position)) {
                                return;
                            }
                            animateTextColor(tab.getCustomView(), true, 0);
                            animateTextScaleSelect(tab.getCustomView(), true, 0);
                        }
                    });
                }
            } else {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (tab != getTabAt(position)) {
                            return;
                        }
                        setScrollPosition(position, 0, false, false);
                        if (tab.getCustomView() != null) {
                            animateTextScale(tab.getCustomView(), true, 0, position);
                        }
                        resetEmbedState(true);
                    }
                });
            }
        }
        if (!needAccessibilityAnnounce) {
            deselectOtherTabs(position);
        }
    }

    /**
     * Move type 0 stores the sizes and reapplies each tab's scale at zero duration, stopping at
     * the first missing tab; other move types pass the sizes to each item view.
     */
    public void setTextSizesPercent(float normalTextSize, float selectTextSize) {
        if (moveType == 0) {
            this.normalTextSize = normalTextSize;
            this.selectTextSize = selectTextSize;
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Tab tab = getTabAt(i);
                if (tab == null) return;
                animateTextScaleSelect(tab.getCustomView(), i == getSelectedTabPosition(), 0);
            }
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setTextSizes(normalTextSize, selectTextSize);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Effects are set up once on first attach, before sizes are recomputed for the current
        // insets and orientation.
        initEffect();
        updateTabLayoutSize();

        requestLayoutFix();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cutout info is refreshed before the mode checks below; freeform windows also refresh
        // system colors on every change.
        displayInfo = DisplayCutoutUtils.getCutoutInfo(context);
        if (isFreeformMode(context)) {
            updateSystemColor();
        }
        int newUiModeNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // On a night mode change, unless blur updates are skipped, blur is reapplied and colors
        // reloaded; type 12 returns early and so skips the orientation handling below.
        if (uiModeNight != newUiModeNight) {
            uiModeNight = newUiModeNight;
            if (!skipBlurUpdate) {
                setBlurEnable(blurEnabled);
                if (tabLayoutType == 12) {
                    updateSystemColor();
                    return;
                } else {
                    if (!globalThemeEnabled) {
                        selectTextColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_select_color_rom13_0);
                        normalTextColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_normal_color_rom13_0);
                        if (legacyMode) {
                            updateSystemColor();
                        } else {
                            setTabItemColors(createColorStateList(normalTextColor, selectTextColor));
                        }

                    }
                }
            }
            onUiModeChanged(uiModeNight);
            updateDividerColor();
        }
        // The selected tab is restyled after the next layout of its view, when positions and sizes
        // have settled.
        if (orientation != newConfig.orientation ||
                isScreenLayoutChanged(newConfig) || isFreeformMode(context)) {
            Tab tab = getTabAt(getSelectedTabPosition());
            if (tab != null) {
                TabView tabView = tab.view;
                if (tabView != null) {
                    tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (isFreeformMode(context)) {
                                updateTabPosition(getSelectedTabPosition());
                                updateTabLayoutSize();
                            } else {
                                setScrollPosition(getSelectedTabPosition(), 0F, false, false);
                            }
                            if (!VersionUtils.isVosRom() && !buttonStyle && moveType != 1
                                    || tabLayoutType == 10 && moveType != 1) {
                                VTabLayout.this.updateTabTextStyle(tabView.getTextView(), true);
                            }
                        }
                    });
                }
            }
            // Orientation is stored here, after the check above, so the size update reads the new
            // value.
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                updateTabLayoutSize();
            }
            // Cutout mode 4 installs the insets listener and mode 8 removes it.
            if (displayInfo != null) {
                if (displayInfo.mode == 4) {
                    setWindowInsetListener(this);
                } else if (displayInfo.mode == 8) {
                    setOnApplyWindowInsetsListener(null);
                }
            }
            if (!buttonStyle && moveType != 1 && tabLayoutType == 11) {
                this.requestLayoutFix();
            }
        }

    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The divider is a strip `dividerHeight` tall at the bottom edge; with height 144 and
        // divider 2 it spans 142 to 144. It is skipped before setup, when nonpositive, or when
        // taller than the view.
        if (!dividerDrawn || dividerHeight <= 0 || !effectInitialized || dividerHeight > getHeight()) {
            return;
        }
        c.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (tabLayoutType == 12) {
            if (touchHelper.shouldIntercept(event)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Segment layouts route touches to the touch helper; other layouts scroll only when
        // enabled, and an exception from the base handler counts as consumed.
        if (tabLayoutType == 12) {
            touchHelper.handleTouch(event);
        } else {
            if (scrollEnabled) {
                try {
                    return super.onTouchEvent(event);
                } catch (java.lang.Exception e) {
                    return true;
                }
            }
        }
        return true;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colors are refreshed each time the view or its window becomes visible, so theme changes
        // made while hidden are picked up.
        if (visibility == View.VISIBLE) {
            updateSystemColor();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            updateSystemColor();
            updateFillet();
        }
    }

    @Override
    protected void applyTabEllipsize() {
        // Runs once per change of tabs (addTabAt clears the flag). Tabs that carry their own
        // ellipsize setting are left as they are.
        if (this.ellipsizeApplied) {
            return;
        }
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = this.getTabAt(i);
            if (tab != null && !tab.hasCustomEllipsize()) {
                setTextViewEllipsize(tab);
            }
        }
        ellipsizeApplied = true;
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        indicatorViews.clear();
    }

    /**
     * Move type 0 updates the base duration, other types push it to each item; both keep the value
     * for text animations.
     */
    public void setAnimationDuration(int duration) {
        if (moveType == 0) {
            animationDurationDefault = duration;
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setAnimationDuration(duration);
            }
        }
        this.animationDuration = duration;
    }

    /**
     * Existing items get the type now; items added later take the stored value in `addTabItem`.
     */
    public void setAnimationType(int animation_type) {
        if (moveType != 0) {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setAnimType(animation_type);
                indicator.setTabLayoutArea(tabArea);
            }
        }
        this.animationType = animation_type;
    }

    public void setBackgroundColorResId(int resid) {
        // The resource is always stored, but with global theme or blur on it is applied later by
        // the blur callback rather than painted now.
        backgroundColorRes = resid;
        if (globalThemeEnabled || blurEnabled) {
            if (VLogUtils.debugEnabled) {
                VLogUtils.debug("vtablayout_6.1.0.1", "setBackgroundColorResId mIsBlurEnable:" + blurEnabled + " mIsGlobalTheme:" + globalThemeEnabled);
            }
        } else {
            updateBackgroundDrawableColor(DeviceUtils.getColor(context, resid));
        }
    }

    public void setBlurEnable(boolean blurEnable) {
        blurEnabled = blurEnable;
        // The callback reports whether blur supplied its own background drawable; only when it did
        // not, and no global theme is on, is the solid background color painted.
        BlurUtils.updateBlur(this, 2, false, blurEnable, globalThemeEnabled, false, 1, new BlurCallback() {
            @Override
            public void onBlurResult(boolean isContainBackDrawable) {
                needShowBackground = !isContainBackDrawable;
                if (!isContainBackDrawable && !globalThemeEnabled) {
                    updateBackgroundDrawableColor(DeviceUtils.getColor(context, backgroundColorRes));
                }
            }
        });
    }

    public void setCardStyle(boolean cardStyle) {
        if (VLogUtils.debugEnabled) {
            VLogUtils.debug("vtablayout_6.1.0.1", "setCardStyle:" + cardStyle + " mNeedShowBackground:" + needShowBackground);
        }
        // Ignored while blur supplies the background or when the value does not change; card style
        // needs ROM 15 or `supportsCardStyle`.
        if (needShowBackground && this.cardStyle != cardStyle) {
            this.cardStyle = cardStyle;
            cardStyleActive = cardStyle && (VersionUtils.getRomVersion(context) >= 15.0F ||
                    VersionUtils.supportsCardStyle(context));
            backgroundColorRes = cardStyleActive ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
            setBackgroundColorResId(backgroundColorRes);
        }
    }


    /**
     * Stored right away but applied only after effects are initialised and the view is attached.
     */
    public void setDividerAlpha(float fromAlpha) {
        dividerAlpha = fromAlpha;
        useCardDividerColor = false;
        applyDividerAlpha();
    }

    public void setDividerHeight(float mDividerHeight) {
        // Takes effect on the next draw; this setter does not invalidate.
        this.dividerHeight = mDividerHeight;
    }

    public void setEmbedToolBar(boolean embedToolbar) {
        embedToolBar = embedToolbar;
        // Embedding turns off blur and clears the background, leaving a fading edge.
        if (embedToolbar) {
            setBlurEnable(false);
            setBackground(null);
            setFadingEdgeLength(DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_4_tab_padding_landscape));
        }
    }

    public void setEmbedToolBarMarginStart(int marginLeft) {
        embedMarginStart = marginLeft;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Stops at the first missing tab; disabling also blocks scroll touches and dims the layout
        // to 0.4 at night or 0.3 by day.
        int size = getTabCount();
        for (int i = 0; i < size; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) return;
            tab.view.setEnabled(enable);
        }
        this.scrollEnabled = enable;
        if (VThemeIconUtils.isNightMode(context)) {
            this.setAlpha(enable ? 1f : 0.4f);
        } else {
            this.setAlpha(enable ? 1f : 0.3f);
        }
    }

    public void setFollowNightSystemColor(boolean isFollow) {
        // Only button-style items with move type 1 receive this setting.
        if (moveType == 1 && buttonStyle) {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setFollowNightSystemColor(isFollow);
            }
        }
    }

    public void setFollowSystemBackgroundColor(boolean isFollow) {
        if (isFollow != followSystemBackground) {
            followSystemBackground = isFollow;
            updateSystemColor();
        }
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            if (moveType == 1) {
                for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                    indicator.setFollowSystemColor(followSystemColor);
                }
            }
            updateSystemColor();
        }
    }

    public void setFollowSystemFillet(boolean enable) {
        if (fillet != enable) {
            fillet = enable;
            updateFillet();
        }
    }

    /**
     * Type 12 keeps its fixed sizes. Otherwise the dp defaults are capped at the new level and
     * converted to pixels; tabs already built are not restyled here.
     */
    public void setFontScaleLevel(int level) {
        if (tabLayoutType == 12) {
            return;
        }
        fontScaleLevel = level;
        selectTextSize = FontSizeLimitUtils.getLimitedSize(context, selectTextSizeDefault, fontScaleLevel);
        normalTextSize = FontSizeLimitUtils.getLimitedSize(context, normalTextSizeDefault, fontScaleLevel);
        selectTextSize = DensityUtils.dp2px(context, selectTextSize);
        normalTextSize = DensityUtils.dp2px(context, normalTextSize);
    }

    public void setIndicatorColor(int customIndicatorColor) {
        indicatorColorDefault = customIndicatorColor;
        applyIndicatorColor(customIndicatorColor);
    }

    /**
     * Move type 0 sets the shared selected indicator; other move types set each item's own
     * indicator.
     */
    public void setIndicatorHeight(int height) {
        if (moveType == 0) {
            setSelectedTabIndicatorHeight(height);
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setIndicatorHeight(height);
            }
        }
    }

    public void setIndicatorOffsetY(int indicatorOffsetY) {
        if (moveType == 0) {
            indicatorOffsetYBase = indicatorOffsetY;
            requestLayout();
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setIndicatorOffsetY(indicatorOffsetY);
            }
        }
    }

    @Override
    public void setLayoutDirection(int layoutDirection) {
        // Each tab gets the new direction too, so its content follows the layout.
        super.setLayoutDirection(layoutDirection);
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = this.getTabAt(i);
            if (tab != null) {
                tab.setLayoutDirection(layoutDirection);
            }
        }
    }

    @Override
    public void setLightEffectEnable(boolean lightEffectEnable) {
        // Before the newer ROMs the light effect is not applied.
        if (!VersionUtils.isRom16OrLater(context)) {
            return;
        }
        if (moveType == 0) {
            super.setLightEffectEnable(lightEffectEnable);
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setLightEffectEnable(lightEffectEnable);
            }
        }
    }

    /**
     * Switching to 1 removes the shared indicator and bottom padding and gives each tab a
     * start-over item; switching away returns the text from each item to its tab and drops the
     * item. Same value is a no-op.
     */
    public void setMoveType(int move_type) {
        if (moveType == move_type) {
            return;
        }
        moveType = move_type;
        int tabCount = getTabCount();
        if (moveType == 1) {
            setIndicatorHeight(0);
            int paddingBottom = 0;
            setTabPaddingBottom(paddingBottom);
            for (int i = 0; i < tabCount; i++) {
                Tab tab = this.getTabAt(i);
                if (tab != null) {
                    VTabItemStartOverImpl frameLayout = (VTabItemStartOverImpl) LayoutInflater.from(context).inflate(R.layout.torviria_vtablayout_start_over_tab_item, null);
                    frameLayout.setLayoutDirection(getLayoutDirection());
                    frameLayout.setText(tab.getText());
                    frameLayout.setAnimType(animationType);
                    frameLayout.setTabLayoutArea(this.tabArea);
                    tab.setCustomView(frameLayout);
                    indicatorViews.add(frameLayout);
                }
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                Tab tab = this.getTabAt(i);
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view instanceof VTabItemStartOverImpl) {
                        VTabItemStartOverImpl indicator = (VTabItemStartOverImpl) view;
                        tab.setText(indicator.getTextView().getText());
                        tab.setCustomView(null);
                        indicatorViews.remove(indicator);
                    }
                }
            }
        }
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setSegmentBackgroundDrawableResId(int resid) {
        segmentBackColorRes = resid;
    }

    public void setSelectTab(int position) {
        selectTab(position, true);
    }

    public void setTabFollowSystemColor(boolean isFollow) {
        if (this.tabFollowSystemColor != isFollow) {
            tabFollowSystemColor = isFollow;
            updateSystemColor();
        }
    }

    public void setTabItemColors(ColorStateList selectionItemTextColor) {
        if (moveType == 0) {
            setTabTextColors(selectionItemTextColor);
        } else {
            for (TabIndicator indicator : (List<TabIndicator>) indicatorViews) {
                indicator.setColors(selectionItemTextColor);
            }
        }
        // The stored colors are read back from the list so later color animations start and end on
        // the same colors; missing states fall back to the default resources.
        selectTextColor = selectionItemTextColor.getColorForState(HorizontalScrollView.ENABLED_SELECTED_STATE_SET, ContextCompat.getColor(context, R.color.torviria_vtablayout_item_select_color_rom13_0));
        normalTextColor = selectionItemTextColor.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, ContextCompat.getColor(context, R.color.torviria_vtablayout_item_normal_color_rom13_0));
    }

    @Override
    public void setTabLayoutPaddingEnd(int rightPx) {
        super.setTabLayoutPaddingEnd(rightPx);
    }

    /**
     * Caps font scale on newer ROMs, sets the normal size for non-button type 11, and picks a
     * weight by type and OS family, with pads of type 10 always at 600.
     */
    public void setTextWeightAndFontScaleLevel(TextView textView) {
        if (textView == null) {
            VLogUtils.error("vtablayout_6.1.0.1", "textView is null");
            return;
        }

        if (VersionUtils.isRom16OrLater(context)) {
            FontSizeLimitUtils.limitTextSize(context, textView, fontScaleLevel);
        }
        // Button-style items of type 11 on ROM 14 and later use the pad cap.
        if (VersionUtils.getRomVersion(context) >= 14.0F && tabLayoutType == 11
                && isButtonStyle(textView)) {
            FontSizeLimitUtils.limitTextSize(context, textView, fontScaleLevelPad);
        }
        if (tabLayoutType == 11 && !buttonStyle) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }
        if (tabLayoutType == 10) {
            if (VersionUtils.isVosRom()) {
                if (VDeviceUtils.isPad()) {
                    TextWeightUtils.setTextWeight(textView, 600);
                } else {
                    TextWeightUtils.setTextWeight(textView, tabTextWeight);
                }
            } else {
                TextWeightUtils.setTextWeight70(textView);
            }
        }
        if (tabLayoutType == 11) {
            if (VersionUtils.isVosRom()) {
                TextWeightUtils.setTextWeight(textView, tabTextWeight);
            } else {
                TextWeightUtils.setTextWeight55(textView);
            }
        }
        if (tabLayoutType == 12) {
            if (VersionUtils.isVosRom()) {
                TextWeightUtils.setTextWeight(textView, 500);
            } else {
                TextWeightUtils.setTextWeight55(textView);
            }
        }
    }

    public void setUnSelectTabFollowSystemColor(boolean isFollow) {
        if (unSelectTabFollowSystemColor != isFollow) {
            unSelectTabFollowSystemColor = isFollow;
            updateSystemColor();
        }
    }
}
