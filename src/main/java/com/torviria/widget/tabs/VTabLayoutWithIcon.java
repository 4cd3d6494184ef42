/*
 * A RelativeLayout that builds a VTabLayout in code and places a row of up to three icon buttons
 * at its end, aligned to the tab layout's bottom edge. It owns the shared background, which is
 * either a blur effect or a solid color on a LayerDrawable layer, and it draws a divider strip
 * along its own bottom edge. The constructor calls initView only when attrs is non-null, and the
 * setters expect initView to have created tabLayout and the icons. Collapse progress scales the
 * icons between two widths. A UI mode change re-tints visible icons from stored resource ids and
 * tag maps. Two accessibility delegates share lastHoverTime so that focus can be passed from a tab
 * to the tab layout's end.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VectorDrawableUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import blurmove.BlurMoveProvider;
import blurstate.BlurState;
import hover.effect.HoverEffectController;
import hover.scene.SingleHoverScene;
import material.BlurCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements BlurMoveProvider so that a blur host can collect the tab views and icons, together
 * with their on-screen positions in dp, for its move effect.
 */
public class VTabLayoutWithIcon extends RelativeLayout implements BlurMoveProvider {
    private HoverEffectController hoverEffect;
    /**
     * The value 10 selects the branch in updateIconSizes and initView that uses separate expand
     * and collapse icon widths and a wrap-content tab width. Any other value uses one sub-icon
     * width for both sizes. initView overwrites this field with the tab layout's type.
     */
    protected int tabLayoutType = 10;
    /**
     * The context returned by ResMapManager.byRomVer. Every resource lookup in this class goes
     * through it rather than getContext().
     */
    private Context context;
    /**
     * Its color is set only in updateDividerPaint. Until setDividerAlpha runs, onDraw paints with
     * the Paint default, which is opaque black.
     */
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VTabLayout tabLayout;
    private int backgroundColorResId;
    private int backgroundDrawableResId;
    private int dividerColorResId;
    private int firstIconPaddingEnd;
    private int firstIconPaddingEndLandscape;
    private int firstIconResId;
    private int secondIconResId;
    private int thirdIconResId;
    private int iconFillColor;
    /**
     * The divider thickness in pixels. onDraw skips the strip when this is zero or less, or when
     * it is greater than the view's height.
     */
    private float dividerHeight = 0;
    private boolean isVosStyle;
    private boolean isCompatMode = false;
    private int orientation;
    private int lastUiMode;
    // 是否绘制底部分割线
    private boolean isShowDivider = true;
    private LinearLayout iconContainer;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private int iconPaddingStartEnd;
    private int iconPaddingStartEndLandscape;
    /**
     * The starting value comes from device blur support and the system blur setting. initView
     * applies it, onConfigurationChanged applies it again on a UI mode change, and while it is
     * true setBackgroundColorResId stores the id without painting.
     */
    private boolean blurEnabled = BlurUtils.isBlurSupported(getContext()) && BlurUtils.isSystemBlurEnabled();
    private boolean isCardStyle = false;
    private int tabPaddingStartEnd;
    /**
     * Expand and collapse widths in pixels, set by updateIconSizes. updateIconScale maps collapse
     * progress into this range. The expand width is also the layout width of every icon.
     */
    private float expandIconWidth;
    private float collapseIconWidth;
    private int titlePaddingStartEnd;
    private boolean isEmbedToolBar = false;
    /**
     * Keys are path names inside an icon's vector drawable. applyIconDrawable overwrites every
     * value with the current fill color before tinting, so the stored values always hold the last
     * color applied.
     */
    private HashMap firstIconTags = new HashMap<>();
    private HashMap secondIconTags = new HashMap<>();
    private HashMap thirdIconTags = new HashMap<>();
    private final StringBuilder stringBuilder = new StringBuilder();
    /**
     * Read from the tab layout in initView. When false, setCoordinatorOffsetChanged does nothing.
     */
    private boolean isCollapsingTabLayout;
    BlurState blurState = new BlurState();

    public VTabLayoutWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a non-null attrs triggers initView. A caller that passes null must call initView itself
     * before using any setter that touches tabLayout or the icons, or those setters throw a
     * NullPointerException.
     */
    public VTabLayoutWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = ResMapManager.byRomVer(context);
        isCompatMode = GlobalThemeUtils.isApplyGlobalTheme(this.context);
        isVosStyle = VersionUtils.isVos();
        int tabLayoutStyle = R.style.Vigour_Widget_VTabLayout_Title;
        if (attrs != null) {
            // The style is read from the plain XML "style" attribute with no namespace. When that
            // attribute is absent, the Title style is used.
            tabLayoutStyle = attrs.getAttributeResourceValue(null, "style", tabLayoutStyle);
            initView(tabLayoutStyle);
        }
    }

    /**
     * Linear interpolation clamped to the closed range [start, end] when start is not greater than
     * end. Example: start 40 and end 56 with factor 0.5 gives 48. Factor 1.5 gives 64, which is
     * clamped to 56. Factor -0.2 gives 36.8, which is clamped to 40.
     */
    private float interpolate(float start, float end, double factor) {
        float value = (float) ((end - start) * factor) + start;
        // 确保值在 start 和 end 之间 (闭区间)
        if (value < start)
            return start;
        if (value > end)
            return end;
        return value;
    }


    /**
     * Passes the call to RelativeLayout unchanged.
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Records the time at which an icon loses accessibility focus, and resets the time to 0 when
     * an icon gains focus. installTabAccessibility reads this timestamp to detect focus that has
     * just moved from an icon to a tab.
     */
    private void installHoverTimer(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    lastHoverTime = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    lastHoverTime = 0;
                }
            }
        });
    }


    /**
     * When a tab child gains accessibility focus within 20 ms of an icon losing it,
     * requestEndFocus2 is called on the tab layout. The original event is still dispatched,
     * because the super result is returned unchanged.
     */
    private void installTabAccessibility(VTabLayout tabLayout) {
        tabLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean result = super.onRequestSendAccessibilityEvent(host, child, event);
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                    // Example: an icon's focus clears at 1000 ms and a tab gains focus at 1012 ms,
                    // so the gap is 12 and the redirect runs. When lastHoverTime is 0, the gap
                    // equals the full uptime and no redirect occurs. The reset means only the
                    // first focus event after a clear is compared.
                    long gap = SystemClock.elapsedRealtime() - lastHoverTime;
                    lastHoverTime = 0;
                    if (gap < 20) {
                        tabLayout.requestEndFocus2();
                    }
                    if (TorviRiaLog.DEBUG) {
                        TorviRiaLog.i("VTabLayoutWithIcon", "onRequestSendAccessibilityEvent(), time gap:" + gap);
                    }
                }
                return result;
            }
        });
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    /**
     * Must run after tabLayoutType is read from the tab layout, as it is in initView. Otherwise
     * the default type 10 chooses the widths.
     */
    private void updateIconSizes() {
        if (tabLayoutType != 10) {
            expandIconWidth = DeviceUtils.getDimension(context,
                    R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
            collapseIconWidth = DeviceUtils.getDimension(context,
                    R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
        } else {
            expandIconWidth = DeviceUtils.getDimension(context,
                    (isVosStyle ?
                            R.dimen.torviria_vtablayout_expand_icon_width_vos7_0
                            : R.dimen.torviria_vtablayout_expand_icon_width_rom16_0));
            collapseIconWidth = DeviceUtils.getDimension(context,
                    (isVosStyle ?
                            R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0
                            : R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0));
        }
    }

    /**
     * Uses the system display density, not the context's density, and rounds to the nearest dp.
     * Example: 96 px at density 3 gives 32 dp.
     */
    private int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns early when the divider is hidden. Otherwise it makes sure the background is a
     * LayerDrawable, reusing the current one or loading backgroundDrawableResId, which must be a
     * layer-list for the cast to succeed. mDividerColor appears only in the log. The paint color
     * is recomputed from dividerColorResId.
     */
    private void updateDivider(float alpha, int mDividerColor) {
        if (!isShowDivider) {
            TorviRiaLog.d("VTabLayoutWithIcon", "isShowDivider is false");
            return;
        }
        Drawable mBackgroundDrawable = getBackground();
        LayerDrawable mLayerDrawable = null;
        if (mBackgroundDrawable instanceof LayerDrawable) {
            mLayerDrawable = (LayerDrawable) mBackgroundDrawable;
        } else {
            mLayerDrawable = (LayerDrawable) DeviceUtils.getDrawable(context, backgroundDrawableResId);
        }
        setBackground(mLayerDrawable);

        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.d("VTabLayoutWithIcon", "setDividerAlpha:" + alpha + " dividerColor:" + Integer.toHexString(ViewUtils.withAlpha(mDividerColor, alpha))
                    + " mDividerHeight:" + dividerHeight);
        }
        updateDividerPaint(alpha);
    }

    /**
     * Appends the view and its x and y screen location, converted to dp, to three parallel lists.
     * Each call adds one entry to every list, so the lists stay index-aligned.
     */
    private void collectViews(View view, List enableList, List moveDistanceXList, List moveDistanceYList) {
        VCollectionUtils.addItem(enableList, view);

        int[] location = ViewUtils.getViewLocation(view);
        int distanceX = DensityUtils.px2dp(context, location[0]);
        int distanceY = DensityUtils.px2dp(context, location[1]);
        VCollectionUtils.addItem(moveDistanceXList, distanceX);
        VCollectionUtils.addItem(moveDistanceYList, distanceY);
    }

    /**
     * Loads a fresh drawable on every call. In the rom16 style with a non-empty tag map, every tag
     * is set to iconFillColor and the tagged paths are tinted. Otherwise the drawable is shown as
     * loaded. The map is changed in place.
     */
    private void applyIconDrawable(int drawableResId, HashMap tags, int iconFillColor, ImageView imageView) {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        if (VersionUtils.isRom16Style(context)) {
            if (tags.size() > 0) {
                for (String key : (Set<String>) tags.keySet()) {
                    tags.put(key, iconFillColor);
                }
                drawable = VectorDrawableUtils.tintPaths(drawable, tags);
            }
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Does nothing for a null view. Scale is applied uniformly to both axes around the given
     * pivot.
     */
    private void setIconPivotAndScale(ImageView imageView, float pivotX, float pivotY, float scale) {
        if (imageView != null) {
            imageView.setPivotX(pivotX);
            imageView.setPivotY(pivotY);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
    }

    /**
     * Only the first icon's size sets the pivot. The scale comes from the interpolated width
     * divided by the expand width. The same pivot and scale are applied to all three icons, which
     * share one layout size from initView.
     */
    private void updateIconScale(double scrollProgress) {
        if (firstIcon == null) {
            TorviRiaLog.e("IconAnimation", "ImageView is null. Aborting update.");
            return;
        }
        int targetMaxSize = (int) interpolate(collapseIconWidth, expandIconWidth, scrollProgress);

        Drawable drawable = firstIcon.getDrawable();
        if (drawable == null) {
            TorviRiaLog.warn("VTabLayoutWithIcon", "Drawable is null. Cannot update icon.");
            return;
        }

        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size.
        // In that case the code falls back to the view's laid-out size, which is 0 before the
        // first layout.
        int baseWidth = drawable.getIntrinsicWidth();
        int baseHeight = drawable.getIntrinsicHeight();
        if (baseWidth <= 0 || baseHeight <= 0) {
            // 如果 Drawable 没有固有尺寸（比如是 ShapeDrawable），
            // 则需要使用 View 本身的测量或设定的尺寸。
            baseWidth = firstIcon.getWidth();
            baseHeight = firstIcon.getHeight();

            if (TorviRiaLog.DEBUG)
                TorviRiaLog.d("VTabLayoutWithIcon", "Intrinsic dimensions invalid, using view dimensions: " + baseWidth + "x" + baseHeight);
            // 如果 View 尺寸也无效（比如初次布局前），则无法计算，直接返回
            if (baseWidth <= 0 || baseHeight <= 0) {
                TorviRiaLog.e("VTabLayoutWithIcon", "Both intrinsic and view dimensions are invalid. Aborting update.");
                return;
            }
        }
        // Example: collapse 40, expand 56, progress 0.5 gives a target of 48, so the scale is 48 /
        // 56 ≈ 0.857. Progress 1 gives 1.0 and progress 0 gives about 0.714. The base size affects
        // only the pivot, not the scale.
        float scaleFactor = targetMaxSize / expandIconWidth;
        float pivotX = baseWidth / 2f;
        float pivotY = baseHeight / 2f;

        // 应用缩放和设置 Pivot
        setIconPivotAndScale(firstIcon, pivotX, pivotY, scaleFactor);
        setIconPivotAndScale(secondIcon, pivotX, pivotY, scaleFactor);
        setIconPivotAndScale(thirdIcon, pivotX, pivotY, scaleFactor);
        if (TorviRiaLog.DEBUG)
            TorviRiaLog.d("VTabLayoutWithIcon", "Scaling: BaseW=" + baseWidth + ", TargetW=" + targetMaxSize + ", Scale=" + scaleFactor);
    }

    public ImageView getFirstIconView() {
        return firstIcon;
    }

    public ImageView getSecondIconView() {
        return secondIcon;
    }

    public ImageView getThirdIconView() {
        return thirdIcon;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public View getMaskView() {
        return null;
    }

    public VTabLayout getVTabLayout() {
        return tabLayout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * The tab layout is built and configured first, because the flags, type, card style, tab
     * height and padding are read from it. Its own background, background color and blur are
     * switched off so that this container owns the background. The START_OF rule is added to
     * titleParam after the tab layout is added with it. Since the child keeps that same params
     * object, the rule applies at the next layout.
     */
    public void initView(int resid) {
        orientation = context.getResources().getConfiguration().orientation;
        tabLayout = new VTabLayout(context, null, 0, resid);
        tabLayout.setId(R.id.vigour_tabLayout);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        tabLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewUtils.bindHostView(tabLayout, this);
        isCollapsingTabLayout = tabLayout.isCollapsingTabLayout();
        tabLayoutType = tabLayout.getTabLayoutType();

        if (TorviRiaLog.DEBUG) {
            TorviRiaLog.d("VTabLayoutWithIcon", "initView isCollapsingTabLayout:" + isCollapsingTabLayout + ", mTabLayoutType:" + tabLayoutType);
        }
        LayoutParams titleParam = null;
        if (tabLayoutType == 10) {
            titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        tabLayout.setBackgroundColorResId(0);
        tabLayout.setFollowSystemBackgroundColor(false);
        tabLayout.setBlurEnable(false);
        tabLayout.setBackground(null);
        // The drawable that updateDivider and updateBackgroundColor fall back to whenever the
        // current background is not a LayerDrawable.
        backgroundDrawableResId = VersionUtils.isVos5()
                ? R.drawable.torviria_vtablayout_background_solid_vos5_0
                : R.drawable.torviria_vtablayout_background_solid_rom13_0;

        // The isVos check wins over the pad check. Any other device uses the rom13_5 height.
        int dividerHeightResId = R.dimen.torviria_vtablayout_divider_height_rom13_5;
        if (VersionUtils.isVos()) {
            dividerHeightResId = R.dimen.torviria_vtablayout_divider_height_vos5_0;
        } else if (VDeviceUtils.isPad()) {
            dividerHeightResId = R.dimen.torviria_vtablayout_divider_height_pad_rom15_0;
        }
        dividerHeight = DeviceUtils.getDimensionPixelSize(context, dividerHeightResId);
        int colorResId = R.color.torviria_vtablayout_divider_color_rom13_0;
        // In compat (global theme) mode, the divider color may be resolved to a global theme
        // identifier instead of the local color.
        dividerColorResId = GlobalThemeUtils.getGlobalIdentifier(context, colorResId, isCompatMode, "vigour_tmbsel_text_color_light", "color", "vivo");
        addView(tabLayout, titleParam);
        lastUiMode = context.getResources().getConfiguration().uiMode;
        isCardStyle = tabLayout.isCardStyle();
        backgroundColorResId = isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0
                : R.color.torviria_vtablayout_bg_color_rom13_0;
        //tabHeight
        int iconHeight = DensityUtils.dp2px(tabLayout.getTabHeight(orientation)) + tabLayout.getPaddingTop() + tabLayout.getPaddingBottom();
        //tabPadding
        titlePaddingStartEnd = DeviceUtils.getDimensionPixelSize(context,
                VersionUtils.isVos() ?
                        R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0
                        : R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        tabPaddingStartEnd = titlePaddingStartEnd;
        //iconPadding
        iconPaddingStartEnd = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        iconPaddingStartEndLandscape = iconPaddingStartEnd;
        //IconSize
        updateIconSizes();
        firstIconPaddingEnd = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_first_icon_padding_end);
        firstIconPaddingEndLandscape = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);

        // LinearLayout
        iconContainer = new LinearLayout(context);
        // The container stays hidden until updateIconContainer finds at least one visible icon.
        iconContainer.setVisibility(GONE);
        iconContainer.setId(R.id.right_linear_layout);
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconHeight);
        // Pads use the landscape end padding. The title padding is then subtracted because the tab
        // layout already adds it. Example: 24 − 16 = 8 px. The result is negative if the title
        // padding is the larger value.
        linearLayoutParams.rightMargin = VDeviceUtils.isPad() ? firstIconPaddingEndLandscape : firstIconPaddingEnd;
        linearLayoutParams.rightMargin -= titlePaddingStartEnd;
        // Bottom gravity in the rom16 style keeps the icons on the tab baseline area. Other styles
        // center them vertically.
        iconContainer.setGravity(VersionUtils.isRom16Style(context) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        titleParam.addRule(RelativeLayout.START_OF, iconContainer.getId());
        iconFillColor = DeviceUtils.getColor(context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);

        // firstIcon
        firstIcon = new ImageView(context);
        ViewUtils.prepareImageView(firstIcon);
        firstIcon.setScaleType(ImageView.ScaleType.CENTER);
        firstIcon.setId(R.id.vigour_first_icon);
        firstIcon.setVisibility(GONE);
        // All three icons share the expand width truncated to an int. In the rom16 style with type
        // 10, the icon height switches to the coordinator main height.
        int realIconWidth = (int) expandIconWidth;
        if (VersionUtils.isRom16Style(context) && tabLayoutType == 10) {
            iconHeight = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }
        LayoutParams params0 = new LayoutParams(realIconWidth, iconHeight);
        firstIcon.setMaxWidth(iconHeight);


        // secondIcon
        secondIcon = new ImageView(context);
        ViewUtils.prepareImageView(secondIcon);
        secondIcon.setId(R.id.vigour_second_icon);
        secondIcon.setScaleType(ImageView.ScaleType.CENTER);
        secondIcon.setVisibility(GONE);

        LayoutParams params1 = new LayoutParams(realIconWidth, iconHeight);

        // thirdIcon
        thirdIcon = new ImageView(context);
        ViewUtils.prepareImageView(thirdIcon);
        thirdIcon.setId(R.id.vigour_third_icon);
        thirdIcon.setScaleType(ImageView.ScaleType.CENTER);
        thirdIcon.setVisibility(GONE);

        LayoutParams params2 = new LayoutParams(realIconWidth, iconHeight);
        // The icons are added as third, second, then first. In this horizontal row the first icon
        // therefore sits at the end, next to the parent's end edge.
        iconContainer.addView(thirdIcon, params2);
        iconContainer.addView(secondIcon, params1);
        iconContainer.addView(firstIcon, params0);
        ViewUtils.bindHostView(iconContainer, this);
        firstIcon.setFocusable(true);
        secondIcon.setFocusable(true);
        thirdIcon.setFocusable(true);
        // The container is pinned to the parent's end and to the tab layout's bottom, so the tab
        // layout and the icons share one bottom line.
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        linearLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vigour_tabLayout);
        addView(iconContainer, linearLayoutParams);
        // The icon delegates write lastHoverTime and the tab delegate reads it. Both must be
        // installed for the focus redirect to work.
        installHoverTimer(firstIcon);
        installHoverTimer(secondIcon);
        installHoverTimer(thirdIcon);
        installTabAccessibility(tabLayout);
        // Passes whatever controller the field holds at this point. setHoverEffect pushes a later
        // controller into the tab layout again.
        tabLayout.setHoverEffect(hoverEffect);
        // Applies the initial blur state. If blur ends up off, the callback paints the solid
        // background color.
        setBlurEnable(blurEnabled);
    }

    public void setFirstIcon(int drawableResId, String contentDescription) {
        setFirstIcon(drawableResId, contentDescription, null);
    }

    /**
     * Shows the icon first, which also shows the container. It then stores the resource id so
     * onConfigurationChanged can re-tint it. Tag names add to the map across calls and are never
     * removed. The empty click listener replaces any listener set earlier, so setFirstIconListener
     * must be called after this method.
     */
    public void setFirstIcon(int drawableResId, String contentDescription, String[] tagNames) {
        setFirstIconVisible(VISIBLE);
        firstIconResId = drawableResId;
        if (tagNames != null) {
            for (int i = 0; i < tagNames.length; i++) {
                firstIconTags.put(tagNames[i], iconFillColor);
            }
        }
        applyIconDrawable(drawableResId, firstIconTags, iconFillColor, firstIcon);
        firstIcon.setContentDescription(contentDescription);
        firstIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未设置 OnTabButtonClickListener，点击不做处理
            }
        });
    }

    /**
     * On a UI mode change, it applies blur again, reloads the fill color, and re-tints each
     * visible icon that has a nonzero stored resource id. It applies embed-toolbar mode again
     * because the blur callback may have restored a background. lastUiMode is updated last, so
     * each mode change runs this work once.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
        if (lastUiMode != newConfig.uiMode) {
            setBlurEnable(blurEnabled);
            iconFillColor = DeviceUtils.getColor(context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            if (firstIcon != null && firstIcon.getVisibility() == VISIBLE) {
                if (firstIconResId != 0) {
                    applyIconDrawable(firstIconResId, firstIconTags, iconFillColor, firstIcon);
                }
            }
            if (secondIcon != null && secondIcon.getVisibility() == VISIBLE) {
                if (secondIconResId != 0) {
                    applyIconDrawable(secondIconResId, secondIconTags, iconFillColor, secondIcon);
                }
            }
            if (thirdIcon != null && thirdIcon.getVisibility() == VISIBLE) {
                if (thirdIconResId != 0) {
                    applyIconDrawable(thirdIconResId, thirdIconTags, iconFillColor, thirdIcon);
                }
            }
            if (isEmbedToolBar) {
                setEmbedToolBar(true);
            }
            lastUiMode = newConfig.uiMode;
        }
    }

    /**
     * Draws the divider as a full-width rectangle at the bottom. Example: a height of 150 with a
     * divider of 2 fills y from 148 to 150.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowDivider) {
            return;
        }
        //当分割线高度小于等于0时，不绘制分割线；当分割线高度大于父view高度时，不绘制分割线
        if (dividerHeight <= 0 || dividerHeight > getHeight()) {
            return;
        }
        canvas.drawRect(0, getHeight() - dividerHeight,
                getWidth(), getHeight(), dividerPaint);
    }

    /**
     * Changes the color of the layer with id vtablayout_background_drawable in place. That layer
     * must be a GradientDrawable. A reused background is modified rather than replaced, so the new
     * color persists.
     */
    private void updateBackgroundColor(int colord) {
        if (TorviRiaLog.DEBUG)
            TorviRiaLog.d("VTabLayoutWithIcon", "updateBackgroundDrawableColor: #" + Integer.toHexString(colord));
        LayerDrawable mLayerDrawable = null;
        Drawable mBackgroundDrawable = getBackground();
        if (mBackgroundDrawable instanceof LayerDrawable) {
            mLayerDrawable = (LayerDrawable) mBackgroundDrawable;
        } else {
            mLayerDrawable = (LayerDrawable) DeviceUtils.getDrawable(context, backgroundDrawableResId);
        }
        GradientDrawable drawable = (GradientDrawable) mLayerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        drawable.setColor(colord);
        setBackground(mLayerDrawable);
    }

    /**
     * Always stores the id, because the blur callback paints it later when blur turns off. The id
     * is applied at once only when neither compat mode nor blur is active.
     */
    public void setBackgroundColorResId(int resid) {
        backgroundColorResId = resid;
        if (isCompatMode || blurEnabled) {
            return;
        }
        int color = DeviceUtils.getColor(context, resid);
        if (TorviRiaLog.DEBUG)
            TorviRiaLog.d("VTabLayoutWithIcon", "setBackgroundColorResId color: #" + Integer.toHexString(color));
        updateBackgroundColor(color);
    }

    /**
     * Adds each tab view that exists, then the three icons, then the default entries for the given
     * view. needTransformBlurView must be a VTabLayoutWithIcon, or the cast throws a
     * ClassCastException.
     */
    @Override
    public void collectMoveViews(List enableList, List moveDistanceXList, List moveDistanceYList, View needTransformBlurView) {
        VTabLayoutWithIcon blurView = (VTabLayoutWithIcon) needTransformBlurView;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            VTabLayoutInternal.TabView tabView = tabLayout.getTabAt(i).view;
            if (tabView != null) {
                collectViews(tabView, enableList, moveDistanceXList, moveDistanceYList);
            }
        }

        collectViews(firstIcon, enableList, moveDistanceXList, moveDistanceYList);
        collectViews(secondIcon, enableList, moveDistanceXList, moveDistanceYList);
        collectViews(thirdIcon, enableList, moveDistanceXList, moveDistanceYList);

        BlurMoveProvider.Defaults.collect(enableList, moveDistanceXList, moveDistanceYList, blurView);
    }

    /**
     * The same alpha drives both the blur and the divider paint, so they fade together.
     */
    public void setBlurAlpha(float alpha) {
        BlurUtils.applyBlurAlpha(this, alpha);
        setDividerAlpha(alpha);
    }

    /**
     * The stored flag is read again on UI mode changes. When the blur helper reports blur as off
     * outside compat mode, the callback restores the solid color from backgroundColorResId.
     */
    public void setBlurEnable(boolean enable) {
        blurEnabled = enable;
        // 调用全局工具类方法，统一处理背景模糊相关逻辑
        BlurUtils.setBlurEffect(this,
                2,
                false,
                enable,  // 外部传入的enable参数
                isCompatMode,
                false,
                1,
                new BlurCallback() {
                    @Override
                    public void onBlurResult(boolean enableParam) {
                        // 背景状态回调
                        if (!enableParam && !isCompatMode) {
                            updateBackgroundColor(DeviceUtils.getColor(context, backgroundColorResId));
                        }
                    }
                }
        );
    }

    /**
     * Alias for setBlurEnable.
     */
    public void setBlurEnabled(boolean enable) {
        setBlurEnable(enable);
    }

    /**
     * The tab layout decides whether card style ends up active. The background id is then derived
     * again from that result and applied, which replaces any id set earlier through
     * setBackgroundColorResId.
     */
    public void setCardStyle(boolean enabled) {
        if (TorviRiaLog.DEBUG)
            TorviRiaLog.d("VTabLayoutWithIcon", "setCardStyle:" + enabled);
        tabLayout.setCardStyle(enabled);
        isCardStyle = tabLayout.isCardStyle();
        backgroundColorResId = isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0
                : R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(backgroundColorResId);
    }

    /**
     * Progress is expected in 0..1. It goes to the tab layout and to the icon scaling. Values
     * outside that range are clamped only in the icon scaling.
     */
    public void setCoordinatorOffsetChanged(float progress) {
        if (!isCollapsingTabLayout) {
            TorviRiaLog.d("VTabLayoutWithIcon", "setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }
        if (tabLayout != null) {
            tabLayout.updateCollapsingOffset(progress, false);
            updateIconScale(progress);
        }
    }

    /**
     * The resolved color is used only in updateDivider's log. updateDividerPaint resolves the
     * color again itself.
     */
    public void setDividerAlpha(float alpha) {
        updateDivider(alpha, DeviceUtils.getColor(context, dividerColorResId));
    }

    /**
     * Only stores the value. The new height appears at the next draw.
     */
    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * The alpha is combined with the divider color through ViewUtils.withAlpha. invalidate
     * triggers onDraw so the strip is painted again.
     */
    private void updateDividerPaint(float alpha) {
        if (context == null) {
            return;
        }
        int color = DeviceUtils.getColor(context, dividerColorResId);
        dividerPaint.setColor(ViewUtils.withAlpha(color, alpha));
        invalidate();
    }

    /**
     * Passing true turns blur off, clears the background and sets the container's end margin to 0.
     * Passing false only clears the flag and tells the tab layout. Blur, background and margin are
     * not restored. Either value sets the tab layout's divider alpha to 0.
     */
    public void setEmbedToolBar(boolean isEmbedToolBar) {
        this.isEmbedToolBar = isEmbedToolBar;
        if (isEmbedToolBar) {
            setBlurEnable(false);
            setBackground(null);
            if (iconContainer != null) {
                // LayoutParams here is RelativeLayout.LayoutParams, which is a MarginLayoutParams.
                MarginLayoutParams params = (LayoutParams) iconContainer.getLayoutParams();
                if (params != null) {
                    params.setMarginEnd(0);
                    iconContainer.setLayoutParams(params);
                }
            }
        }
        if (tabLayout != null) {
            tabLayout.setEmbedToolBar(isEmbedToolBar);
            tabLayout.setDividerAlpha(0);
        }
    }

    /**
     * Replaces the empty listener installed by setFirstIcon. Calling setFirstIcon again replaces
     * this listener.
     */
    public void setFirstIconListener(OnClickListener listener) {
        firstIcon.setOnClickListener(listener);
    }

    /**
     * Returns early when the visibility is unchanged. Otherwise it refreshes the hover effect and
     * shows or hides the container to match.
     */
    public void setFirstIconVisible(int visibility) {
        if (firstIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(firstIcon, visibility);
        updateIconHover(firstIcon);
        updateIconContainer();
    }

    /**
     * May be called before or after initView. The tab layout receives the controller only if it
     * already exists.
     */
    public void setHoverEffect(HoverEffectController hoverEffectController) {
        this.hoverEffect = hoverEffectController;
        if (this.tabLayout != null) {
            this.tabLayout.setHoverEffect(hoverEffectController);
        }
        updateIconHover(firstIcon);
        updateIconHover(secondIcon);
        updateIconHover(thirdIcon);
    }

    /**
     * Clears the group-root flag before assigning the group id.
     */
    public void setMaterialGroupId(int groupId) {
        BlurUtils.setMaterialGroupRoot(this, false);
        BlurUtils.setMaterialGroupId(this, groupId);
    }

    public void setOnTabButtonClickListener(OnTabButtonClickListener l) {

    }

    public interface OnTabButtonClickListener {

    }

    public void setSecondIconListener(OnClickListener listener) {
        secondIcon.setOnClickListener(listener);
    }

    public void setSecondIconVisible(int visibility) {
        if (secondIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(secondIcon, visibility);
        updateIconHover(secondIcon);
        updateIconContainer();
    }

    /**
     * Keeps the start, top and end padding and changes only the bottom.
     */
    public void setTabLayoutPaddingBottom(int newBottom) {
        tabLayout.setPadding(
                tabLayout.getPaddingStart(),
                tabLayout.getPaddingTop(),
                tabLayout.getPaddingEnd(),
                newBottom);
    }

    /**
     * Keeps the start, end and bottom padding and changes only the top.
     */
    public void setTabLayoutPaddingTop(int newTop) {
        tabLayout.setPadding(
                tabLayout.getPaddingStart(),
                newTop,
                tabLayout.getPaddingEnd(),
                tabLayout.getPaddingBottom());
    }

    public void setThirdIconIconListener(OnClickListener listener) {
        thirdIcon.setOnClickListener(listener);
    }

    public void setThirdIconVisible(int visibility) {
        if (thirdIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(thirdIcon, visibility);
        updateIconHover(thirdIcon);;
        updateIconContainer();
    }

    /**
     * Runs only on pads with a controller. The size comes from the measured width and height,
     * falling back to positive layout-param values. It is converted to dp and reduced to a square
     * using the smaller side. Example: 144×168 px at density 3 gives 48×56 dp, so the side is 48.
     * The method returns before layout when neither source gives a size.
     */
    private void updateIconHover(View icon) {
        if (!VDeviceUtils.isPad()) {
            return;
        }
        View view = icon;
        if (hoverEffect != null && view != null) {
            if(view.getVisibility() == VISIBLE) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int width = view.getWidth();
                if (width < 1) {
                    if (params.width > 0) {
                        width = params.width;
                    }
                }
                int height = view.getHeight();
                if (height < 1) {
                    if (params.height > 0) {
                        height = params.height;
                    }
                }
                int dpWidth = pxToDp(width);
                int dpHeight = pxToDp(height);
                if (dpWidth < 1 || dpHeight < 1) {
                    return;
                }
                int effectWidth = Math.min(dpWidth, dpHeight);
                int effectHeight = effectWidth;
                hoverEffect.onPointerEnter(view, new SingleHoverScene(), effectWidth, effectHeight, 8);
            } else {
                hoverEffect.onHoverViewAdded(view);
            }
            hoverEffect.onViewDetached(view);
        }
    }

    /**
     * Shows the container when at least one icon is visible and hides it with GONE otherwise.
     */
    private void updateIconContainer() {
        boolean isFirstVisible = ViewUtils.isVisible(firstIcon);
        boolean isSecondVisible = ViewUtils.isVisible(secondIcon);
        boolean isThirdVisible = ViewUtils.isVisible(thirdIcon);
        if(isFirstVisible || isSecondVisible || isThirdVisible) {
            ViewUtils.setVisibilityIfChanged(iconContainer, VISIBLE);
        }else {
            ViewUtils.setVisibilityIfChanged(iconContainer, GONE);
        }
    }

    /**
     * A value of 0 means no icon has recently lost accessibility focus. It is set by
     * installHoverTimer's delegates and read and cleared by installTabAccessibility's delegate.
     */
    private long lastHoverTime = 0;

}
