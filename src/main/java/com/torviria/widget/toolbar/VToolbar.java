/*
 * Builds its views in code: a row holding a 48 dp navigation button and a weighted single-line
 * title, pinned 56 dp high to the bottom, and a thin divider under it. updateBackground rebuilds
 * the background whenever style, custom drawable or alpha changes; updateTopPadding sets the top
 * padding whenever status bar insets arrive or fitting is switched. Height changes reach the
 * registered title callbacks from onSizeChanged.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolBarTitleCallBackDefaultImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar: a navigation button (its click listener is the screen's, usually "go back"), a
 * title and a bottom divider, over a background that is the theme's, a card color or the
 * screen's own drawable. It can grow by the status bar height to sit under a transparent bar.
 */
public class VToolbar extends FrameLayout {
    private static final int CARD_COLOR = 0xFFF5F5F5;

    private final ImageButton navigationView;
    private final TextView titleView;
    private final View dividerView;
    private final List<VToolBarTitleCallBackDefaultImpl> titleCallBacks = new ArrayList<>();
    private Drawable customBackground;
    private boolean useOSBackground;
    private boolean cardStyle;
    private float blurAlpha = 1f;
    private boolean fitSystemBarHeight;
    private int statusBarHeight;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        navigationView = new ImageButton(context);
        navigationView.setBackground(null);
        navigationView.setVisibility(GONE);
        // 48 dp in pixels: at density 2.75 that is 132 px.
        int size = Math.round(48 * density);
        row.addView(navigationView, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take all width left after the button, ellipsized
        // at the end.
        row.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The row has a fixed height at the bottom, so any top padding for the status bar ends up
        // above it.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(56 * density), Gravity.BOTTOM));
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1F000000);
        // The divider is half a dp but never less than 1 px: density 1 gives 1 px, density 3 gives
        // 2.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2)), Gravity.BOTTOM));
        // Must come after the title is in the row, because setTitleMarginDimen casts its layout
        // params to LinearLayout's.
        setTitleMarginDimen(16);
        setMinimumHeight(Math.round(56 * density));
        // The status bar height is always stored, but updateTopPadding uses it only while fitting
        // is on.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            updateTopPadding();
            return insets;
        });
        updateBackground();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /** Title text size in the given TypedValue unit. */
    public void setTitleTextSize(int unit, int size) {
        titleView.setTextSize(unit, size);
    }

    /** At most this many title lines, with an ellipsis at the end when asked. */
    public void setTitleMaxLines(int maxLines, boolean ellipsizeEnd) {
        // Any count other than 1 allows several lines; a null ellipsize turns ellipsizing off.
        titleView.setSingleLine(maxLines == 1);
        titleView.setMaxLines(maxLines);
        titleView.setEllipsize(ellipsizeEnd ? TextUtils.TruncateAt.END : null);
    }

    /** Space in dp before the title. */
    public void setTitleMarginDimen(int marginDp) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // dp to px: 16 dp at density 2 is 32 px.
        params.setMarginStart(Math.round(marginDp * getResources().getDisplayMetrics().density));
        titleView.setLayoutParams(params);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /** A drawable resource, or the default back arrow for an id that names none. */
    public void setNavigationIcon(int resId) {
        Drawable icon;
        try {
            // An id that names no drawable throws here and falls back to the default back arrow
            // below.
            icon = getContext().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            icon = null;
        }
        navigationView.setImageDrawable(icon != null ? icon : getContext().getDrawable(R.drawable.widgets_nav_back));
        // The button starts hidden, so setting any icon is what shows it.
        navigationView.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        navigationView.setContentDescription(description);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** This bar keeps one height: it has no expanded, large-title state. */
    public boolean isExpandable() {
        return false;
    }

    public void setTitleDividerVisibility(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Same as setTitleDividerVisibility. */
    public void x0(boolean visible) {
        setTitleDividerVisibility(visible);
    }

    public void setTitleDividerAlpha(float alpha) {
        dividerView.setAlpha(alpha);
    }

    /** This build draws no blur, so the background alpha stands for the blur's. */
    public boolean isVToolbarBlurEnabled() {
        return false;
    }

    public void setVToolbarBlureAlpha(float alpha) {
        blurAlpha = alpha;
        updateBackground();
    }

    public void setUseVToolbarOSBackground(boolean use) {
        useOSBackground = use;
        updateBackground();
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
        updateBackground();
    }

    public void setCustomVToolBarBackground(Drawable background) {
        customBackground = background;
        updateBackground();
    }

    /** The OS background (card color or the theme's window color) wins over a custom one. */
    private void updateBackground() {
        Drawable background;
        // The OS flag or a missing custom drawable gives a solid colour: the card colour in card
        // style, otherwise the theme's background.
        if (useOSBackground || customBackground == null) {
            background = new ColorDrawable(cardStyle ? CARD_COLOR : themeBackgroundColor());
        } else {
            // Mutating keeps the alpha change below from spreading to other drawables that share
            // this one's state.
            background = customBackground.mutate();
        }
        // Alpha is clamped to 0..1 then scaled: 0.5 gives 128.
        background.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, blurAlpha))));
        setBackground(background);
    }

    private int themeBackgroundColor() {
        TypedValue value = new TypedValue();
        // Only a plain colour value counts; an attribute that resolves to anything else falls back
        // to white.
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }

    public void setVToolbarFitSystemBarHeight(boolean fit) {
        fitSystemBarHeight = fit;
        updateTopPadding();
    }

    public void setFitSystemHeightByWindowInsets(boolean byInsets) {
        if (byInsets) {
            // Asks for insets again, which runs the listener set in the constructor; false does
            // nothing.
            ViewCompat.requestApplyInsets(this);
        }
    }

    private void updateTopPadding() {
        // Only the top changes: the status bar height while fitting, 0 otherwise.
        setPadding(getPaddingLeft(), fitSystemBarHeight ? statusBarHeight : 0, getPaddingRight(), getPaddingBottom());
    }

    /** The callback hears each height change; notifyNow also tells it the current height. */
    public void addTitleCallBack(VToolBarTitleCallBackDefaultImpl callBack, boolean notifyNow) {
        // The same callback can be added more than once and is then called once per entry.
        titleCallBacks.add(callBack);
        // Reports the current height with 0 as the old one, and only once the bar has been
        // measured.
        if (notifyNow && getHeight() > 0) {
            callBack.callbackVToolbarHeightChange(0, getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes reach no callback.
        if (h != oldh) {
            for (VToolBarTitleCallBackDefaultImpl callBack : titleCallBacks) {
                callBack.callbackVToolbarHeightChange(oldh, h);
            }
        }
    }
}
