/*
 * Renders a toolbar edit-layout button as a text view that also paints its own icon and a rounded
 * mode background under its text. An integer UI mode, read through ToolbarStyleUtils, picks text,
 * icon or background styling; setCurMenuViewUIMode applies the matching padding and background and
 * asks the toolbar helper to refresh the button. onMeasure computes the width for the mode, caps
 * it against the toolbar width, and then positions the icon and background rectangles that draw()
 * paints. Colors come from style attributes at construction and later from the system, dynamic or
 * default color callbacks of ISystemColorRom14, gated by useSystemColor. Icon and text swaps can
 * fade through a lazily built ButtonAnimator. Attachment and visibility callbacks decide when an
 * animatable icon runs.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.ComponentInfoUtils;
import com.torviria.core.utils.DrawableColorUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VersionUtils;

import java.util.HashMap;

import imageloader.ImageLoader;

/**
 * The theme helper pushes day, night, dynamic or default colors through the ISystemColorRom14
 * callbacks. The icon and text color setters return early when useSystemColor is false, and the
 * background setters clear the background instead.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
    private final Context context;
    private final VToolbar toolbar;

    /**
     * Read once from the toolbar. It is passed to IconResUtils when mapping icon resources, and it
     * chooses the circle and point color tokens in the dynamic color callbacks at the 7.0
     * threshold.
     */
    private final float romVersion;
    private final boolean isDarkMode;
    /**
     * The icon is not a compound drawable: draw() paints it by hand. Its callback is this view,
     * which is why verifyDrawable and invalidateDrawable recognise it.
     */
    private Drawable icon = null;

    /**
     * Set true by the first setFrame. Before that, configureIconBounds ignores the drawable's size
     * and returns the default square.
     */
    private boolean boundsReady = false;
    /**
     * When non-null, it is concatenated after the translation for both the mode background and the
     * icon in draw().
     */
    private Matrix iconMatrix = null;
    /**
     * The alpha the drawable had before setImageDrawableByAnim zeroed it. setDrawableAlpha scales
     * this value, and it is put back on the outgoing drawable when the icon is removed.
     */
    private int iconAlpha = 255;

    /**
     * Starts from the global follow-system flag. setButtonAppearance and setButtonIconColor turn
     * it off, and setTextColorAndUpdate sets it either way.
     */
    private boolean useSystemColor = VThemeIconUtils.isFollowSystemColor();
    private boolean backgroundEnabled = true;

    /**
     * Created lazily by setCurMenuViewUIMode for the first and second styles and reused on later
     * switches. updateBgFillet keeps their corner radius in step with the theme.
     */
    private GradientDrawable primaryBg;
    private GradientDrawable secondaryBg;
    /**
     * Built lazily from a default color value the first time a background mode needs it.
     */
    private ColorStateList defaultBgColor;

    /**
     * Cached by both setTextColor overrides, so setTextAlpha can put the full color list back
     * after a partial fade.
     */
    private ColorStateList textColors;

    private int defaultIconColor;

    /**
     * basePadding comes from the toolbar style. modePadding is added on top only in modes that
     * have a background, and measurement, icon placement and background sizing all read both
     * rectangles.
     */
    private final Rect basePadding = new Rect();
    private final Rect modePadding = new Rect();

    /**
     * Starts at 4, the same mode setTextInternal switches to for non-empty text. setIconInternal
     * switches to 0 when an icon arrives outside icon mode.
     */
    private int curMenuViewUIMode = 4;

    /**
     * minWidth is only the sum of the horizontal base padding, so an empty button still reserves
     * its padding. minHeight comes from the toolbar's layout sizes.
     */
    private int minWidth;
    private int minHeight;

    /**
     * Taken from the bounds computed in setIcon. draw() skips the icon while either of them is
     * zero.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * View-relative position of the icon, recomputed at the end of every onMeasure. The drawable's
     * own bounds stay at the origin, and draw() translates the canvas to this rectangle.
     */
    private Rect iconBounds = new Rect();
    private GradientDrawable uiModeBg;
    /**
     * View-relative position of the mode background, recomputed after iconBounds in onMeasure
     * because icon mode places the background around the icon.
     */
    private Rect uiModeBgBounds = new Rect();

    /**
     * updateIconColors pushes these onto the drawable under circlePathName and pointPathName. The
     * default values captured in initColors are what setViewDefaultColor and
     * setSystemColorRom13AndLess restore.
     */
    private int circleColor;
    private int pointColor;
    private int defaultCircleColor;
    private int defaultPointColor;
    private String circlePathName = "_R_G_L_1_G_D_0_P_0";
    private String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    private boolean isStartLoading = false;
    /**
     * Integer.MAX_VALUE means no custom size. setImageDrawableWidth and setImageDrawableHeight
     * both write this single field, so the last call wins. defaultIconSize is replaced from
     * getIconSizes in readStyleAttributes.
     */
    int customIconSize = Integer.MAX_VALUE;
    int defaultIconSize = Integer.MAX_VALUE;
    /**
     * Built once by initAnimators. The four listeners are also created lazily and then reused
     * across every later animated swap.
     */
    private ButtonAnimator iconAnimator;
    private ButtonAnimator.AnimationListener showIconListener;
    private ButtonAnimator.AnimationListener hideIconListener;
    private ButtonAnimator.AnimationListener showTextListener;
    private ButtonAnimator.AnimationListener hideTextListener;
    /**
     * Read when the show-text animation starts, so the visible text changes at that moment and not
     * when setTextByAnim is called.
     */
    private CharSequence animText;

    private int textColorResId;
    private int iconColorResId;
    /**
     * Only the night bits of the configuration's uiMode. onConfigurationChanged compares against
     * this to detect a day/night switch.
     */
    private int uiModeType;
    private int iconSizeDefaultRight;

    /**
     * Both overrides refresh textColors after the superclass applies the color, so later fades in
     * setTextAlpha start from the latest colors.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColors = getTextColors();
    }

    /**
     * The toolbar must be non-null because it is read immediately. isDarkMode, romVersion and the
     * toolbar field are assigned before initColors, readStyleAttributes and initView, which all
     * read them.
     */
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        this.isDarkMode = toolbar.isDarkMode();

        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();

        // Masking with UI_MODE_NIGHT_MASK drops the other uiMode bits, so only day/night changes
        // count in onConfigurationChanged.
        uiModeType = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initColors();
        readStyleAttributes(attrs);
        initView();
        ComponentInfoUtils.reportComponent(this,  "6.1.0.2");
    }

    private boolean attachedToWindow = false;

    /**
     * visibilityState starts as GONE, so realVisible stays false until a visibility callback
     * reports VISIBLE while the view is attached.
     */
    private int visibilityState = View.GONE;

    private boolean realVisible = false;

    private boolean iconAnimating = false;

    /**
     * Zero means the icon did not come from a resource. It is cleared when non-empty text replaces
     * the icon and when setImageDrawableByAnim supplies a drawable.
     */
    private int imageResId = 0;

    private void applyIconAlpha() {

    }

    /**
     * mutate() gives this drawable its own state, so later tint or state changes do not reach
     * other drawables that share the same constant state. The drawable state is then synced to the
     * view's current pressed, focused and similar states. invalidateDrawable calls this again on
     * every invalidation.
     */
    private void applyIconTint() {
        if (icon == null) {
            return;
        }
        icon = icon.mutate();
        if (icon.isStateful()) {
            icon.setState(getDrawableState());
        }
    }

    private void applyUIModeBgAlpha() {

    }

    /**
     * Does the same for the mode background. The cast keeps the field typed as GradientDrawable,
     * because mutate() is declared to return a plain Drawable.
     */
    private void applyUIModeBgTint() {
        if (uiModeBg == null) {
            return;
        }
        uiModeBg = (GradientDrawable) uiModeBg.mutate();
        if (uiModeBg.isStateful()) {
            uiModeBg.setState(getDrawableState());
        }
    }

    /**
     * A shared cubic-bezier curve. The icon and text phases both use it.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * Safe to call repeatedly because it returns once the animator exists. Icon and text get the
     * same timing values and interpolator, so both kinds of swap run with identical pacing.
     */
    private void initAnimators() {
        if (iconAnimator != null) {
            return;
        }

        ButtonAnimator.Builder builder = new ButtonAnimator.Builder();
        builder.setIconTiming(0L, 0L, 250L, 250L);
        builder.setIconInterpolators(INTERPOLATOR, INTERPOLATOR);
        builder.setTextTiming(0L, 0L, 250L, 250L);
        builder.setTextInterpolators(INTERPOLATOR, INTERPOLATOR);
        iconAnimator = new ButtonAnimator(builder);
    }

    /**
     * Returns the bounds a drawable should get. It falls back to a defaultIconSize square when
     * there is no current icon, when no frame has been set yet, or when the drawable is a custom
     * one. Otherwise it scales the drawable's intrinsic size down to the size limit.
     */
    private Rect configureIconBounds(Drawable drawable) {

        Rect bounds = new Rect();
        bounds.set(0, 0, defaultIconSize, defaultIconSize);

        final boolean isCustomIcon = DrawableUtils.isCustomDrawable(drawable);

        // The null check reads the current icon and not the argument, so the very first icon also
        // gets the default square.
        if (icon == null || !boundsReady || isCustomIcon) {
            return bounds;
        }

        int[] newDrawableSize = ToolbarStyleUtils.getDrawableSize(drawable);
        int[] iconDrawableSize = ToolbarStyleUtils.getDrawableSize(icon);
        Rect iconDrawableBounds = ToolbarStyleUtils.getDrawableBounds(icon);

        // If the same drawable already has bounds equal to its intrinsic size, those bounds are
        // reused unchanged.
        if (drawable == icon &&
                newDrawableSize[0] == iconDrawableSize[0] &&
                newDrawableSize[1] == iconDrawableSize[1] &&
                iconDrawableBounds.width() == newDrawableSize[0] &&
                iconDrawableBounds.height() == newDrawableSize[1]) {
            bounds.set(iconDrawableBounds);
            return bounds;
        }

        // The limit is the custom size if one is set, else the icon-right size, else the possibly
        // font-scaled default.
        int maxSize = getRealIconSizeLimited();

        // Width is fitted first and height follows proportionally. For example, 96x48 with a limit
        // of 48 gives scale 0.5 and becomes 48x24, and the height step then leaves 24 alone. With
        // a custom size, both steps always run: 48x48 with a custom 24 becomes 24x24, and the
        // height step applies a scale of 1.
        if (newDrawableSize[0] > maxSize || isUseCustomIconSize()) {
            float scale = (float) maxSize / newDrawableSize[0];
            newDrawableSize[0] = maxSize;
            newDrawableSize[1] = (int) (newDrawableSize[1] * scale);
        }
        // Runs on the width-adjusted values, so a tall drawable that passed the width step is
        // fitted by height here. For example, 24x96 with a limit of 48 becomes 12x48.
        if (newDrawableSize[1] > maxSize || isUseCustomIconSize()) {
            float scale = (float) maxSize / newDrawableSize[1];
            newDrawableSize[1] = maxSize;
            newDrawableSize[0] = (int) (newDrawableSize[0] * scale);
        }
        bounds.set(0, 0, newDrawableSize[0], newDrawableSize[1]);
        return bounds;
    }

    /**
     * The size is scaled with the font level only when font scaling is supported, no global theme
     * is active, and the icon is an animatable, non-custom drawable. In every other case the base
     * size is returned unchanged.
     */
    private int scaleIconSize(int baseSize) {
        if (VersionUtils.isFontScaleSupported(getContext()) &&
                !GlobalThemeUtils.isGlobalThemeActive(getContext()) &&
                !DrawableUtils.isCustomDrawable(icon) &&
                icon instanceof Animatable) {
            return (int) FontSizeLimitUtils.getFontSizeIfNeeded(getContext(), baseSize, 5);
        } else {
            return baseSize;
        }
    }

    /**
     * Reads colors and resource IDs from the edit-button style, then takes paddings and sizes from
     * the toolbar helper and applies the minimum size and horizontal padding.
     */
    private void readStyleAttributes(AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VActionMenuItemView,
                R.attr.vToolBarEditButtonStyle,
                0);

        // resolveIconTint returns a value that setDefaultIconTint later passes to
        // createColorStateListFromRes. A global theme may then replace it through resolveResource.
        defaultIconColor = ToolbarStyleUtils.resolveIconTint(toolbar, typedArray.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        defaultIconColor = GlobalThemeUtils.resolveResource(context, defaultIconColor, isDarkMode, "window_Title_Color_light", "color", "vivo");

        textColorResId = typedArray.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        iconColorResId = typedArray.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        modePadding.set(ToolbarStyleUtils.getModePadding(toolbar, curMenuViewUIMode));
        basePadding.set(ToolbarStyleUtils.getBasePadding(toolbar));

        // Recycled right after the last attribute read. The rest of the method only uses the
        // toolbar helper.
        typedArray.recycle();

        // Index 0 is the default icon size and index 2 is the size used when the icon sits on the
        // right. getRealIconSizeLimited picks between them.
        int[] iconSize = ToolbarStyleUtils.getIconSizes(toolbar);
        defaultIconSize = iconSize[0];
        iconSizeDefaultRight = iconSize[2];

        int[] minSize = ToolbarStyleUtils.getLayoutSizes(romVersion, context);
        minWidth = basePadding.left + basePadding.right;
        minHeight = minSize[1];

        setMinWidth(minWidth);
        setMinHeight(minHeight);

        // Only horizontal padding is set here. setCurMenuViewUIMode later sets all four sides,
        // including mode padding for background modes.
        ViewUtils.setPaddingHorizontal(this, basePadding.left, basePadding.right);
    }

    /**
     * Resolves the loading circle and point colors. In dark mode it uses the resolved resource
     * colors directly; in light mode a theme value may override each one. Both branches copy the
     * result into the defaults that the reset paths restore.
     */
    private void initColors() {
        int[] colors = ToolbarStyleUtils.getDefaultColorIds(context, toolbar.getRomVersion(), toolbar.getMaterialUIMode());
        int circleColorValue = GlobalThemeUtils.resolveResource(context, colors[0], isDarkMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        int pointColorValue = GlobalThemeUtils.resolveResource(context, colors[1], isDarkMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        if (isDarkMode) {
            circleColor = DeviceUtils.getColor(context, circleColorValue);
            pointColor = DeviceUtils.getColor(context, pointColorValue);
            defaultCircleColor = circleColor;
            defaultPointColor = pointColor;
        } else {
            circleColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_circle_color", DeviceUtils.getColor(context, circleColorValue));
            pointColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_point_color", DeviceUtils.getColor(context, pointColorValue));
            defaultCircleColor = circleColor;
            defaultPointColor = pointColor;
        }
    }

    /**
     * Centers text and icon, lets the toolbar helper style and attach the button, limits font
     * scaling to the toolbar's level, and turns on the touch animation.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        ToolbarStyleUtils.setupButton(this, toolbar);
        ToolbarStyleUtils.attachButton(toolbar, this, ToolbarStyleUtils.DEFAULT_ATTACH);
        setFontLimitedLevel(ToolbarStyleUtils.getFontLevel(toolbar));
        ToolbarStyleUtils.setupButtonPadding(this, toolbar);
        setVerticalScrollBarEnabled(false);
        ViewUtils.setTouchAnimation(this);
    }

    /**
     * Caps the button at 30% of the toolbar width that is left after the edit layout's margins and
     * padding and this button's base padding. Example: toolbar 1080, layout extras 80, base
     * padding 24+24 gives usable 952, 952*0.3=285.6 rounds to 286, and the limit is 286+48=334.
     * The method applies that as the max width and returns min(measured, 334).
     */
    private int getButtonWidth_setMaxWidth(int measuredWidth) {
        int width = toolbar.getWidth();
        // The toolbar may not have been laid out yet, so the measured width is tried next. If both
        // are zero or less, the measured button width is returned and no max width is set.
        if (width <= 0) {
            width = toolbar.getMeasuredWidth();
        }
        if (width <= 0) {
            return measuredWidth;
        }
        int[] layoutMargins = ViewUtils.getHorizontalMargins(toolbar.getVEditLayout());
        int[] layoutPadding = ViewUtils.getPaddingHorizontal(toolbar.getVEditLayout());
        int layoutExtraWidth = layoutMargins[0] + layoutMargins[1] + layoutPadding[0] + layoutPadding[1];

        int usableWidth = width - layoutExtraWidth - (basePadding.left + basePadding.right);

        int maxWidth = Math.round(usableWidth * 0.3F);

        int widthLimit = maxWidth + basePadding.left + basePadding.right;
        ViewUtils.setMaxWidthSafe(this, widthLimit);
        return Math.min(measuredWidth, widthLimit);
    }

    /**
     * Centers the icon vertically and puts it at the end side, horizontally. In icon-right mode
     * the mode padding's right inset is also kept. Example, LTR: width 200, base right 16, icon
     * 24, mode right 8 gives left = 200 - (16+24+8) = 152; height 56 gives top = (56-24)/2 = 16.
     */
    private void getIcon_canvasRect() {
        // The rectangle is zeroed only when the view is outside icon mode and has no icon at the
        // same time.
        if (!ToolbarStyleUtils.isIconMode(curMenuViewUIMode) && icon == null) {
            iconBounds.set(0, 0, 0, 0);
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        int iconW = iconWidth;
        int iconH = iconHeight;
        int left;
        if (ToolbarStyleUtils.isIconRight(curMenuViewUIMode)) {
            // In RTL, the end side is the left edge, so the offset is measured from the left using
            // the right-side paddings.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = basePadding.right + modePadding.right;
            } else {
                left = viewWidth - (basePadding.right + iconW + modePadding.right);
            }
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = basePadding.right;
            } else {
                left = viewWidth - (basePadding.right + iconW);
            }
        }
        int top = (viewHeight - iconH) / 2;
        iconBounds.set(left, top, left + iconW, top + iconH);
    }

    /**
     * Width of the first text line only. Adding 0.4999 before rounding rounds fractional widths
     * up: 10.2 becomes 11, while 10.0 stays 10. When the line is ellipsized, the ellipsized width
     * is added on top.
     */
    private int getLayoutWidthByEllpsized(Layout layout) {
        float width = layout.getLineWidth(0) + 0.4999F;
        if (getLayout().getEllipsisCount(0) > 0) {
            width += getLayout().getEllipsizedWidth();
        }
        return Math.round(width);
    }

    /**
     * Needs uiModeBg to be non-null whenever the mode has a background, because it sets that
     * drawable's bounds. In icon mode it also reads iconBounds, so onMeasure must run
     * getIcon_canvasRect first.
     */
    private void getUIModeBg_canvasRect() {
        if (!ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            uiModeBgBounds.set(0, 0, 0, 0);
            return;
        }

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        int bgWidth;
        int bgHeight;
        int bgLeft;
        int bgTop;

        // In icon mode the background wraps the icon plus mode padding. Example: 24x24 icon with 8
        // on every side gives a 40x40 background at iconBounds.left-8, iconBounds.top-8.
        if (ToolbarStyleUtils.isIconMode(curMenuViewUIMode)) {
            Rect bgBounds = new Rect();
            int paddingWidth = modePadding.left + modePadding.right;
            int paddingHeight = modePadding.top + modePadding.bottom;
            bgWidth = iconWidth + paddingWidth;
            bgHeight = iconHeight + paddingHeight;
            bgBounds.set(0, 0, bgWidth, bgHeight);
            uiModeBg.setBounds(bgBounds);
            bgLeft = iconBounds.left - modePadding.left;
            bgTop = iconBounds.top - modePadding.top;
        } else {
            // In text mode the background spans the view width minus base padding. Its height is
            // the text layout height plus vertical mode padding, vertically centered on the text.
            Rect bgBounds = new Rect();
            bgWidth = viewWidth - basePadding.left - basePadding.right;
            bgHeight = getLayout().getHeight() + modePadding.top + modePadding.bottom;
            bgBounds.set(0, 0, bgWidth, bgHeight);
            uiModeBg.setBounds(bgBounds);
            bgLeft = basePadding.left;

            bgTop = (viewHeight - getLayout().getHeight()) / 2 - modePadding.top;
        }

        uiModeBgBounds.set(bgLeft, bgTop, bgLeft + bgWidth, bgTop + bgHeight);
    }

    private VToolbar getVToolBar() {
        return toolbar;
    }

    /**
     * Maps the two path names to the current circle and point colors and hands that map to
     * DrawableColorUtils for the given drawable.
     */
    private void updateIconColors(Drawable drawable) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(circlePathName, circleColor);
        colorMap.put(pointPathName, pointColor);
        DrawableColorUtils.applyColorMap(drawable, colorMap, 1);
    }

    /**
     * 是否使用自定义图标大小
     *
     * @return 是否自定义了图标宽或高
     */
    private boolean isUseCustomIconSize() {
        return customIconSize != Integer.MAX_VALUE;
    }

    /**
     * 是否使用系统图标
     */
    private boolean isUseDefaultIcon() {
        // A non-zero result means imageResId maps to a configured system icon. The tint setters
        // only tint in that case; otherwise they reload the resource.
        return IconResUtils.resolveIconResId(imageResId, context, romVersion) != 0;
    }

    /**
     * When clearLabel is set and an icon is given, the text is cleared first. Passing null text
     * there cannot clear the icon back, because setTextInternal only drops the icon for non-empty
     * text. An identical drawable skips the rest.
     */
    private void setIconInternal(final Drawable icon, boolean clearLabel) {
        if (clearLabel && icon != null) {
            setTextInternal(null, true);
        }
        if (this.icon == icon) {
            return;
        }

        // Stops any running animation on the outgoing icon before it is replaced.
        stopIconAnimation();

        setIcon(icon);
        // A new icon forces mode 0 unless the current mode already shows icons. Removing the icon
        // leaves the mode as it is.
        if (icon != null && !ToolbarStyleUtils.isIconMode(curMenuViewUIMode)) {
            setCurMenuViewUIMode(0);
        }
    }

    /**
     * A negative alpha acts as an end marker: it clears the text and restores the full color list.
     * An alpha of 1 or more restores the list. Values in between paint the default color at that
     * alpha, so per-state colors are not shown mid-fade. The background gets the same alpha, with
     * negative values treated as 0.
     */
    private void setTextAlpha(float alpha) {
        int textColor = textColors.getDefaultColor();
        if (alpha < 0) {
            setTextInternal(null, true);
            super.setTextColor(textColors);
        } else if (alpha >= 1.0f) {
            super.setTextColor(textColors);
        } else {
            super.setTextColor(ViewUtils.withAlpha(textColor, alpha));
        }

        Drawable background = getBackground();
        ViewUtils.applyAlphaToDrawable(background, alpha < 0 ? 0.f : alpha);
    }

    /**
     * 设置图标到当前视图并记录其尺寸
     */
    private void setIconDrawable(Drawable newDrawable, Rect bounds) {
        releaseIcon();
        icon = newDrawable;
        icon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());
        final boolean isVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        icon.setVisible(isVisible, true);
        iconWidth = bounds.width();
        iconHeight = bounds.height();
        applyIconTint();
        applyIconAlpha();
    }

    /**
     * Same attach steps as setIconDrawable, applied to the mode background.
     */
    private void setUIModeBgDrawable(GradientDrawable newDrawable) {
        releaseUIModeBg();
        uiModeBg = newDrawable;
        uiModeBg.setCallback(this);
        uiModeBg.setLayoutDirection(getLayoutDirection());
        final boolean isVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        uiModeBg.setVisible(isVisible, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    /**
     * Clearing the callback stops the old drawable from invalidating or scheduling on this view
     * after it is replaced.
     */
    private void releaseIcon() {
        Drawable old = icon;
        if (old == null) {
            return;
        }
        old.setCallback(null);
        icon = null;
    }

    private void releaseUIModeBg() {

        Drawable old = uiModeBg;
        if (old == null) {
            return;
        }
        old.setCallback(null);
        uiModeBg = null;
    }

    /**
     * The first style and the no-background modes use the plain default text color. The second
     * style uses textColorResId. Any other background mode passes null to setTextColorList.
     */
    private void setDefaultTextColor() {
        if (!useSystemColor) {
            return;
        }
        ColorStateList colors = null;
        if (ToolbarStyleUtils.isStyleFirst(curMenuViewUIMode)) {
            int textColor = ToolbarStyleUtils.getDefaultTextColorValue(context, isDarkMode);
            colors = ViewUtils.createTintColorStateList(textColor);
        } else if (ToolbarStyleUtils.isStyleSecond(curMenuViewUIMode)) {
            int textColor = textColorResId;
            colors = ViewUtils.createColorStateListFromRes(context, textColor);
        } else if (!ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            int textColor = ToolbarStyleUtils.getDefaultTextColorValue(context, isDarkMode);
            colors = ViewUtils.createTintColorStateList(textColor);
        }

        ViewUtils.setTextColorList(this, colors);
    }

    /**
     * Drives the icon during fades. A negative alpha stops the animation and removes the icon,
     * putting the saved alpha back on the detached drawable. An alpha of 0 starts the animatable.
     * Other values scale the saved alpha, e.g. 255 * 0.4 = 102.
     */
    private void setDrawableAlpha(float alpha) {
        if (icon == null) {
            return;
        }
        if (alpha < 0) {
            stopIconAnimation();
            Drawable oldIcon = icon;
            setIconInternal(null, true);
            oldIcon.setAlpha(iconAlpha);
            return;
        }
        if (alpha == 0) {
            startIconAnimation();
        }
        int overrideAlpha = (int) (iconAlpha * alpha);
        icon.setAlpha(overrideAlpha);
    }

    /**
     * Skips the work when the same drawable already has the same intrinsic size and bounds. A null
     * drawable releases the icon. Otherwise the computed bounds are set before attaching, because
     * iconWidth and iconHeight are read from them.
     */
    private void setIcon(Drawable newIconDrawable) {
        int[] newDrawableSize = ToolbarStyleUtils.getDrawableSize(newIconDrawable);
        Rect bounds = configureIconBounds(newIconDrawable);
        int[] iconDrawableSize = ToolbarStyleUtils.getDrawableSize(icon);
        Rect iconDrawableBounds = ToolbarStyleUtils.getDrawableBounds(icon);

        if (newIconDrawable == icon &&
                newDrawableSize[0] == iconDrawableSize[0] &&
                newDrawableSize[1] == iconDrawableSize[1] &&
                bounds.equals(iconDrawableBounds)) {
            return;
        }

        if (newIconDrawable == null) {
            releaseIcon();
            invalidate();
            return;
        }

        newIconDrawable.setBounds(bounds);

        setIconDrawable(newIconDrawable, bounds);

        // The measured width depends on the icon size, so a new icon needs a new layout pass and
        // not just a redraw.
        requestLayout();

        invalidate();
    }

    /**
     * For a configured system icon, the tint depends on the style: the fourth uses tintColorResId
     * with hotColor, but only when it is non-zero; the third uses iconColorByTextStyle, or
     * iconColorResId when that is 0; icon-tint modes use iconColor, or the default tint when that
     * is 0. For any other icon, the resource is reloaded instead of tinted.
     */
    private void setMenuIconSystemColor(int tintColorResId, int iconColor, int iconColorByTextStyle, int hotColor) {
        if (!useSystemColor) {
            return;
        }
        if (isUseDefaultIcon()) {
            if (ToolbarStyleUtils.isStyleFourth(curMenuViewUIMode)) {
                if (tintColorResId != 0) {
                    ColorStateList textColor = ToolbarStyleUtils.buildColorList(tintColorResId, hotColor);
                    setIconTintList(textColor, PorterDuff.Mode.SRC_IN);
                }
            } else if (ToolbarStyleUtils.isStyleThird(curMenuViewUIMode)) {
                ColorStateList textColor;
                if (iconColorByTextStyle == 0) {
                    textColor = ToolbarStyleUtils.buildColorList(DeviceUtils.getColor(context, iconColorResId), hotColor);
                } else {
                    textColor = ToolbarStyleUtils.buildColorList(iconColorByTextStyle, hotColor);
                }
                setIconTintList(textColor, PorterDuff.Mode.SRC_IN);
            } else if (ToolbarStyleUtils.isIconTintMode(curMenuViewUIMode)) {
                ColorStateList textColor;
                if (iconColor == 0) {
                    setDefaultIconTint();
                } else {
                    textColor = ViewUtils.createTintColorStateList(iconColor);
                    setIconTintList(textColor, PorterDuff.Mode.SRC_IN);
                }
            }
        } else {
            if (DeviceUtils.isValidResId(imageResId)) {
                setIcon(DeviceUtils.getDrawable(context, imageResId, true));
            }
        }
    }

    /**
     * Runs only while the button is VISIBLE and fillet updates are not disabled. Each background's
     * radius is written only when it differs from the theme radius.
     */
    private void updateBgFillet() {
        if (visibilityState != View.VISIBLE) {
            return;
        }
        if (ReflectionUtils.isFilletUpdateDisabled()) {
            return;
        }
        int radius = VThemeIconUtils.getCornerRadius(context, 100, true);
        if (primaryBg != null && primaryBg.getCornerRadius() != radius) {
            primaryBg.setCornerRadius(radius);
        }
        if (secondaryBg != null && secondaryBg.getCornerRadius() != radius) {
            secondaryBg.setCornerRadius(radius);
        }
    }

    /**
     * Re-runs setIcon with the same drawable, so its bounds follow the size limit of the new mode.
     */
    private void updateIconBounds() {
        if (icon != null && ToolbarStyleUtils.isIconMode(curMenuViewUIMode)) {
            setIcon(icon);
        }
    }


    /**
     * Real visibility means attached to a window and with the last recorded visibility equal to
     * VISIBLE.
     */
    protected void checkRealVisiable() {
        invokeRealVisiableChange(attachedToWindow && (visibilityState == View.VISIBLE));
    }

    /**
     * The mode background and the icon are painted before super.draw, so everything super.draw
     * paints, including the view's own background and the text, lands on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        // Adding the horizontal scroll offset keeps the hand-drawn drawables fixed while the text
        // scrolls, for example during a marquee.
        final int dx = getScrollX();

        if (uiModeBg != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            int left = dx + uiModeBgBounds.left;
            int top = uiModeBgBounds.top;
            canvas.translate(left, top);
            final Matrix matrix = this.iconMatrix;
            if (matrix != null) {
                canvas.concat(matrix);
            }
            uiModeBg.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        // A zero width or height, for example before the first setIcon, skips the icon entirely.
        if (icon != null && iconWidth != 0 && iconHeight != 0) {
            int saveCount = canvas.getSaveCount();
            int left = dx + iconBounds.left;
            int top = iconBounds.top;
            canvas.translate(left, top);
            final Matrix matrix = this.iconMatrix;
            if (matrix != null) {
                canvas.concat(matrix);
            }
            icon.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        super.draw(canvas);
    }

    /**
     * Forwards the touch hotspot so ripple or hotspot-aware icon and background drawables follow
     * the finger.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (icon != null) {
            icon.setHotspot(x, y);
        }
        if (uiModeBg != null) {
            uiModeBg.setHotspot(x, y);
        }
    }

    /**
     * setState returns true only when the drawable's appearance changed, so a redraw is requested
     * only then.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (icon != null && icon.isStateful()) {
            if (icon.setState(getDrawableState())) {
                invalidateDrawable(icon);
            }
        }
        if (uiModeBg != null && uiModeBg.isStateful()) {
            if (uiModeBg.setState(getDrawableState())) {
                invalidateDrawable(uiModeBg);
            }
        }
    }

    /**
     * Reports the view as a Button to accessibility services even though it extends a text view.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    public int getCurMenuViewUIMode() {
        return curMenuViewUIMode;
    }

    public Drawable getImageDrawable() {
        return icon;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    /**
     * 获取限制后的实际图标显示尺寸（单位：像素）。
     * <p>此方法主要用于处理图标的最终显示效果，确保图标不会超过视图的边界或设定的最大尺寸。</p>
     *
     * @return 限制后的图标尺寸
     */
    public int getRealIconSizeLimited() {
        // Priority is the custom size, then the icon-right size, then the default size with
        // optional font scaling.
        if (isUseCustomIconSize()) { //自定义图标大小了
            return customIconSize;
        }
        if (ToolbarStyleUtils.isIconRight(curMenuViewUIMode)) {
            return iconSizeDefaultRight;
        }
        return scaleIconSize(defaultIconSize);
    }

    /**
     * 判断当前图标的是否正在播放动画。
     * <p>此方法用于检查{@link Drawable}是否为可动画的类型，并判断其动画播放状态。</p>
     *
     * @return true：图标正在播放动画；false：图标未播放动画或无动画。
     */
    public boolean isIconAnimating() {
        // Animated vector drawables are queried through ViewUtils; other Animatable drawables
        // report isRunning themselves.
        if (!(icon instanceof Animatable)) {
            return false;
        }
        if (ViewUtils.isAnimatedVectorDrawable(icon)) {
            return ViewUtils.isAnimatedDrawableRunning(this, icon, true);
        } else {
            return ((Animatable) icon).isRunning();
        }
    }

    /**
     * Reports overlapping rendering only when a background with a current drawable exists.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    /**
     * Because these drawables are painted by hand, their invalidation must redraw the whole view.
     * The tint step re-applies the view's drawable state each time.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (drawable == icon) {
            applyIconTint();
            invalidate();
        }
        if (drawable == uiModeBg) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    /**
     * Acts only on an actual change, and passes the new visibility to the icon without restarting
     * it. An animatable icon that was animating is started or stopped with it.
     */
    protected synchronized void invokeRealVisiableChange(boolean changeVisiable) {
        if (realVisible == changeVisiable) {
            return;
        }
        realVisible = changeVisiable;
        if (icon != null) {
            icon.setVisible(changeVisiable, false);
        }
        if (iconAnimating && icon instanceof Animatable) {
            if (changeVisiable) {
                startIconAnimation();
            } else {
                stopIconAnimation();
            }
            iconAnimating = true;
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        // The default focus highlight is used only when neither the icon nor the mode background
        // can show a focused state. hasFocusStateSpecified exists from API 31, so older versions
        // only check isStateful.
        boolean lacksFocusStateIcon = icon == null || !icon.isStateful()
                || (Build.VERSION.SDK_INT >= 31 && !icon.hasFocusStateSpecified());

        boolean lacksFocusStateUIMode = uiModeBg == null || !uiModeBg.isStateful()
                || (Build.VERSION.SDK_INT >= 31 && !uiModeBg.hasFocusStateSpecified());
        return super.isDefaultFocusHighlightNeeded(background, foreground) &&
                lacksFocusStateIcon &&
                lacksFocusStateUIMode;
    }

    /**
     * 启动图标的动画效果。
     * 此方法会检查图标是否可动画并启动动画，设置动画状态为true。
     * 如果图标正在动画中，则不执行任何操作。
     * 如果图标不是可动画的类型，也不执行任何操作。
     */
    public void startIconAnimation() {
        // Does nothing if the icon is already running or is not Animatable. Otherwise it records
        // the animating flag before starting.
        if (isIconAnimating()) {
            return;
        }
        if (!(icon instanceof Animatable)) {
            return;
        }
        iconAnimating = true;
        if (ViewUtils.isAnimatedVectorDrawable(icon)) {
            ViewUtils.startAnimatedDrawable(this, icon, true);
        } else {
            ((Animatable) icon).start();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (icon != null) {
            icon.jumpToCurrentState();
        }
        if (uiModeBg != null) {
            uiModeBg.jumpToCurrentState();
        }
    }

    /**
     * Non-empty text with clearIcon removes the icon and forgets its resource ID before the text
     * is set. Non-empty text then switches to mode 4 unless the mode is text-only. Null or empty
     * text leaves the mode unchanged.
     */
    public void setTextInternal(CharSequence text, boolean clearIcon) {
        if (clearIcon && text != null && !VStringUtils.isEmpty(text + "")) {
            setIconInternal(null, false);
            imageResId = 0;
        }
        super.setText(text);

        if (text != null && !VStringUtils.isEmpty(text + "") && !ToolbarStyleUtils.isTextOnly(curMenuViewUIMode)) {
            setCurMenuViewUIMode(4);
        }
    }

    /**
     * The flag is stored before the refresh, so the toolbar helper sees the new useSystemColor
     * value when it recolors the button.
     */
    public void setTextColorAndUpdate(ColorStateList color, boolean useSystemColor) {
        setTextColor(color);

        this.useSystemColor = useSystemColor;
        ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
    }

    /**
     * 设置图标的色调列表及合成模式。
     * <p>此方法应用色调列表到图标上，并刷新按钮状态。</p>
     *
     * @param tint     指定的色调列表
     * @param tintMode 指定的色调合成模式
     */
    public void setIconTintList(ColorStateList tint, PorterDuff.Mode tintMode) {

        // Custom drawables are tinted through ImageLoader and then invalidated. All others go
        // through ViewUtils with the given blend mode. Either way, drawable state is refreshed
        // afterward.
        if (DrawableUtils.isCustomDrawable(icon)) {
            ImageLoader.getInstance().setTintColor(icon, 0, tint);
            icon.invalidateSelf();
        } else {
            ViewUtils.tintDrawable(icon, tint, tintMode);
        }
        ViewUtils.refreshDrawableStateIfChanged(this, icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        checkRealVisiable();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A day/night switch triggers a refresh only when the toolbar follows system night mode.
        // Any other configuration change always refreshes. uiModeType is updated even when no
        // refresh happens.
        super.onConfigurationChanged(newConfig);
        int newUiModeType = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiModeType != newUiModeType) {
            uiModeType = newUiModeType;
            if (toolbar.isFollowSystemNightMode()) {
                ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
            }
        } else {
            ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        checkRealVisiable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * super.onMeasure runs first so getLayout() holds the laid-out text. The width is then rebuilt
     * from the mode. Example: a background mode in icon mode with icon limit 24, base padding
     * 16+16 and mode padding 8+8 gives 72.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;

        if (ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            if (ToolbarStyleUtils.isIconMode(curMenuViewUIMode)) {
                width = getRealIconSizeLimited() + basePadding.left + basePadding.right +
                        modePadding.left + modePadding.right;
            } else {
                Layout textLayout = getLayout();
                width = getLayoutWidthByEllpsized(textLayout) + basePadding.left + basePadding.right +
                        modePadding.left + modePadding.right;
            }
        } else if (ToolbarStyleUtils.isIconMode(curMenuViewUIMode)) {
            // Without a background, icon mode takes the wider of the icon and the text, each with
            // base padding added.
            width = getRealIconSizeLimited() + basePadding.left + basePadding.right;

            if (!VStringUtils.isEmpty(getText() + "")) {
                Layout textLayout = getLayout();
                width = Math.max(width, getLayoutWidthByEllpsized(textLayout)
                        + basePadding.left + basePadding.right);
            }
        } else {
            Layout textLayout = getLayout();
            width = getLayoutWidthByEllpsized(textLayout) + basePadding.left + basePadding.right;
        }

        // The parent's width spec is replaced by an AT_MOST spec of the computed width, so only
        // the toolbar-based cap can shrink the result. The height follows the parent's spec size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int measuredWidth = resolveSizeAndState(getButtonWidth_setMaxWidth(width), widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(heightSize, heightMeasureSpec, 0);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Runs after setMeasuredDimension because both reads use the measured size. The icon
        // rectangle is computed before the background, which depends on it.
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    /**
     * Keeps both hand-drawn drawables in step with the view's layout direction, which matters for
     * auto-mirrored drawables.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (icon != null) {
            icon.setLayoutDirection(layoutDirection);
        }
        if (uiModeBg != null) {
            uiModeBg.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    /**
     * Records the reported visibility, updates real visibility, lets the toolbar helper restyle
     * the button, refreshes the icon when it becomes visible, and then updates corner radii. That
     * last step returns early unless the button is VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visibilityState = visibility;
        checkRealVisiable();

        if (toolbar != null) {
            ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
        }
        if (visibility == View.VISIBLE) {
            DrawableUtils.refreshDrawable(icon);
        }
        updateBgFillet();
    }

    /**
     * Window visibility uses the same field as view visibility, so whichever callback came last
     * decides real visibility.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visibilityState = visibility;
        checkRealVisiable();
    }

    /**
     * Does nothing unless the icon is running and is Animatable. The flag is cleared before
     * stopping.
     */
    public void stopIconAnimation() {
        if (!isIconAnimating()) {
            return;
        }
        if (!(icon instanceof Animatable)) {
            return;
        }
        iconAnimating = false;
        if (ViewUtils.isAnimatedVectorDrawable(icon)) {
            ViewUtils.stopAnimatedDrawable(this, icon);
        } else {
            ((Animatable) icon).stop();
        }
    }

    /**
     * When system colors are off or the mode has no background, the view background is cleared.
     * Otherwise both background drawables receive the same color list, so switching between the
     * first and second style keeps the color.
     */
    public void setBgColorByFollowSystemColor(int bgColor, int bgColorByTextStyle) {

        if (!useSystemColor || !ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            ViewUtils.setBackgroundSafe(this, null);
            return;
        }

        ColorStateList bgColorStateList = ToolbarStyleUtils.buildColorList(bgColor, bgColorByTextStyle);
        ToolbarStyleUtils.applyBackgroundList(context, secondaryBg, curMenuViewUIMode, bgColorStateList);
        ToolbarStyleUtils.applyBackgroundList(context, primaryBg, curMenuViewUIMode, bgColorStateList);
    }

    /**
     * Opting out before applying the appearance stops later system color callbacks from
     * overwriting the text color, because those setters return early when the flag is off.
     */
    public void setButtonAppearance(int resId) {
        this.useSystemColor = false;
        setTextAppearance(context, resId);
    }

    public void setButtonBackground(int resId) {
        this.backgroundEnabled = false;
        setBackgroundResource(resId);
    }

    /**
     * After this, the system color callbacks leave the icon tint alone.
     */
    public void setButtonIconColor(ColorStateList iconColor) {
        setIconTintList(iconColor, PorterDuff.Mode.SRC_IN); // 修改图标颜色
        this.useSystemColor = false; // 禁用系统颜色
    }

    /**
     * 设置当前菜单视图的UI模式，并根据模式动态调整图标大小、边距和背景
     */
    public void setCurMenuViewUIMode(int curMenuViewUIMode) {
        // An unchanged or invalid mode is ignored. Otherwise the mode padding is reloaded, and
        // background modes add it to the base padding while other modes use base padding alone.
        // The matching background is created once and reused, or removed for modes without one.
        // Icon bounds then follow the new limits before the toolbar helper refreshes colors.
        if (this.curMenuViewUIMode == curMenuViewUIMode) {
            return;
        }
        if (ToolbarStyleUtils.isInvalidMode(curMenuViewUIMode)) {
            return;
        }
        this.curMenuViewUIMode = curMenuViewUIMode;

        modePadding.set(ToolbarStyleUtils.getModePadding(this.getVToolBar(), this.curMenuViewUIMode));

        if (ToolbarStyleUtils.hasUIModeBg(this.curMenuViewUIMode)) {
            // defaultBgColor must exist before createUIModeBg, which receives it as the initial
            // color.
            if (defaultBgColor == null) {
                int bgColor = ToolbarStyleUtils.getDefaultBgColorValue(context, isDarkMode);
                defaultBgColor = ViewUtils.createTintColorStateList(bgColor);
            }
            ViewUtils.setPaddingRelativeIfChanged(this,
                    basePadding.left + modePadding.left,
                    basePadding.top + modePadding.top,
                    basePadding.right + modePadding.right,
                    basePadding.bottom + modePadding.bottom);
        } else {
            ViewUtils.setPaddingRelativeIfChanged(this,
                    basePadding.left,
                    basePadding.top,
                    basePadding.right,
                    basePadding.bottom);
        }

        if (ToolbarStyleUtils.isStyleFirst(this.curMenuViewUIMode)) {
            if (primaryBg == null) {
                primaryBg = ToolbarStyleUtils.createUIModeBg(context, this.curMenuViewUIMode, defaultBgColor);
            }
            setUIModeBackground(primaryBg);
        } else if (ToolbarStyleUtils.isStyleSecond(this.curMenuViewUIMode)) {
            if (secondaryBg == null) {
                secondaryBg = ToolbarStyleUtils.createUIModeBg(context, this.curMenuViewUIMode, defaultBgColor);
            }
            setUIModeBackground(secondaryBg);
        } else {
            setUIModeBackground(null);
        }

        updateIconBounds();

        ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
    }

    /**
     * Restores the default background color for the first or second style. It clears the
     * background when system colors are off or the mode has none. Other background styles are left
     * unchanged.
     */
    public void setDefaultBgColor() {
        if (!useSystemColor || !ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            ViewUtils.setBackgroundSafe(this, null);
            return;
        }

        if (defaultBgColor == null) {
            int bgColor = ToolbarStyleUtils.getDefaultTextColorValue(context, isDarkMode);
            defaultBgColor = ViewUtils.createTintColorStateList(bgColor);
        }

        if (ToolbarStyleUtils.isStyleFirst(curMenuViewUIMode)) {
            ToolbarStyleUtils.applyBackgroundList(context, primaryBg, curMenuViewUIMode, defaultBgColor);
        } else if (ToolbarStyleUtils.isStyleSecond(curMenuViewUIMode)) {
            ToolbarStyleUtils.applyBackgroundList(context, secondaryBg, curMenuViewUIMode, defaultBgColor);
        }
    }

    /**
     * 设置图标的默认tint颜色。
     * <p>当图标是系统默认图标时，根据当前菜单视图的UI模式，设置不同的图标tint颜色。</p>
     * <p>当图标不是系统默认图标时，重新加载图标资源。</p>
     */
    public void setDefaultIconTint() {
        // For a configured system icon, the fourth style uses the plain default text color, the
        // second style uses iconColorResId, and every other mode uses defaultIconColor. Other
        // icons are reloaded from imageResId so any previous tint is dropped.
        if (!useSystemColor) {
            return;
        }
        if (isUseDefaultIcon()) {
            ColorStateList tintList;
            if (ToolbarStyleUtils.isStyleFourth(curMenuViewUIMode)) {
                int textColor = ToolbarStyleUtils.getDefaultTextColorValue(context, isDarkMode);
                tintList = ViewUtils.createTintColorStateList(textColor);
            } else if (ToolbarStyleUtils.isStyleSecond(curMenuViewUIMode)) {
                tintList = ViewUtils.createColorStateListFromRes(context, iconColorResId);
            } else {
                tintList = ViewUtils.createColorStateListFromRes(context, defaultIconColor);
            }

            setIconTintList(tintList, PorterDuff.Mode.SRC_IN);
        } else {
            if (DeviceUtils.isValidResId(imageResId)) {
                setIcon(DeviceUtils.getDrawable(context, imageResId, true));
            }
        }
    }

    public void setEditButtonMarqueeCount(int count) {
        setMarqueeRepeatLimit(count);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        boundsReady = true;

        configureIconBounds(icon);
        return changed;
    }


    /**
     * 设置按钮显示的图标。
     * 此方法根据提供的图标资源ID从资源配置中加载图标，并设置到按钮上。
     * 如果图标资源ID与当前设置的图标资源ID相同，则不进行任何操作，避免重复设置。
     *
     * @param imageResId 图标资源的ID，用于加载图标。
     */
    public void setImageDrawable(int imageResId) {
        // Repeated calls with the same ID are ignored. A configured system icon replaces the
        // requested ID, the loaded drawable clears any text, and only a mapped icon triggers a
        // style refresh.
        if (this.imageResId == imageResId) {
            return;
        }
        this.imageResId = imageResId;

        int systemIcon = IconResUtils.resolveIconResId(imageResId, context, romVersion);
        int newIconResId = systemIcon == 0 ? imageResId : systemIcon;

        Drawable icon = IconLoader.getDrawableLoader().loadDrawable(context, newIconResId, true);
        setIconInternal(icon, true);
        // 如果图标存在于配置中，则在图标改变后按钮的Menu Style也要改变
        if (systemIcon != 0) {
            ToolbarStyleUtils.refreshButton(context, this.getVToolBar(), this);
        }
    }

    /**
     * Clears the resource ID and recolors the drawable. Its alpha is saved and set to 0 so it
     * appears invisible, and it becomes the icon without clearing the text. A null drawable
     * removes the icon with no animation.
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        imageResId = 0;
        if (drawable == null) {
            setIconInternal(null, false);
            return;
        }
        updateIconColors(drawable);
        iconAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        setIconInternal(drawable, false);
        if (showIconListener == null) {
            // The show listener drives the text alpha, and its end value of -1 clears the text
            // through setTextAlpha.
            showIconListener = new ButtonAnimator.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animateProgress = (float) animation.getAnimatedValue("alpha");
                    setTextAlpha(animateProgress);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(1.f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(-1.f);
                }
            };
        }
        if (hideIconListener == null) {
            // The hide listener drives the icon alpha. Its start value of 0 starts an animatable
            // icon, and its end value of 1 restores the saved alpha.
            hideIconListener = new ButtonAnimator.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animateProgress = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(animateProgress);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1.f);
                }
            };
        }
        initAnimators();
        iconAnimator.setShowListeners(showIconListener, hideIconListener);
        iconAnimator.playIconAnimation();
    }

    /**
     * 按钮可以设置图标图片大小恢复默认时，会传入{@link Integer#MAX_VALUE}参数
     *
     * @param height 图标高度
     */
    public void setImageDrawableHeight(int height) {
        // Integer.MAX_VALUE restores the default size. The width setter writes the same field, and
        // a change needs a new layout because the measured width depends on it.
        if (customIconSize == height) {
            return;
        }
        customIconSize = height;
        requestLayout();
        invalidate();
    }

    /**
     * 按钮可以设置图标图片大小恢复默认时，会传入{@link Integer#MAX_VALUE}参数
     *
     * @param width 图标宽度
     */
    public void setImageDrawableWidth(int width) {
        if (customIconSize == width) {
            return;
        }
        customIconSize = width;
        requestLayout();
        invalidate();
    }

    public void setIsStartLoading(boolean isStartLoading) {
        this.isStartLoading = isStartLoading;
    }

    /**
     * 设置我的全局动态颜色。
     * <p>设置图标颜色、文本颜色、背景图颜色和圆圈颜色。</p>
     */
    @Override
    public void setMyDynamicColor() {
        //1.设置图标颜色
        int tintColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TINT_COLOR_TOKEN);
        // Here iconColorByTextStyle is passed into the iconColor position of
        // setMenuIconSystemColor. The text and background calls receive only tintColor.
        int iconColorByTextStyle = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TEXT_TINT_COLOR_TOKEN, VThemeIconUtils.COM_DYNAMIC_COLOR_TOKEN_TEXT);

        setMenuIconSystemColor(tintColor, iconColorByTextStyle, 0, 0);

        //2.文字颜色
        setTextColorByFollowSystemColor(tintColor, 0, 0);

        //3.设置背景圆角图颜色
        setBgColorByFollowSystemColor(tintColor, 0);

        // From 7.0 up, the circle uses its day token directly. Below that, it is the text-style
        // dynamic color at 0.1 alpha.
        if (romVersion >= 7.0) {
            circleColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.CIRCLE_COLOR_TOKEN_DAY);
            pointColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TINT_COLOR_TOKEN);
        } else {
            pointColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TINT_COLOR_TOKEN);
            circleColor = ViewUtils.withAlpha(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TEXT_TINT_COLOR_TOKEN, VThemeIconUtils.COM_DYNAMIC_COLOR_TOKEN_TEXT), 0.1F);
        }
        updateIconColors(this.getImageDrawable());
    }

    /**
     * 设置夜间模式的动态颜色。
     * 此方法配置图标颜色、文本颜色、背景圆角图颜色和圆圈颜色。
     * 它根据不同的系统版本调整圆圈颜色设置。
     */
    @Override
    public void setMyDynamicColorNightMode() {
        //1.设置图标颜色
        int tintColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TEXT_TINT_COLOR_TOKEN);
        // Night variant of the dynamic colors. -1 is passed as hotColor to the icon, text and
        // background color lists.
        int iconColorByTextStyle = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COM_DYNAMIC_COLOR_TOKEN_TEXT);

        setMenuIconSystemColor(tintColor, 0, iconColorByTextStyle, -1);

        //2.文字颜色
        setTextColorByFollowSystemColor(tintColor, iconColorByTextStyle, -1);

        //3.设置背景圆角图颜色
        setBgColorByFollowSystemColor(tintColor, -1);

        // Below 7.0, the night circle color is taken at 0.2 alpha instead of the day variant's
        // 0.1.
        if (romVersion >= 7.0) {
            circleColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.CIRCLE_COLOR_TOKEN_NIGHT);
            pointColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TEXT_TINT_COLOR_TOKEN);
        } else {
            pointColor = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TINT_COLOR_TOKEN, VThemeIconUtils.BG_COLOR_TEXT_TINT_COLOR_TOKEN);
            circleColor = ViewUtils.withAlpha(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.VIEW_BG_TEXT_TINT_COLOR_TOKEN, VThemeIconUtils.CIRCLE_COLOR_TOKEN_NIGHT), 0.2F);
        }
        updateIconColors(this.getImageDrawable());
    }

    /**
     * 根据 ROM 14 的日间模式设置系统颜色。
     *
     * @param color 包含颜色值的数组
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // Index 2 drives the icon, text and background tint and also the point color; index 0 is
        // the circle color. Missing entries fall back to -1.
        int tintColor = VCollectionUtils.getIntFromArray(color, 2, -1);

        setMenuIconSystemColor(tintColor, 0, 0, 0);
        setTextColorByFollowSystemColor(tintColor, 0, 0);
        setBgColorByFollowSystemColor(tintColor, 0);

        circleColor = VCollectionUtils.getIntFromArray(color, 0, -1);
        pointColor = VCollectionUtils.getIntFromArray(color, 2, -1);
        updateIconColors(this.getImageDrawable());
    }

    /**
     * 根据ROM 14的夜间模式设置系统颜色。
     * 此方法设置图标、文本和背景的颜色，并设置圆圈和圆点的颜色。
     *
     * @param color 包含颜色值的数组
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        int tintColorByTextStyle = 0, tintColor = 0;
        // With night colors present, index 1 is the tint and index 5 is the text-style color.
        // Otherwise index 2 is adjusted for night, and the text-style color stays 0, which makes
        // the third and second styles fall back to their resource colors.
        if (VThemeIconUtils.hasNightModeColors(color)) {
            tintColor = VCollectionUtils.getIntFromArray(color, 1, 0);
            tintColorByTextStyle = VCollectionUtils.getIntFromArray(color, 5, 0);
        }else{
            tintColor = VThemeIconUtils.adjustNightModeColor(VCollectionUtils.getIntFromArray(color, 2, 0));
        }

        setMenuIconSystemColor(tintColor, 0, tintColorByTextStyle == 0 ? 0 : tintColorByTextStyle, 0);
        setTextColorByFollowSystemColor(tintColor, tintColorByTextStyle, 0);
        setBgColorByFollowSystemColor(tintColor, 0);

        circleColor = VCollectionUtils.getIntFromArray(color, 3, -1);
        pointColor = VCollectionUtils.getIntFromArray(color, 1, -1);
        updateIconColors(this.getImageDrawable());
    }

    /**
     * 设置系统颜色，基于ROM 13及以下版本的逻辑来配置各种视图颜色。
     */
    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        int tintColor = VThemeIconUtils.getSystemPrimaryColor();

        // A zero primary color means there is no system color, and all current colors are kept.
        if (tintColor == 0) {
            return;
        }

        setMenuIconSystemColor(tintColor, 0, 0, 0);
        setTextColorByFollowSystemColor(tintColor, 0, 0);
        setBgColorByFollowSystemColor(tintColor, 0);

        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateIconColors(this.getImageDrawable());
    }

    /**
     * Mirror of setImageDrawableByAnim for text. The show phase sets the stored text at full
     * transparency and fades it in. The hide phase fades the icon from full alpha and, at -1,
     * removes it.
     */
    public void setTextByAnim(final CharSequence text) {
        animText = text;
        if (showTextListener == null) {
            showTextListener = new ButtonAnimator.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animateProgress = (float) animation.getAnimatedValue("alpha");
                    setTextAlpha(animateProgress);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(0.f);
                    setTextInternal(animText, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(1.0f);
                }
            };
        }
        if (hideTextListener == null) {
            hideTextListener = new ButtonAnimator.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animateProgress = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(animateProgress);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1.f);
                }
            };
        }
        initAnimators();
        iconAnimator.setTextListeners(showTextListener, hideTextListener);
        iconAnimator.playTextAnimation();
    }

    /**
     * 设置字体颜色以跟随系统颜色
     *
     * @param tintColorResId       主颜色
     * @param iconColorByTextStyle 文字样式下的颜色，为0时使用默认资源颜色
     * @param hotColor             构建颜色列表时使用的附加值
     */
    public void setTextColorByFollowSystemColor(int tintColorResId, int iconColorByTextStyle, int hotColor) {
        // The first style and the no-background modes use tintColorResId with hotColor. The second
        // style uses iconColorByTextStyle, or textColorResId when that is 0. Other background
        // modes keep their text color.
        if (!useSystemColor) {
            return;
        }
        if (ToolbarStyleUtils.isStyleFirst(curMenuViewUIMode)) {
            ColorStateList textColor = ToolbarStyleUtils.buildColorList(tintColorResId, hotColor);
            ViewUtils.setTextColorList(this, textColor);
        } else if (ToolbarStyleUtils.isStyleSecond(curMenuViewUIMode)) {
            ColorStateList textColor;
            if (iconColorByTextStyle == 0) {
                textColor = ToolbarStyleUtils.buildColorList(DeviceUtils.getColor(context, textColorResId), hotColor);
            } else {
                textColor = ToolbarStyleUtils.buildColorList(iconColorByTextStyle, hotColor);
            }
            ViewUtils.setTextColorList(this, textColor);
        } else if (!ToolbarStyleUtils.hasUIModeBg(curMenuViewUIMode)) {
            ColorStateList textColor = ToolbarStyleUtils.buildColorList(tintColorResId, hotColor);
            ViewUtils.setTextColorList(this, textColor);
        }
    }

    /**
     * The same drawable is ignored and null releases the current one. A new background needs a
     * layout pass, because onMeasure computes its rectangle.
     */
    public void setUIModeBackground(GradientDrawable res) {
        if (uiModeBg == res) {
            return;
        }
        if (res == null) {
            releaseUIModeBg();
            invalidate();
            return;
        }
        setUIModeBgDrawable(res);

        requestLayout();
        invalidate();
    }

    /**
     * Resets icon tint, text color, background and loading colors to the defaults captured at
     * construction.
     */
    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateIconColors(this.getImageDrawable());
    }

    /**
     * 设置视图的可见性状态。
     * <p>此方法重写了父类的setVisibility方法，用于在更改视图的可见性时更新内部状态。
     * 它接收一个可见性参数，并更新视图的可见性状态字段。
     * 另外，方法会检查是否需要更新真实的可见性状态。</p>
     *
     * @param visibility 视图的可见性状态，如View.VISIBLE、View.INVISIBLE或View.GONE。
     */
    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        visibilityState = visibility;
        checkRealVisiable();
    }

    /**
     * Accepting both hand-drawn drawables lets them invalidate and schedule animation frames
     * through this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean verified = super.verifyDrawable(who);
        if (!verified && icon != null) {
            verified = who == icon;
        }
        if (!verified && uiModeBg != null) {
            verified = who == uiModeBg;
        }

        return verified;
    }
}
