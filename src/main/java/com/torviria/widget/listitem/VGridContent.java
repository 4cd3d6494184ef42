/*
 * Builds a grid-style list item from a title, an optional subtitle, an icon, an arrow and an
 * optional widget, with a press background drawn by a VClickDrawable. The constructor reads styled
 * attributes and routes each one through the public setters, which create child views on demand
 * through the add* methods. The press background lives in itemSelector, which setSelectorColor and
 * applySelector create or update; the color resource ids they store are resolved again in
 * onConfigurationChanged. The card corner radius is recomputed each time the view becomes visible.
 * Most methods return at once when isVersionSupported is false, and uiType 1 blocks the arrow and
 * every widget setter.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.TextAutoScaleUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.VClickDrawable;

import java.util.Locale;

import imageloader.ImageLoader;

/**
 * VGridContent 是宫格样式的列表项组件，由图标、标题、副标题与可选控件组成，支持卡片样式与点击背景效果。
 * <ul>
 *     <li>通过 {@link #setTitle(CharSequence)} 设置标题，{@link #setIcon(Drawable)} 设置图标；</li>
 *     <li>卡片样式通过 {@link #setCardStyle(int)} 设置，圆角可通过 {@link #setFollowFillet(boolean)} 跟随系统圆角；</li>
 *     <li>点击背景效果可通过 {@link #setSelectable(boolean)} 控制；</li>
 *     <li>系统配置变化时在 {@link #onConfigurationChanged(Configuration)} 中同步颜色与文本缩放。</li>
 * </ul>
 */
public class VGridContent extends VGridContentBaseLayout {
    /**
     * Language code cached at construction and compared in onConfigurationChanged, so text scale
     * limits are re-applied only when the language actually changes.
     */
    private String language;
    /**
     * Color resource ids stored by applySelector (0 until it runs); onConfigurationChanged
     * resolves them again so custom press colors survive a theme or night-mode change.
     */
    private int selectorStartColor = 0;
    private int selectorEndColor = 0;

    /**
     * 卡片圆角项
     */
    private float cardCornerRadius;

    /**
     * Press background, null until setSelectorColor or applySelector first runs; later calls reuse
     * and recolor the same instance rather than creating a new one.
     */
    private VClickDrawable itemSelector;

    /**
     * 标题和副标题同时显示时标题的底部间距
     */
    private int subtitlePadding = 0;

    /**
     * 是否支持交互效果(点击背景)标识
     */
    private boolean selectable = true;


    /**
     * 构造函数
     */
    public VGridContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     */
    public VGridContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造函数
     */
    public VGridContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Read once in pixels; updateTitlePosition applies it as the title's bottom padding only
        // while both title and subtitle are visible.
        this.subtitlePadding = DeviceUtils.getDimensionPx(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        this.language = Locale.getDefault().getLanguage();

        // 解析自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VGridContent, defStyleAttr, 0);

        // ui_type
        int uiTypeAttr = R.styleable.VGridContent_ui_type;
        if (typedArray.hasValue(uiTypeAttr)) {
            // uiType is read before the widget attributes below so that setWidgetType and
            // setWidgetLayout already see it and ignore widgets when it is 1.
            this.uiType = typedArray.getInt(uiTypeAttr, 1);
            updateTitleForUiType();
        }

        // icon_size 与图标资源
        int iconSizeAttr = R.styleable.VGridContent_icon_size;
        int iconResId = R.styleable.VGridContent_icon;
        // The icon is set before its size; setIcon creates the icon view, and setIconSize would
        // create it as well if no icon was given.
        if (typedArray.hasValue(iconResId)) {
            int iconResIdValue = typedArray.getResourceId(iconResId, 0);
            setIcon(DeviceUtils.getDrawable(this.context, iconResIdValue));
        }
        if (typedArray.hasValue(iconSizeAttr)) {
            int iconIdValue = typedArray.getInt(iconSizeAttr, -1);

            // -1 is the fallback when the value cannot be read; zero or negative sizes are ignored
            // and the icon keeps its default size.
            if (iconIdValue > 0) {
                setIconSize(iconIdValue);
            }
        }

        // 标题
        int titleAttr = R.styleable.VGridContent_title;
        if (typedArray.hasValue(titleAttr)) {
            setTitle(typedArray.getText(titleAttr));
        }

        // 副标题
        int subtitleAttr = R.styleable.VGridContent_subtitle;
        if (typedArray.hasValue(subtitleAttr)) {
            setSubtitle(typedArray.getText(subtitleAttr));
        }

        // 组件控件类型
        int contentWidgetAttr = R.styleable.VGridContent_contentWidgetType;
        if (typedArray.hasValue(contentWidgetAttr)) {
            int widgetType = typedArray.getInt(contentWidgetAttr, 1);

            // Type 4 means a custom layout from widgetLayout; without that attribute no widget is
            // set at all, while every other type goes straight to setWidgetType.
            if (widgetType == 4) {
                int customLayoutAttr = R.styleable.VGridContent_widgetLayout;

                if (typedArray.hasValue(customLayoutAttr)) {
                    int layoutId = typedArray.getResourceId(customLayoutAttr, 0);
                    setWidgetLayout(widgetType, layoutId);
                }
            } else {
                setWidgetType(widgetType);
            }
        }

        // 是否点击效果支持标识
        int selectorKey = R.styleable.VGridContent_showItemSelector;
        if (typedArray.hasValue(selectorKey)) {
            // Falls back to false only when the attribute is present; without it the field keeps
            // its initial true, but applyItemSelector is then not called from here.
            selectable = typedArray.getBoolean(selectorKey, false);

            if (selectable) {
                applyItemSelector();
            }
        }

        // 点击背景颜色
        int titleColorAttr = R.styleable.VGridContent_showItemSelectorColor;
        if (typedArray.hasValue(titleColorAttr)) {
            // Runs after showItemSelector, so the selectable flag read above decides whether this
            // color is used or the background is cleared; -1 is the fallback for an unreadable
            // value and selects the default drawable.
            setSelectorColor(typedArray.getColor(titleColorAttr, -1));
        }

        // listitem_card_style
        int styleAttr = R.styleable.VGridContent_vlistitem_card_style;
        if (typedArray.hasValue(styleAttr)) {
            int cardStylePx = typedArray.getInt(styleAttr, 0);
            // Style 0 means no card; any other value turns the divider off before the card style
            // is applied.
            if (cardStylePx != 0) {
                showDivider = false;
                setCardStyle(cardStylePx);
            }
        }

        //isNativeId
        if (typedArray.hasValue(R.styleable.VGridContent_isNativeId)) {
            // setNativeId is called only for true; false just leaves the flag cleared and the
            // existing ids as they are.
            nativeIdFlag = typedArray.getBoolean(R.styleable.VGridContent_isNativeId, false);
            if (nativeIdFlag) {
                setNativeId(true);
            }
        }

        // Recycled only after the last read, since the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * 根据ROM版本、大字体状态和系统圆角等级，计算并应用卡片圆角半径。
     */
    private void updateCardRadius() {
        // Returns early on unsupported versions, where the radius stays at the value set in
        // onInitLayout.
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Only recomputed while following the system fillet, a flag set through setFollowFillet.
        if (this.systemIconColorEnabled) {

            int resolveColor = 0;

            // && binds tighter than ||, so the condition is (not big font AND ROM version at least
            // 15) OR the Vos check; either way the radius comes from the system fillet query,
            // otherwise from the fillet-level table below.
            if (!ReflectionUtils.isBigFont() && VersionUtils.getRomVersion(this.context) >= 15
                    || VersionUtils.isVos(this.context)) {
                resolveColor = VThemeIconUtils.getSystemFilletRadius(this.context, 100, systemIconColorEnabled);
            } else {
                int selectorType = VThemeIconUtils.getSystemFilletLevel();

                // Level 3 gives 24dp, level 2 gives 17dp, level 0 gives 4dp and every other level,
                // 1 included, falls to 12dp; for example level 2 at density 3.0 yields about 51
                // px.
                switch (selectorType) {
                    case 3:
                        resolveColor = DensityUtils.dpToPx(this.context, 24.0f);
                        break;

                    default:
                        resolveColor = DensityUtils.dpToPx(this.context, 12.0f);
                        break;

                    case 2:
                        resolveColor = DensityUtils.dpToPx(this.context, 17.0f);
                        break;

                    case 0:
                        resolveColor = DensityUtils.dpToPx(this.context, 4.0f);
                        break;
                }
            }

            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1",
                        "newRadius:" + resolveColor + " mCurrentRadius:" + this.clickDrawableAlpha + " mCardStyle:" + this.cardStyle);
            }

            // clickDrawableAlpha holds the radius currently applied, so an unchanged result skips
            // all further work.
            if ((float) resolveColor != this.clickDrawableAlpha) {
                this.clickDrawableAlpha = (float) resolveColor;

                // Applied only for a card style and while clickAlphaBase still equals the card
                // corner dimension set in onInitLayout; style 1 sets all four flags, style 2 only
                // the first two, style 3 only the last two, any other style none.
                if (this.cardStyle != 0 && this.clickAlphaBase == this.cardCornerRadius) {
                    this.setClickDrawableParams(this.clickDrawableAlpha, this.cardStyle == 2 || this.cardStyle == 1,
                            this.cardStyle == 2 || this.cardStyle == 1,
                            this.cardStyle == 3 || this.cardStyle == 1,
                            this.cardStyle == 3 || this.cardStyle == 1);
                }
            }
        }
    }


    /**
     * 在控件布局后执行文本自动缩放
     *
     * @param test 需要缩放的文本控件
     */
    private void setAutoTextChange(TextView test) {
        if (test != null) {
            // Posted to the view's message queue so the scaling runs on the UI thread after the
            // current pass rather than at once.
            test.post(() -> autoScaleText(test));
        }
    }

    /**
     * 添加标题
     */
    private void addTitleView() {
        // Idempotent: a title view that already exists is kept as is.
        if (this.titleView == null) {
            this.titleView = new ClickableSpanTextView(this.context);

            // Uses android.R.id.title when the native-id flag or the context-level setting asks
            // for it, otherwise the library id; setNativeId can switch it later.
            if (!nativeIdFlag && !isNativeIdEnabled(this.context)) {
                this.titleView.setId(R.id.title);
            } else {
                this.titleView.setId(android.R.id.title);
            }

            // Starts hidden, and a disabled parent passes its disabled state to the new child so
            // it does not look enabled.
            this.titleView.setVisibility(View.GONE);
            if(!this.isEnabled()){
                setViewEnabledState(this.titleView, false);
            }
            // 14sp under big font, else 12sp; updateTitleForUiType raises these to 16sp and 14sp
            // for uiType 2.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectionUtils.isBigFont() ? 14.0f : 12.0f);

            // Either static flag selects the newer title color; resolveResource may then replace
            // it with a global-theme color, and the result is kept in titleColorRes.
            int titleColor = VListBase.useRom14TitleColor || VListBase.useFLayoutMeasure ? R.color.torviria_vlistitem_content_title_color_rom14_0 : R.color.torviria_vlistitem_content_title_color_rom13_0;
            this.titleColorRes = GlobalThemeUtils.resolveResource(this.context, titleColor, this.isGlobalThemeEnabled, "vigour_text_color_primary_light", "color", "vivo");
            this.titleView.setTextColor(DeviceUtils.getColor(this.context, this.titleColorRes));
            TextAutoScaleUtils.applyMaxScale(this.context, this.titleView, 4.5f);

            // Weight 500 under big font, otherwise the library's 60 weight setting.
            if (ReflectionUtils.isBigFont()) {
                TextWeightUtils.setTextWeight(this.titleView, 500);
            } else {
                TextWeightUtils.setTextWeight60(this.titleView);
            }

            this.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            LayoutParams layoutParams = generateDefaultLayoutParams();
            this.addView(titleView, layoutParams);
        }
    }

    /**
     * 添加箭头按钮
     */
    private void addArrowView() {
        // No arrow on unsupported versions or for uiType 1, so arrowView stays null in both cases.
        if (!isVersionSupported(this.context)) {
            return;
        }

        if (this.uiType == 1) {
            return;
        }

        if (this.arrowView == null) {
            this.arrowView = new ImageView(this.context);
            this.arrowView.setId(R.id.arrow);
            this.arrowView.setVisibility(View.GONE);
            if(!this.isEnabled()){
                setViewEnabledState(this.arrowView, false);
            }

            // Vos takes precedence, then useFLayoutMeasure; otherwise the older arrow drawable is
            // used.
            int arrowIconRes = VersionUtils.isVos(this.context) ? R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_vos7_0
                    : VListBase.useFLayoutMeasure ? R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0
                    : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;

            // Without global theme and with useFLayoutMeasure, the local drawable is loaded and
            // tinted; in every other case the arrow resource is resolved through the theme lookup
            // with its flag passed as true.
            if (!this.isGlobalThemeEnabled && VListBase.useFLayoutMeasure) {
                this.arrowDrawableRes = arrowIconRes;
                Drawable drawable = DeviceUtils.getDrawable(this.context, arrowIconRes);

                // The tint to the arrow color is applied on every version except ROM 13.
                if (!VersionUtils.isRom13(this.context)) {
                    this.arrowColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                    drawable = ViewUtils.tintDrawable(drawable, ColorStateList.valueOf(DeviceUtils.getColor(this.context, this.arrowColorRes)), PorterDuff.Mode.SRC_IN);
                }

                // The ImageLoader result replaces the drawable; the locally tinted drawable is
                // only its fallback when the symbol cannot be loaded.
                drawable = (Drawable) ImageLoader.getInstance().loadDrawable(this.context, new ImageLoader.ImageLoaderOptions().setSymbolCode(1074472)
                        .setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setAutoColor(true).setCircle(true).setFallbackDrawable(drawable), false, false);
                this.arrowView.setImageDrawable(drawable);
            } else {
                this.arrowDrawableRes = GlobalThemeUtils.resolveResource(this.context, arrowIconRes, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                this.arrowView.setImageResource(this.arrowDrawableRes);
            }

            LayoutParams arrowParams = this.generateDefaultLayoutParams();
            this.addView(this.arrowView, arrowParams);
        }
    }

    /**
     * 自动缩放文本方法
     *
     * @param textView
     */
    private void autoScaleText(TextView textView) {
        // The size is converted from pixels, e.g. 36 px at density 3.0 gives 12.
        float textSize = DensityUtils.pxToDp(this.context, textView.getTextSize());

        // Sizes at or below 1 are skipped so the lower bound below stays positive.
        if (textSize <= 1.0f) {
            return;
        }
        // Lets the text shrink by at most one unit: a size of 12 gives a range from 11 to 12.
        TextAutoScaleUtils.scaleText(textView, textSize - 1.0f, textSize, 1, false);
    }

    /**
     * 当且仅当uiType为2时，更新标题样式
     */
    private void updateTitleForUiType() {
        // Any other uiType, or a title view not yet created, leaves the title untouched; nothing
        // restores the smaller size later.
        if (this.uiType == 2 && this.titleView != null) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectionUtils.isBigFont() ? 16.0f : 14.0f);

            if (ReflectionUtils.isBigFont()) {
                TextWeightUtils.setTextWeight(this.titleView, 500);
            } else {
                TextWeightUtils.setTextWeight60(this.titleView);
            }
        }
    }

    /**
     * 设置点击背景的颜色，-1 表示使用默认颜色。
     */
    public void setSelectorColor(int selectorColor) {
        // Returns early on unsupported versions, so neither the background nor the clickable state
        // is changed.
        if (!isVersionSupported(this.context)) {
            return;
        }

        // When selectable, the view becomes clickable; a new selector uses the default constructor
        // for -1 and the given color otherwise.
        if (this.selectable) {
            this.setClickable(true);

            if (this.itemSelector == null) {
                this.itemSelector = selectorColor == -1 ? new VClickDrawable(this.context) : new VClickDrawable(this.context, selectorColor);
            } else if (!this.isGlobalThemeEnabled && selectorColor != -1) {
                this.itemSelector.setStartColorList(ColorStateList.valueOf(selectorColor));
            }

            // The end color is reset to the shared selector end color on every call, whatever
            // color was passed.
            this.itemSelector.setEndColorList(ColorStateList.valueOf(DeviceUtils.getColor(this.context, SelectorColors.getSelectorEndColor())));
            this.setBackground(this.itemSelector);
        } else {
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1", "showListItemSelector, but mIsSelectable is false");
            }

            // Only the background is cleared; itemSelector is kept so a later call can reuse it.
            this.setBackground(null);
        }
    }

    /**
     * 组件初始化
     */
    @Override
    protected void onInitLayout() {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // All three fields start at the same card corner dimension; updateCardRadius relies on
        // clickAlphaBase equalling cardCornerRadius before it reapplies the radius.
        this.cardCornerRadius = DeviceUtils.getDimensionPx(this.context, R.dimen.torviria_vlistitem_card_style_corner);
        this.clickDrawableAlpha = this.cardCornerRadius;
        this.clickAlphaBase = this.cardCornerRadius;

        // Title and arrow are created eagerly here, while icon and subtitle views are created only
        // when first needed.
        this.addTitleView();
        this.addArrowView();
    }

    /**
     * 宫格组件中为空实现
     */
    @Override
    protected void onPrepareLayout() {
    }

    /**
     * 更新标题位置
     */
    @Override
    protected void updateTitlePosition() {
        if (!isVersionSupported(this.context)) {
            return;
        }

        if (TorviRiaLog.debug) {
            TorviRiaLog.debug("vlistitem_6.1.0.1", "updateTitlePosition " + this.titleView.getText() + ",mSubtitleView=" + this.subtitleView);
        }

        // With either view missing, the title gets its font padding back and zero padding.
        if (this.titleView == null || this.subtitleView == null) {
            if (this.titleView != null) {
                this.titleView.setIncludeFontPadding(true);
                this.titleView.setPadding(0, 0, 0, 0);
            }

        } else {
            // 0 is View.VISIBLE; only when both are visible is the title's font padding removed
            // and subtitlePadding added below it, e.g. setting an empty subtitle afterwards
            // restores zero padding.
            boolean isTitle = this.titleView.getVisibility() == 0 && this.subtitleView.getVisibility() == 0;
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("vlistitem_6.1.0.1", "updateTitlePosition " + this.titleView.getText() + " allShow");
            }

            if (isTitle) {
                this.titleView.setIncludeFontPadding(false);
                this.titleView.setPadding(0, 0, 0, this.subtitlePadding);
            } else {
                this.titleView.setIncludeFontPadding(true);
                this.titleView.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * 宫格组件中为空实现
     */
    @Override
    protected void onPrepareWidget() {
    }

    /**
     * 获取箭头控件
     *
     * @return ImageView
     */
    @Override
    public ImageView getArrowView() {
        return super.getArrowView();
    }

    /**
     * 添加图标控件
     */
    @Override
    protected void addIconView() {
        if (!isVersionSupported(this.context)) {
            return;
        }

        if (this.iconView == null) {
            this.iconView = new ImageView(this.context);
            this.iconView.setId(android.R.id.icon);
            this.iconView.setVisibility(View.GONE);
            if(!this.isEnabled()){
                setViewEnabledState(this.iconView, this.isEnabled());
            }

            LayoutParams layoutParams = this.generateDefaultLayoutParams();
            this.addView(this.iconView, layoutParams);
        }
    }

    /**
     * 添加副标题控件
     */
    @Override
    protected void addSubtitleView() {
        if (this.subtitleView == null) {
            this.subtitleView = new ClickableSpanTextView(this.context);
            this.subtitleView.setId(R.id.subtitle);
            this.subtitleView.setVisibility(View.GONE);
            if (!this.isEnabled()) {
                setViewEnabledState(this.subtitleView, false);
            }
            this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectionUtils.isBigFont() ? 12.0f : 10.0f);

            this.subtitleColorRes = GlobalThemeUtils.resolveResource(this.context, R.color.torviria_vlistitem_subtitle_color_rom13_0, this.isGlobalThemeEnabled,
                    "vigour_preference_summary_ex_text_color", "color", "vivo");
            this.subtitleView.setTextColor(DeviceUtils.getColor(this.context, this.subtitleColorRes));
            TextAutoScaleUtils.applyMaxScale(this.context, this.subtitleView, 4.5f);

            if (ReflectionUtils.isBigFont()) {
                TextWeightUtils.setTextWeight(this.subtitleView, 400);
            } else {
                TextWeightUtils.setTextWeightRegular(this.subtitleView);
            }

            this.subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.subtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            LayoutParams layoutParams = this.generateDefaultLayoutParams();
            this.addView(this.subtitleView, layoutParams);
        }
    }

    /**
     * 宫格组件中为空实现
     */
    @Override
    protected void onPrepareContent() {
    }

    /**
     * 获取自定义控件
     *
     * @return View
     */
    @Override
    public View getCustomWidget() {
        return super.getCustomWidget();
    }

    /**
     * 获取副标题控件
     *
     * @return
     */
    @Override
    public TextView getSubtitleView() {
        return super.getSubtitleView();
    }

    /**
     * 获取摘要控件
     *
     * @return
     */
    @Override
    public TextView getSummaryView() {
        return super.getSummaryView();
    }

    /**
     * 获取开关控件
     *
     * @return SwitchView
     */
    @Override
    public View getSwitchView() {
        return this.switchView;
    }

    /**
     * 获取标题控件
     *
     * @return TextView
     */
    @Override
    public TextView getTitleView() {
        return this.titleView;
    }

    /**
     * 获取右边区域最大宽度
     *
     * @return float
     */
    public float getWidgetMaxWidth() {
        // Half of the width left after middleMargin, minus marginEnd: measured 1000, middleMargin
        // 40 and marginEnd 20 give 480 - 20 = 460.
        return (this.getMeasuredWidth() - this.middleMargin) * 0.5f - this.marginEnd;
    }

    /**
     * 组件配置发生改变方法
     * 配置变化时刷新点击背景与分割线颜色，语言变化时重新应用文本缩放
     *
     * @param newConfig
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass runs first; on unsupported versions the legacy presenter handles the
        // change and nothing below runs.
        super.onConfigurationChanged(newConfig);

        if (!isVersionSupported(this.context)) {
            this.legacyPresenter.onConfigurationChanged(newConfig);
            return;
        }

        // The dirty flag is cleared even when isUpdatingConfig skips the color refresh, so that
        // refresh happens at most once per dirty mark.
        if (this.configDirty) {
            this.configDirty = false;

            if (!this.isUpdatingConfig) {
                if (this.itemSelector != null) {
                    // Stored custom colors win: only when both resolve to 0 does a supported card
                    // style fall back to the shared selector start and end colors.
                    int resolveStartColor = DeviceUtils.getColor(this.context, this.selectorStartColor);
                    int resolveEndColor = DeviceUtils.getColor(this.context, this.selectorEndColor);
                    if (!this.isGlobalThemeEnabled && (resolveStartColor != 0 || resolveEndColor != 0)) {
                        this.itemSelector.setStartColorList(ColorStateList.valueOf(resolveStartColor));
                        this.itemSelector.setEndColorList(ColorStateList.valueOf(resolveEndColor));
                    } else if (!this.isGlobalThemeEnabled && VListBase.isCardStyleSupported(this.context) && this.cardStyle != 0) {
                        this.itemSelector.setStartColorList(ColorStateList.valueOf(DeviceUtils.getColor(this.context, SelectorColors.getSelectorStartColor())));
                        this.itemSelector.setEndColorList(ColorStateList.valueOf(DeviceUtils.getColor(this.context, SelectorColors.getSelectorEndColor())));
                    }

                    // Colors are refreshed and the selector set as background again so the new
                    // values are drawn.
                    this.itemSelector.refreshColors(this.context);
                    this.setBackground(this.itemSelector);
                }

                // The divider color is re-resolved only when a divider is shown.
                if (this.showDivider) {
                    this.dividerPaint.setColor(DeviceUtils.getColor(this.context, this.dividerColorRes));
                }
            }
        }

        String newLanguage = newConfig.locale.getLanguage();

        // Unsupported or unchanged languages skip this; otherwise the cached language is updated
        // and the 4.5 scale limit is applied again to title, subtitle and summary.
        if (VStringUtils.isSupportedLanguage(newLanguage) && !newLanguage.equals(this.language)) {
            this.language = newLanguage;
            TextAutoScaleUtils.applyMaxScale(this.context, this.titleView, 4.5f);
            TextAutoScaleUtils.applyMaxScale(this.context, this.subtitleView, 4.5f);
            TextAutoScaleUtils.applyMaxScale(this.context, this.summaryView, 4.5f);
        }
    }

    /**
     * 组件可见性改变方法
     *
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!isVersionSupported(this.context)) {
            return;
        }

        // On each change to VISIBLE, the radius and dynamic colors are recomputed so system
        // changes made while hidden take effect.
        if (visibility == VISIBLE) {
            this.updateCardRadius();
            this.applyDynamicColor();

            // The selected state is pushed to the selector only when it is the active background
            // of a selectable item.
            if (this.isSelected() && this.getBackground() != null && this.itemSelector != null && this.selectable) {
                this.itemSelector.setSelectedState(this.isSelected());
            }
        }
    }


    /**
     * 根据是否可选择应用点击背景
     *
     */
    @Override
    public void applyItemSelector() {
        if(!isVersionSupported(this.context)){
            return;
        }

        // Selectable items get the default selector colors through setSelectorColor(-1); otherwise
        // the background is removed.
        if (this.selectable) {
            this.setSelectorColor(-1);
        } else {
            this.setBackground(null);
        }
    }

    /**
     * 重置点击背景
     *
     */
    @Override
    public void resetSelector() {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Passes -1 for both color resource ids, which applySelector also stores for configuration
        // changes.
        this.updateSelector(-1, -1);
    }


    /**
     * 背景色更新
     *
     */
    @Override
    public void updateSelector(int startColor, int endColor) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Uses the current selectable field, so animation follows setSelectable.
        this.applySelector(startColor, endColor, this.selectable);
    }

    /**
     * 背景色更新
     *
     */
    @Override
    public void applySelector(int startColorRes, int endColorRes, boolean selectable) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Stored before use so onConfigurationChanged can resolve the same resources after a theme
        // change.
        this.selectorStartColor = startColorRes;
        this.selectorEndColor = endColorRes;
        int startColor = DeviceUtils.getColor(this.context, startColorRes);
        int endColor = DeviceUtils.getColor(this.context, this.selectorEndColor);

        // The first call creates the selector with the card style and selectable flag; later calls
        // only update its card style.
        if (this.itemSelector == null) {
            this.setClickable(true);
            this.itemSelector = new VClickDrawable(this.context, this.cardStyle, selectable);
        } else {
            this.itemSelector.setCardStyle(this.cardStyle);
        }

        // Colors are replaced only without global theme and when at least one of them resolves to
        // a non-zero value.
        if (!this.isGlobalThemeEnabled && (startColor != 0 || endColor != 0)) {
            this.itemSelector.setStartColorList(ColorStateList.valueOf(startColor));
            this.itemSelector.setEndColorList(ColorStateList.valueOf(endColor));
        }

        // Unlike setSelectorColor, the selector becomes the background even when selectable is
        // false; only its animation is turned off.
        this.itemSelector.setAnimated(selectable);
        this.setBackground(this.itemSelector);
    }

    /**
     * 设置控件，uiType 为 1 时忽略
     *
     */
    @Override
    public void setWidgetView(int widgetType, View widgetView) {
        // Grid items of uiType 1 take no widget, so the call is dropped.
        if (this.uiType == 1) {
            return;
        }

        super.setWidgetView(widgetType, widgetView);
    }

    /**
     * 设置自定义布局控件，uiType 为 1 时忽略
     *
     * @param widgetType
     */
    @Override
    public void setWidgetLayout(int widgetType, int layoutId) {
        // Same uiType 1 rule as setWidgetView; the layout is not inflated.
        if (this.uiType == 1) {
            return;
        }

        super.setWidgetLayout(widgetType, layoutId);

    }

    @Override
    public void setSubTitleColorResId(int resId) {
        // Returns early on unsupported versions, leaving the subtitle color unchanged.
        if (!isVersionSupported(this.context)) {
            return;
        }

        super.setSubTitleColorResId(resId);
    }

    @Override
    public void setSubtitle(CharSequence text) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // The subtitle view is created only for non-empty text; empty text with no view does
        // nothing at all.
        if (!TextUtils.isEmpty(text)) {
            this.addSubtitleView();
        }

        if (this.subtitleView != null) {
            // An existing view is hidden for empty text, and the title padding is recomputed
            // because it depends on the subtitle being visible.
            this.subtitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            this.subtitleView.setText(text);
            this.updateTitlePosition();
        }
    }

    public void setSymbolIconSizeAndPadding(int iconSize, int iconPaddingSize) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Creates the icon view if needed, then applies a square size, the given padding and
        // FIT_CENTER scaling.
        this.addIconView();
        int iconSizePx = DeviceUtils.toPx(iconSize);
        ViewUtils.setLayoutSizeDp(this.iconView, iconSizePx, iconSizePx, iconPaddingSize);
        ViewUtils.setScaleTypeSafe(this.iconView, ImageView.ScaleType.FIT_CENTER);
    }

    public void setSymbolIconSize(int iconSize) {
        // -1 is passed as the padding value.
        this.setSymbolIconSizeAndPadding(iconSize, -1);
    }

    @Override
    public void setTitle(CharSequence text) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Returns early on unsupported versions; otherwise the superclass sets the title.
        super.setTitle(text);
    }

    @Override
    public void setTitleColorResId(int resId) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Returns early on unsupported versions, leaving the title color unchanged.
        super.setTitleColorResId(resId);
    }

    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Has no effect before the title view exists; the title is also forced to a single line.
        if (this.titleView != null) {
            this.titleView.setMaxLines(1);
            this.titleView.setEllipsize(where);
        }
    }

    @Override
    public void setIcon(Drawable iconDrawable) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // The icon view is created on demand; a null drawable hides it instead of leaving an empty
        // slot.
        this.addIconView();
        ViewUtils.setVisibilityIfChanged(this.iconView, iconDrawable == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(this.iconView, iconDrawable);
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void setNaviIcon(Drawable iconDrawable) {

    }

    @Override
    public void setIconSize(int sizeDp) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        this.addIconView();
        // The dp size is converted to pixels and applied to both width and height.
        int sizePx = DeviceUtils.toPx(sizeDp);
        ViewUtils.setLayoutSize(this.iconView, sizePx, sizePx);
        ViewUtils.setScaleTypeSafe(this.iconView, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void setNaviIconSize(int dp) {

    }

    @Override
    public void setCustomIconView(ImageView newIconView) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Ensures there is an icon view to remove, so the replacement always takes the icon's
        // place in the layout.
        this.addIconView();

        if (this.iconView != null) {
            this.removeView(this.iconView);
            this.iconView = newIconView;
            // -1 is View.NO_ID, so a view without an id gets android.R.id.icon; it is then made
            // visible and given default layout params.
            this.iconView.setId(newIconView.getId() == -1 ? android.R.id.icon : newIconView.getId());
            this.iconView.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = this.generateDefaultLayoutParams();
            this.addView(this.iconView, layoutParams);
        }
    }

    @Override
    public void setCustomWidgetView(View customWidget) {
        // Same uiType 1 rule as the other widget setters.
        if (this.uiType == 1) {
            return;
        }
        super.setCustomWidgetView(customWidget);

    }

    @Override
    public void setFollowFillet(boolean isFollow) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // The same flag drives updateCardRadius, so a change recomputes the radius at once;
        // setting the current value does nothing.
        if (this.systemIconColorEnabled != isFollow) {
            this.systemIconColorEnabled = isFollow;
            this.updateCardRadius();
        }
    }

    public void setNativeId(boolean useNativeId) {
        // Not gated by version; only views that already exist are renamed, and addTitleView reads
        // the flag for a title created later.
        this.nativeIdFlag = useNativeId;

        if (this.titleView != null) {
            this.titleView.setId(this.nativeIdFlag ? android.R.id.title : R.id.title);
        }

        if (this.summaryView != null) {
            this.summaryView.setId(this.nativeIdFlag ? android.R.id.summary : R.id.summary);
        }

    }

    /**
     * 设置是否显示点击背景效果
     *
     * @param isSelectable
     */
    public void setSelectable(boolean isSelectable) {
        if (!isVersionSupported(this.context)) {
            return;
        }

        // Only an actual change resets the selector, which goes through applySelector with -1
        // color ids.
        if (this.selectable != isSelectable) {
            this.selectable = isSelectable;
            this.resetSelector();
        }
    }

    @Override
    public void setWidgetType(int type) {
        // Same uiType 1 rule as the other widget setters.
        if (this.uiType == 1) {
            return;
        }
        super.setWidgetType(type);
    }
}
