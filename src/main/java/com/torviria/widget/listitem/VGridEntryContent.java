/*
 * Builds the content of a grid-style list entry: a title, plus an optional subtitle, icon, delete
 * icon and function button. Child views are created lazily, the first time a setter needs them,
 * and each is added with default grid layout parameters. The constructor reads XML attributes and
 * feeds them through the same public setters. A VClickDrawable background is kept in
 * selectorDrawable, and the color resource ids stored in fillColor and strokeColor are resolved
 * again in onConfigurationChanged. Most entry points return immediately when isVersionSupported is
 * false, so on those versions this class changes nothing.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.AutoTextSizeUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;

import java.util.Locale;

/**
 * Grid entry content view whose selector background, corner radius and text styling follow the
 * system theme, the locale and the fillet settings.
 */
public class VGridEntryContent extends VGridEntryContentBaseLayout {
    /**
     * 圆角半径尺寸
     */
    private float cornerRadius;

    /**
     * 选择器drawable
     */
    private VClickDrawable selectorDrawable;

    /**
     * 填充颜色
     */
    private int fillColor = 0;

    /**
     * 描边颜色
     */
    private int strokeColor = 0;

    /**
     * 标题与副标题同时显示时标题的底部padding
     */
    private int subtitlePadding = 0;

    /**
     * 语言
     */
    private String currentLanguage;

    /**
     * 是否可选中
     */
    private boolean selectable = true;

    public VGridEntryContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridEntryContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridEntryContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Bottom padding that refreshTitleLayout gives the title only while both the title and the
        // subtitle are visible.
        this.subtitlePadding = DeviceUtils.getDimen(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        // Language at construction time; onConfigurationChanged compares against it to decide
        // whether text sizes must be recomputed.
        currentLanguage = Locale.getDefault().getLanguage();

        // Attributes are applied in order, so a selector color given in XML is applied after the
        // default selector and recolors it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VGridEntry, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VGridEntry_icon)) {
            int mIconRes = a.getResourceId(R.styleable.VGridEntry_icon, 0);
            setIcon(DeviceUtils.getDrawable(this.context, mIconRes));
        }
        if (a.hasValue(R.styleable.VGridEntry_icon_size)) {
            // The size is read as a plain integer in dp and is ignored unless it is positive;
            // setIconSize converts it to pixels.
            int iconSize = a.getInt(R.styleable.VGridEntry_icon_size, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (a.hasValue(R.styleable.VGridEntry_title)) {
            setTitle(a.getText(R.styleable.VGridEntry_title));
        }
        if (a.hasValue(R.styleable.VGridEntry_subtitle)) {
            setSubtitle(a.getText(R.styleable.VGridEntry_subtitle));
        }

        if (a.hasValue(R.styleable.VGridEntry_showItemSelector)) {
            // The flag is stored before showDefaultSelector runs, because that method reads it to
            // choose between a click drawable and no background.
            selectable = a.getBoolean(R.styleable.VGridEntry_showItemSelector, false);
            if (selectable) {
                showDefaultSelector();
            }
        }
        if (a.hasValue(R.styleable.VGridEntry_showItemSelectorColor)) {
            int selectorColor = a.getColor(R.styleable.VGridEntry_showItemSelectorColor, -1);
            showItemSelectorWithColor(selectorColor);
        }
        if (a.hasValue(R.styleable.VGridEntry_vlistitem_card_style)) {
            int entry_card_style = a.getInt(R.styleable.VGridEntry_vlistitem_card_style, 0);
            // Card style 0 leaves the divider alone; any other style hides the divider and is
            // passed to setCardStyle.
            if (entry_card_style != 0){
                showDivider = false;
                setCardStyle(entry_card_style);
            }
        }
        if (a.hasValue(R.styleable.VGridEntry_isNativeId)) {
            // When set, setNativeId gives the title and summary the platform ids
            // android.R.id.title and android.R.id.summary.
            ignoreConfigLighting = a.getBoolean(R.styleable.VGridEntry_isNativeId, false);
            if (ignoreConfigLighting) {
                setNativeId(true);
            }
        }
        if (a.hasValue(R.styleable.VGridEntry_showDelete)) {
            boolean  showDeleteIcon = a.getBoolean(R.styleable.VGridEntry_showDelete, false);
            setDeleteViewVisible(showDeleteIcon);
        }
        if (a.hasValue(R.styleable.VGridEntry_function_title)) {
            CharSequence functionTitle = a.getText(R.styleable.VGridEntry_function_title);
            setFunctionButtonTitle(functionTitle);
        }
        // The TypedArray must be recycled once, after every attribute has been read.
        a.recycle();
    }

    @Override
    protected void initContentViews() {
        if (!isVersionSupported(context)) {
            return;
        }
        // cornerRadius, clickDrawableAlpha and clickAlphaBase all start at the card corner
        // dimension; updateCardRadius pushes a new radius into the click drawable only while
        // clickAlphaBase still equals cornerRadius.
        this.cornerRadius = DeviceUtils.getDimen(context, R.dimen.torviria_vlistitem_card_style_corner);
        this.clickDrawableAlpha = cornerRadius;
        this.clickAlphaBase = cornerRadius;

        // Only the title is created eagerly; the icon, subtitle, delete view and function button
        // wait until a setter needs them.
        addTitleView();
    }

    @Override
    protected void ensureIconView() {
        if (!isVersionSupported(context)) {
            return;
        }
        // The view starts GONE and only becomes visible once setIcon receives a non-null drawable
        // or setCustomIconView replaces it.
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            iconView.setVisibility(View.GONE);
            // Views added after the entry has been disabled would otherwise appear enabled, so
            // they copy the disabled state here.
            if (!isEnabled()) {
                setViewEnabledState(iconView, isEnabled());
            }

            GridLayoutParams layoutParams = generateDefaultLayoutParams();
            addView(iconView, layoutParams);
        }
    }

    /**
     * This layout has no badge, so the hook creates nothing.
     */
    @Override
    protected void ensureBadgeView() {

    }

    /**
     * No navigation icon exists in this layout; setNaviIcon and setNaviIconSize are likewise
     * no-ops.
     */
    @Override
    protected void ensureNaviIconView() {

    }

    @Override
    protected void ensureSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new ClickableSpanTextView(context);
            subtitleView.setId(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(subtitleView, false);
            }
            // The subtitle is 12sp on ROM 14 and later and 10sp before, two points smaller than
            // the title's 14sp or 12sp.
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectionUtils.isRom14Plus() ? 12 : 10);
            // The color resource passes through GlobalThemeUtils, which may swap in a
            // theme-provided color when the global theme is enabled.
            subtitleColorRes = GlobalThemeUtils.resolveResource(context, R.color.torviria_vlistitem_subtitle_color_rom13_0, isGlobalThemeEnabled, "vigour_preference_summary_ex_text_color", "color", "vivo");
            subtitleView.setTextColor(DeviceUtils.getColor(context, subtitleColorRes));
            AutoTextSizeUtils.setAutoTextSize(context, subtitleView, 4.5f);
            if (ReflectionUtils.isRom14Plus()) {
                TextWeightUtils.setTextWeight(subtitleView, 400);
            } else {
                TextWeightUtils.setTextWeight55(subtitleView);
            }
            subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            subtitleView.setTextDirection(TEXT_DIRECTION_LOCALE);

            GridLayoutParams layoutParams = generateDefaultLayoutParams();
            addView(subtitleView, layoutParams);
        }
    }

    /**
     * No summary view is created by this layout.
     */
    @Override
    protected void ensureSummaryView() {

    }

    private void addTitleView() {
        if (titleView == null) {
            titleView = new ClickableSpanTextView(context);
            // The title takes the platform id when native ids were requested through the attribute
            // or are enabled for the context; otherwise it keeps the local R.id.title.
            if (ignoreConfigLighting || isNativeIdEnabled(context)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(titleView, false);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectionUtils.isRom14Plus() ? 14 : 12);
            titleColorRes = R.color.torviria_vlistitem_content_title_color_rom13_0;
            // Pad layouts and F-layout measuring use the ROM 14 title color instead of the ROM 13
            // default.
            if (VListBase.isPadLayout || VListBase.useFLayoutMeasure) {
                titleColorRes = R.color.torviria_vlistitem_content_title_color_rom14_0;
            }
            titleColorRes = GlobalThemeUtils.resolveResource(context, titleColorRes, isGlobalThemeEnabled, "vigour_text_color_primary_light", "color", "vivo");
            titleView.setTextColor(DeviceUtils.getColor(context, titleColorRes));
            AutoTextSizeUtils.setAutoTextSize(context, titleView, 4.5f);
            if (ReflectionUtils.isRom14Plus()) {
                TextWeightUtils.setTextWeight(titleView, 500);
            } else {
                TextWeightUtils.setTextWeight60(titleView);
            }
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(TEXT_DIRECTION_LOCALE);

            GridLayoutParams layoutParams = generateDefaultLayoutParams();
            addView(titleView, layoutParams);
        }
    }

    @Override
    protected void refreshTitleLayout() {
        if (!isVersionSupported(context)) {
            return;
        }
        if (TorviRiaLog.debug) {
            TorviRiaLog.debug("vlistitem_6.1.0.1","updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + subtitleView);
        }
        // Both views must be visible for the tighter spacing; a hidden subtitle, or no subtitle at
        // all, restores font padding and zero padding.
        if (titleView != null && subtitleView != null) {
            boolean allShow = titleView.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE;
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1","updateTitlePosition " + titleView.getText() + " allShow");
            }
            if (allShow) {
                // Dropping the font padding and adding subtitlePadding below the title swaps the
                // font's built-in spacing for a fixed gap above the subtitle.
                titleView.setIncludeFontPadding(false);
                titleView.setPadding(0, 0, 0, subtitlePadding);
            } else {
                titleView.setIncludeFontPadding(true);
                titleView.setPadding(0, 0, 0, 0);
            }
        } else if (titleView != null) {
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isVersionSupported(context)) {
            return;
        }
        // Only a change to VISIBLE refreshes state, so theme or fillet changes made while the
        // entry was hidden are picked up when it reappears.
        if (visibility == View.VISIBLE) {
            updateCardRadius();
            applyDynamicColor();
            // The selected state is pushed into the drawable again only when it is still the
            // current background and the entry is selectable.
            if (this.isSelected() && getBackground() != null && selectorDrawable != null && selectable) {
                selectorDrawable.setSelected(this.isSelected());
            }
        }
    }

    @Override
    public void showDefaultSelector() {
        if (!isVersionSupported(context)) {
            return;
        }
        if (selectable) {
            // A color of -1 makes showItemSelectorWithColor build a default-colored
            // VClickDrawable.
            showItemSelectorWithColor(-1);
        } else {
            setBackground(null);
        }
    }

    @Override
    public void applySelector(int fillCorl, int strokeCorl, boolean selectable) {
        if (!isVersionSupported(context)) {
            return;
        }
        // Both arguments are color resource ids, resolved with getColor below and kept so
        // onConfigurationChanged can resolve them again for the new configuration.
        this.fillColor = fillCorl;
        this.strokeColor = strokeCorl;
        int fillColorValue = DeviceUtils.getColor(context, fillColor);
        int strokeColorValue = DeviceUtils.getColor(context, strokeColor);
        // Making the view clickable and creating the drawable happen only once; later calls only
        // update the card style of the existing drawable.
        if (this.selectorDrawable == null) {
            setClickable(true);
            this.selectorDrawable = new VClickDrawable(context, cardStyle, selectable);
        } else {
            this.selectorDrawable.setCardStyle(cardStyle);
        }
        if (!isGlobalThemeEnabled) {
            // Custom colors apply only with the global theme disabled, and only when at least one
            // resolved color is nonzero; otherwise the drawable keeps its own colors.
            if (fillColorValue != 0 || strokeColorValue != 0) {
                this.selectorDrawable.setFillColor(ColorStateList.valueOf(fillColorValue));
                this.selectorDrawable.setStrokeColor(ColorStateList.valueOf(strokeColorValue));
            }
        }
        this.selectorDrawable.setSelectable(selectable);
        setBackground(this.selectorDrawable);
    }

    @Override
    public void resetSelector() {
        if (!isVersionSupported(context)) {
            return;
        }
        // Passing -1 for both ids rebuilds the selector with the current selectable flag and
        // whatever -1 resolves to.
        applySelectorColors(-1, -1);
    }

    @Override
    public void applySelectorColors(int fillColor, int strokeColor) {
        if (!isVersionSupported(context)) {
            return;
        }
        // Keeps the current selectable flag, so only the colors change.
        applySelector(fillColor, strokeColor, selectable);
    }

    public void applySymbolIcon(int sizeDp, int tintColor) {
        if (!isVersionSupported(context)) {
            return;
        }
        ensureIconView();
        // The dp size is converted to pixels before being passed to ViewUtils.setLayoutSizeDp
        // together with the tint; for example, 24dp at density 3 gives 72.
        int sizePx = DeviceUtils.dpToPx(sizeDp);
        ViewUtils.setLayoutSizeDp(iconView, sizePx, sizePx, tintColor);
        ViewUtils.setScaleTypeSafe(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On unsupported versions the change is passed to legacyPresenter and none of the logic
        // below runs.
        if (!isVersionSupported(context)) {
            legacyPresenter.onConfigurationChanged(newConfig);
            return;
        }
        // configDirty is consumed here so the colors are refreshed once per dirty mark, and the
        // refresh is skipped while isUpdatingConfig is set.
        if (configDirty) {
            configDirty = false;
            if (!isUpdatingConfig) {
                if (selectorDrawable != null) {
                    int xmlFillColor = DeviceUtils.getColor(context, fillColor);
                    int xmlStrokeColor = DeviceUtils.getColor(context, strokeColor);
                    // Stored colors that both resolve to 0, or an enabled global theme, mean no
                    // explicit colors; only then, and only with the global theme off, card styles
                    // supported and a nonzero card style, do the SelectorColors defaults apply.
                    if (isGlobalThemeEnabled || (xmlFillColor == 0 && xmlStrokeColor == 0)) {
                        if (!isGlobalThemeEnabled && VListBase.isCardStyleSupported(context) && cardStyle != 0) {
                            this.selectorDrawable.setFillColor(ColorStateList.valueOf(DeviceUtils.getColor(context, SelectorColors.fillColorRes())));
                            this.selectorDrawable.setStrokeColor(ColorStateList.valueOf(DeviceUtils.getColor(context, SelectorColors.strokeColorRes())));
                        }
                    } else {
                        this.selectorDrawable.setFillColor(ColorStateList.valueOf(xmlFillColor));
                        this.selectorDrawable.setStrokeColor(ColorStateList.valueOf(xmlStrokeColor));
                    }
                    // The drawable is re-themed and set as the background again even when no
                    // colors changed, so it picks up the new configuration.
                    this.selectorDrawable.applyTheme(context);
                    setBackground(this.selectorDrawable);
                }
                if (showDivider) {
                    dividerPaint.setColor(DeviceUtils.getColor(context, dividerColorRes));
                }
            }
        }

        // Text sizes are recomputed only when the language is non-empty and differs from the one
        // recorded last, and then that language is recorded.
        String newLanguage = newConfig.locale.getLanguage();
        if (VStringUtils.isNonEmpty(newLanguage) && !newLanguage.equals(currentLanguage)) {
            currentLanguage = newLanguage;
            AutoTextSizeUtils.setAutoTextSize(context, titleView, 4.5f);
            AutoTextSizeUtils.setAutoTextSize(context, subtitleView, 4.5f);
            AutoTextSizeUtils.setAutoTextSize(context, summaryView, 4.5F);
        }
    }

    private void setAutoTextChange(TextView textView) {
        if (textView != null) {
            // Posting defers the measurement until the view has been laid out and has a final text
            // size.
            textView.post(() -> applyAutoTextScale(textView));
        }
    }

    private void applyAutoTextScale(TextView textView) {
        float fontScale = DensityUtils.getFontScaledSize(context, textView.getTextSize());
        // Only factors above 1 shrink the text. For a factor of 1.3, applyTextScale receives an
        // excess of 0.3 and a factor of 1.3.
        if (fontScale <= 1) {
            return;
        }
        AutoTextSizeUtils.applyTextScale(textView, fontScale - 1, fontScale, 1, false);
    }

    @Override
    public void setCustomIconView(ImageView iconView) {
        if (!isVersionSupported(context)) {
            return;
        }
        // Making sure a default icon exists means there is always a view to remove before the
        // caller's view is added in its place.
        ensureIconView();
        if (this.iconView != null) {
            removeView(this.iconView);
            this.iconView = iconView;
            // A view without an id (-1) gets android.R.id.icon; a view that has an id keeps it.
            this.iconView.setId(this.iconView.getId() == -1 ? android.R.id.icon : this.iconView.getId());
            this.iconView.setVisibility(View.VISIBLE);
            GridLayoutParams layoutParams = generateDefaultLayoutParams();
            addView(iconView, layoutParams);
        }
    }

    /**
     * Custom widget views are not supported here, so the call does nothing.
     */
    @Override
    public void setCustomWidgetView(View widgetView) {

    }

    /**
     * The widget type has no effect in this layout.
     */
    @Override
    public void setWidgetType(int widgetType) {

    }

    /**
     * Item change events are ignored by this layout.
     */
    @Override
    public void onItemChanged(int eventType, View child) {

    }

    /**
     * Size changes need no extra handling here.
     */
    @Override
    public void onItemSizeChanged(int w, int h) {

    }

    @Override
    public ImageView getArrowView() {
        return super.getArrowView();
    }

    /**
     * Stays null until setDeleteViewVisible(true) has created the view.
     */
    public ImageView getDeleteView() {
        return deleteView;
    }

    @Override
    public TextView getSubtitleView() {
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        return super.getSummaryView();
    }

    /**
     * Returns the base layout's switch field directly; this layout never creates a switch.
     */
    @Override
    public View getSwitchView() {
        return switchView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public View getCustomWidget() {
        return super.getCustomWidget();
    }

    /**
     * The flag is stored in systemIconColorEnabled, and updateCardRadius runs only when the value
     * actually changes.
     */
    @Override
    public void setFollowFillet(boolean followFillet) {
        if (!isVersionSupported(context)) {
            return;
        }
        if (this.systemIconColorEnabled != followFillet) {
            this.systemIconColorEnabled = followFillet;
            updateCardRadius();
        }
    }

    /**
     * Not guarded by the version check, so the ids can be switched at construction time; only the
     * title and summary views are renamed.
     */
    public void setNativeId(boolean nativeIdEnabled) {
        ignoreConfigLighting = nativeIdEnabled;
        if (titleView != null) {
            titleView.setId(ignoreConfigLighting ? android.R.id.title : R.id.title);
        }
        if (summaryView != null) {
            summaryView.setId(ignoreConfigLighting ? android.R.id.summary : R.id.summary);
        }
    }

    /**
     * Half of the measured width left after the middle margin, minus the end margin. Example:
     * width 1000, middleMargin 40, marginEnd 20 gives 960 × 0.5 − 20 = 460. The value is only
     * meaningful after measuring.
     */
    public float getWidgetMaxWidth() {
        return (getMeasuredWidth() - middleMargin) * 0.5f - marginEnd;
    }

    @Override
    public void setNaviIcon(Drawable aNaviIcon) {

    }

    @Override
    public void setNaviIconSize(int size) {

    }

    @Override
    public void setIcon(Drawable iconDrawable) {
        if (!isVersionSupported(context)) {
            return;
        }
        ensureIconView();
        // A null drawable hides the icon and a non-null one shows it; the visibility is updated
        // before the drawable is set.
        ViewUtils.setVisibilityIfChanged(iconView, iconDrawable == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(iconView, iconDrawable);
    }

    @Override
    public void setIconSize(int iconSize) {
        if (!isVersionSupported(context)) {
            return;
        }
        ensureIconView();
        // The size is given in dp and the icon becomes a square of that size in pixels.
        int sizePx = DeviceUtils.dpToPx(iconSize);
        ViewUtils.setLayoutSize(iconView, sizePx, sizePx);
        ViewUtils.setScaleTypeSafe(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 根据系统圆角设置更新卡片的圆角半径
     */
    private void updateCardRadius() {
        if (!isVersionSupported(context)) {
            return;
        }
        // Nothing happens unless following the system fillet is enabled through setFollowFillet.
        if (systemIconColorEnabled) {
            int newRadius;
            // Systems that are ROM 14 or later, or on an OS version below 15, and not flagged as a
            // new system use the fixed level table; other systems ask VThemeIconUtils for a radius
            // directly.
            if ((ReflectionUtils.isRom14Plus() || VersionUtils.getOsVersion(context) < 15) && !VersionUtils.isNewSystem(context)) {
                // 圆角等级对应的dp值
                switch (VThemeIconUtils.getSystemFilletLevel()) {
                    case 0:
                        newRadius = 4;
                        break;
                    case 2:
                        newRadius = 17;
                        break;
                    case 3:
                        newRadius = 24;
                        break;
                    default:
                        newRadius = 12;
                        break;
                }
                // The table gives dp, so the result is converted to pixels; for example, level 2
                // gives 17dp, which is 51px at density 3.
                newRadius = DensityUtils.dipToPx(context, newRadius);
            } else {
                newRadius = VThemeIconUtils.getSystemFilletRadius(context, 100, systemIconColorEnabled);
            }
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1", "newRadius:" + newRadius + " mCurrentRadius:" + clickDrawableAlpha + " mCardStyle:" + cardStyle);
            }
            // clickDrawableAlpha holds the radius currently applied, so an unchanged radius does
            // no work.
            if (newRadius != clickDrawableAlpha) {
                this.clickDrawableAlpha = newRadius;
                // Card style 0 never takes the radius. Style 1 rounds all four flags, style 2 sets
                // only the top and bottom flags, and style 3 sets only the start and end flags.
                if (cardStyle != 0 && clickAlphaBase == cornerRadius) {
                    boolean isTopCorner = (cardStyle == 2 || cardStyle == 1);
                    boolean isBottomCorner = (cardStyle == 2 || cardStyle == 1);
                    boolean isStart = (cardStyle == 3 || cardStyle == 1);
                    boolean isEnd = (cardStyle == 3 || cardStyle == 1);
                    setClickDrawableParams(newRadius, isTopCorner, isBottomCorner, isStart, isEnd);
                }
            }
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (!isVersionSupported(context)) {
            return;
        }
        // An empty subtitle never creates the view; it only hides one that already exists.
        if (!TextUtils.isEmpty(subtitle)) {
            ensureSubtitleView();
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            subtitleView.setText(subtitle);
            // The title padding depends on whether the subtitle is visible, so it must be
            // recomputed after every visibility change.
            refreshTitleLayout();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!isVersionSupported(context)) {
            return;
        }
        super.setTitle(title);
    }

    public void setDeleteViewVisible(boolean visible) {
        if (!isVersionSupported(context)) {
            return;
        }
        // Hiding never creates the view; if it was never shown, the call does nothing.
        if (visible) {
            addDeleteView();
        }
        if (deleteView != null) {
            deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSymbolIconSize(int size) {
        // A tint of -1 is passed through to applySymbolIcon unchanged.
        applySymbolIcon(size, -1);
    }

    /**
     * 说明：设置功能按钮的文本，文本为空时隐藏按钮
     */
    public void setFunctionButtonTitle(CharSequence buttonText) {
        if (!isVersionSupported(context)) {
            return;
        }
        // The button is created only for non-empty text, and its visibility follows the text after
        // that.
        if (!TextUtils.isEmpty(buttonText)) {
            addFunctionButton();
        }
        if (functionButton != null) {
            functionButton.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
            functionButton.setText(buttonText);
        }
    }

    public VButton getFunctionButton() {
        return functionButton;
    }

    private void addDeleteView() {
        if (!isVersionSupported(context)) {
            return;
        }
        if (deleteView == null) {
            deleteView = new ImageView(context);
            deleteView.setId(R.id.delete);
            deleteView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(deleteView, false);
            }
            deleteView.setImageDrawable(DeviceUtils.getDrawable(context, R.drawable.torviria_vlistitem_icon_delete));
            // The delete icon is a fixed square of deleteSize pixels and uses plain ViewGroup
            // layout parameters, not the grid defaults.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(deleteSize, deleteSize);
            addView(deleteView, layoutParams);
        }
    }

    private void addFunctionButton() {
        if (!isVersionSupported(context)) {
            return;
        }
        if (functionButton == null) {
            // The button is built with the small VButton style, and the style resource comes from
            // the button module's R class.
            functionButton = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_S);
            functionButton.setId(R.id.function);
            functionButton.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(functionButton, false);
            }
            GridLayoutParams layoutParams = generateDefaultLayoutParams();
            addView(functionButton, layoutParams);
        }
    }

    public void setSelectable(boolean selectable) {
        if (!isVersionSupported(context)) {
            return;
        }
        // A real change rebuilds the selector through resetSelector, which either applies the
        // click drawable or clears the background.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            resetSelector();
        }
    }

    @Override
    public void setTitleColorResId(int colorResId) {
        if (!isVersionSupported(context)) {
            return;
        }
        super.setTitleColorResId(colorResId);
    }

    @Override
    public void setSubTitleColorResId(int colorResId) {
        if (!isVersionSupported(context)) {
            return;
        }
        super.setSubTitleColorResId(colorResId);
    }

    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        if (!isVersionSupported(context)) {
            return;
        }
        if (titleView != null) {
            // Ellipsizing needs a line limit, so the title is forced onto a single line before the
            // truncation position is set.
            titleView.setMaxLines(1);
            titleView.setEllipsize(where);
        }
    }

    public void showItemSelectorWithColor(int color) {
        if (!isVersionSupported(context)) {
            return;
        }
        // `color` is a color value, not a resource id; -1 selects the drawable's default color.
        if (selectable) {
            setClickable(true);
            if (selectorDrawable == null) {
                selectorDrawable = color == -1 ? new VClickDrawable(context) : new VClickDrawable(context, color);
            } else if (!isGlobalThemeEnabled && color != -1) {
                selectorDrawable.setFillColor(ColorStateList.valueOf(color));
            }
            // The stroke color is reset on every call, even when the fill color is kept.
            selectorDrawable.setStrokeColor(ColorStateList.valueOf(DeviceUtils.getColor(context, -1)));
            setBackground(selectorDrawable);
        } else {
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1", "showListItemSelector, but mIsSelectable is false");
            }
            // An entry that is not selectable loses its background entirely, including any earlier
            // selector.
            setBackground(null);
        }
    }
}
