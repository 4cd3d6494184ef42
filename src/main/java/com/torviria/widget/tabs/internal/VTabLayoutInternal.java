/*
 * Keeps an ordered list of tabs, each with a TabView placed in a TabStrip that is this scroll
 * view's one child, plus a selected tab whose indicator the strip draws over its children. Adding
 * a tab gives it the next position, puts its view in the strip and may select it. Selecting flips
 * every view's selected state, scrolls the strip to centre the tab, then calls listeners from the
 * last registered to the first. setScrollPosition is shared by selection, layout and paging: it
 * moves the indicator, possibly part-way between two tabs, and scrolls. The protected fields and
 * hooks are defaults for a subclass; here most only request layout or apply colours and padding.
 */
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.tabs.R;
import com.torviria.widget.tabs.VTabItemStartOverImpl;

import java.util.ArrayList;
import java.util.List;

import hover.effect.HoverEffectController;
import hover.scene.SingleHoverScene;

/**
 * The tab strip under the tab bar: a row of tabs in a horizontal scroll view, the selected tab's
 * indicator drawn under it, tab selection with its listeners, and the hooks the styled tab bar
 * fills in.
 */
public class VTabLayoutInternal extends HorizontalScrollView {
    protected Context context;
    protected boolean legacyMode = false;
    protected com.torviria.widget.tabs.SegmentTouchHelper touchHelper;
    protected int orientation;
    protected int tabLayoutType = 10;
    protected int tabArea = 100;
    protected boolean buttonStyle = false;
    protected boolean collapsingEnabled = false;
    protected boolean collapsingInProgress = false;
    protected boolean embedToolBar = false;
    protected boolean globalThemeEnabled = false;
    protected boolean followSystemColor = false;
    protected boolean fillet = false;
    protected Bitmap iconBitmap;
    protected boolean ellipsizeApplied = false;
    protected boolean firstTabAdded = false;
    protected boolean textAnimationDisabled = false;
    protected boolean textScaleAnimating = false;
    protected boolean limitTextWidth = false;
    protected float maxTextWidth = Float.MAX_VALUE;
    /** Negative: the indicator has no corner radius of its own. */
    protected float dividerPaintRadius = -1f;
    protected float dividerPaintRadius2 = -1f;
    protected int indicatorColor;
    protected int indicatorColorDefault;
    protected int indicatorColorT;
    protected int segmentIndicatorColor;
    protected int indicatorHeight;
    protected int indicatorOffsetYBase;
    protected IndicatorRenderer indicatorRenderer = new IndicatorRenderer();
    protected int[] innerBorderColors;
    protected int ambientLightId;
    protected int animationDurationDefault = 250;
    protected int selectTextColor;
    protected int normalTextColor;
    protected float normalTextSize;
    protected float selectTextSize;
    protected float normalTextSizeDefault;
    protected float selectTextSizeDefault;
    protected float textMinSize;
    protected float textNormalSize;
    protected float textSelectSize;
    protected int tabContentStartDefault;
    protected int tabContentEnd;
    protected int tabTextWeight = -1;

    /**
     * A tab's index here equals its position field and its child index in tabStrip, because tabs
     * are only appended or all cleared at once.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * addTabSelectionListener refuses null and duplicates; each event walks this list from the
     * end.
     */
    private final List<OnTabChangeListener> selectionListeners = new ArrayList<>();
    /**
     * Added once in the constructor and never replaced; every tab view and the indicator live in
     * it.
     */
    private final TabStrip tabStrip;
    /**
     * Null while nothing is selected, in which case getSelectedTabPosition returns -1.
     */
    private Tab selectedTab;
    /**
     * While null, tab text views keep their own colours, because updateTextColors skips them.
     */
    private ColorStateList tabTextColors;
    private int tabMode = 0;
    /**
     * Used by onMeasure only when the parent does not give an exact height.
     */
    private int defaultHeightDp = 52;
    private boolean lightEffectEnabled;
    /**
     * Null until setHoverEffect; while set, each tab added afterwards is registered with it too.
     */
    private HoverEffectController hoverEffect;

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        selectTextColor = context.getColor(R.color.torviria_vtablayout_item_select_color_rom13_0);
        normalTextColor = context.getColor(R.color.torviria_vtablayout_item_normal_color_rom13_0);
        // The indicator's fallback colour is the selected text colour; initColors uses it while
        // indicatorColor is 0.
        indicatorColorDefault = selectTextColor;
        indicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
        tabContentStartDefault = context.getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        // End padding starts out equal to the start padding.
        tabContentEnd = tabContentStartDefault;
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least this view's width when all tabs together
        // are narrower.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // Wrap-content width lets the strip grow wider than this view, which is what makes the row
        // scrollable.
        super.addView(tabStrip, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    // ---- tabs ----

    public Tab newTab() {
        // The tab is not in the strip yet and its position stays -1 until addTab or addTabAt;
        // setText and setCustomView call the view, which is made here.
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(context, tab);
        return tab;
    }

    public void addTab(Tab tab) {
        // Only a tab added to an empty layout is selected automatically.
        addTabAt(tab, tabs.isEmpty());
    }

    /**
     * Adds the tab at the end, selecting it if asked. A tab already in the strip stays where it is.
     */
    public void addTabAt(Tab tab, boolean setSelected) {
        if (tabs.contains(tab)) {
            return;
        }
        // Read before the add, so the position equals the tab's index in the list and in the
        // strip: with 3 tabs, the new one gets 3.
        tab.position = tabs.size();
        tabs.add(tab);
        // Clearing the flag makes the next layout pass run applyTabEllipsize again so the new
        // tab's text is ellipsized as well.
        ellipsizeApplied = false;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabStrip.addView(tab.view, lp);
        resetTabView(tab);
        // Gives the new view the current tab colours, if any are set.
        tab.view.updateTextColors();
        if (hoverEffect != null) {
            hoverEffect.onPointerEnter(tab.view, new SingleHoverScene(), 48, 40, 8);
        }
        if (setSelected) {
            // Selection comes after the view is in the strip, so setScrollPosition finds the child
            // at this position and the range check passes.
            selectTabItem(tab);
        }
        onTabsChanged();
    }

    public Tab getTabAt(int index) {
        // Out-of-range indices, including -1 on an empty layout, give null rather than throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void removeAllTabs() {
        // Listeners are not told that the old selection went away, and the removed tabs keep their
        // old position values.
        tabStrip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        onTabsChanged();
    }

    /**
     * Selects the tab: the old one is told it was unselected, the new one that it was selected,
     * and the same tab that it was reselected. The strip scrolls to it.
     */
    public void selectTabItem(Tab tab) {
        Tab previous = selectedTab;
        // Selecting the tab that is already selected only reports a reselection; selecting null
        // while nothing is selected does nothing at all.
        if (previous == tab) {
            if (tab != null) {
                for (int i = selectionListeners.size() - 1; i >= 0; i--) {
                    selectionListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        // Set before any listener runs, so listeners already see the new tab through isSelected
        // and getSelectedTabPosition.
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        if (tab != null) {
            // Offset 0 puts the indicator fully under this tab and centres it in the scroll view.
            setScrollPosition(tab.position, 0f, true, true);
        }
        // Listeners always hear the unselection of the old tab before the selection of the new
        // one.
        if (previous != null) {
            // Walking from the end lets a listener remove itself during the call without another
            // being skipped.
            for (int i = selectionListeners.size() - 1; i >= 0; i--) {
                selectionListeners.get(i).onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (int i = selectionListeners.size() - 1; i >= 0; i--) {
                selectionListeners.get(i).onTabSelected(tab);
            }
        }
    }

    public void addTabSelectionListener(OnTabChangeListener listener) {
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    public void removeTabSelectionListener(OnTabChangeListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Places the indicator at position + offset (a page part-way to the next) and scrolls the
     * strip there; with updateSelectedText the tab views' selected state follows the rounded
     * position.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
        // The nearest whole position decides the selected text: position 2 with offset 0.6 rounds
        // to 3, so tab 3 looks selected once the pager is past halfway.
        int roundedPosition = Math.round(position + positionOffset);
        // An out-of-range result ignores the whole call, the indicator included.
        if (roundedPosition < 0 || roundedPosition >= tabs.size()) {
            return;
        }
        if (updateIndicatorPosition) {
            // The indicator keeps the raw position and fraction, not the rounded one, so it can
            // sit between two tabs.
            tabStrip.setIndicatorPosition(position, positionOffset);
        }
        View tabView = tabStrip.getChildAt(position);
        if (tabView != null) {
            View next = tabStrip.getChildAt(position + 1);
            int nextWidth = next != null ? next.getWidth() : 0;
            // Target is this tab's left plus half of both widths times the offset, minus half the
            // free space so the tab sits centred. Example: left 200, width 100, next width 140,
            // offset 0.5, view width 400 gives 200 + 60 - 150 = 110. HorizontalScrollView clamps
            // the value to its scroll range.
            scrollTo(tabView.getLeft() + (int) ((tabView.getWidth() + nextWidth) * 0.5f * positionOffset)
                    - (getWidth() - tabView.getWidth()) / 2, 0);
        }
        if (updateSelectedText) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).view.setSelected(i == roundedPosition);
            }
        }
    }

    public void scrollToTabPosition(int position) {
        View tabView = tabStrip.getChildAt(position);
        if (tabView != null) {
            // Animated centring only; the indicator and selected states stay as they are.
            smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        }
    }

    public void updateTabPosition(int position) {
        // Moves the indicator and selected look without changing selectedTab or calling any
        // listener.
        setScrollPosition(position, 0f, true, true);
    }

    public void requestEndFocus2() {
        // On an empty layout this asks for index -1, gets null and does nothing.
        Tab tab = getTabAt(tabs.size() - 1);
        if (tab != null) {
            scrollToTabPosition(tab.position);
            // Moves accessibility focus to the last tab after scrolling it into view.
            tab.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    // ---- hooks for the styled tab bar ----

    protected void onTabsChanged() {
        requestLayout();
    }

    /**
     * Shows the text in its selected or unselected state.
     */
    protected void updateTabTextStyle(TextView textView, boolean isSelect) {
        applyTextStyle(textView, isSelect);
    }

    /**
     * Ellipsizes the text of each tab that does not set its own.
     */
    protected void applyTabEllipsize() {
        // Runs once per set of tabs; addTabAt clears the flag so a newly added tab is covered on
        // the next layout.
        if (ellipsizeApplied) {
            return;
        }
        for (Tab tab : tabs) {
            if (!tab.hasCustomEllipsize()) {
                setTextViewEllipsize(tab);
            }
        }
        ellipsizeApplied = true;
    }

    protected void setTextViewEllipsize(Tab tab) {
        // A custom TextView is ellipsized; any other custom view falls back to the tab's own text
        // view.
        TextView textView = tab.view.getTextView();
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    protected void applyTextStyle(TextView textView, boolean isSelect) {
        // The selected state picks which colour of the ColorStateList the text shows.
        textView.setSelected(isSelect);
        if (tabTextColors != null) {
            textView.setTextColor(tabTextColors);
        }
    }

    /**
     * The text's width at the selected size (index 0) and at the normal size (index 1).
     */
    protected float[] computeTextSizes(TextView textView, float normalSize, float selectSize) {
        // A copy of the paint lets the text be measured at other sizes without changing the
        // TextView's own size.
        Paint paint = new Paint(textView.getPaint());
        String text = String.valueOf(textView.getText());
        int padding = textView.getPaddingStart() + textView.getPaddingEnd();
        paint.setTextSize(selectSize);
        // Both widths include start and end padding: text 46 px at the selected size with 16 px
        // padding gives 62.
        float selectWidth = paint.measureText(text) + padding;
        paint.setTextSize(normalSize);
        float normalWidth = paint.measureText(text) + padding;
        return new float[]{selectWidth, normalWidth};
    }

    protected ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // The selected state comes first because the empty state set matches every state and must
        // be the last entry.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }

    protected boolean isButtonStyle(TextView textView) {
        return buttonStyle;
    }

    protected boolean isEmbedToolBar() {
        return embedToolBar;
    }

    protected boolean isTextAnimationEnabled() {
        return true;
    }

    protected void initColors() {
        setTabTextColors(createColorStateList(normalTextColor, selectTextColor));
        // An indicator colour of 0 means none was set, so the selected text colour is used.
        setSelectedTabIndicatorColor(indicatorColor != 0 ? indicatorColor : indicatorColorDefault);
    }

    protected void initLayout() {
        // Reapplies the start and end padding kept in the protected fields.
        setTabContentPadding(tabContentStartDefault, tabContentEnd);
    }

    protected void initStyle() {
        setSelectedTabIndicatorHeight(indicatorHeight);
    }

    protected void initTabEffect() {
    }

    protected void onUiModeChanged(int uiModeNight) {
        // Any UI mode change just rebuilds both colour sets from the stored colours.
        initColors();
    }

    protected void requestLayoutFix() {
        requestLayout();
        // Invalidating the strip redraws the indicator, which is painted there and not by this
        // view.
        tabStrip.invalidate();
    }

    protected void resetEmbedState(boolean animate) {
        // Only an embedded bar jumps back to the start of the row.
        if (embedToolBar) {
            scrollTo(0, 0);
        }
    }

    protected void resetTabView(Tab tab) {
        if (tab != null) {
            // Clears any minimum width so the tab view sizes to its content.
            tab.view.setMinimumWidth(0);
        }
    }

    protected void setSubTabLayoutWeight(TextView textView) {
        textView.setTypeface(textView.getTypeface());
    }

    /**
     * The bar's height in dp.
     */
    protected void setDefaultHeight(int heightDp) {
        // Takes effect in onMeasure whenever the parent leaves the height open.
        defaultHeightDp = heightDp;
        requestLayout();
    }

    public int getTabHeight(int orientation) {
        return defaultHeightDp;
    }

    public int getTabLayoutType() {
        return tabLayoutType;
    }

    public boolean isCollapsingTabLayout() {
        return collapsingEnabled;
    }

    public int getTabMode() {
        return tabMode;
    }

    public long getScrollDuration() {
        return animationDurationDefault;
    }

    public void setTabContentPadding(int start, int end) {
        // Padding goes on the strip, not on this scroll view, and keeps its current top and
        // bottom.
        tabStrip.setPaddingRelative(start, tabStrip.getPaddingTop(), end, tabStrip.getPaddingBottom());
    }

    public void setSegmentTabPadding(int start, int end) {
        setTabContentPadding(start, end);
    }

    public void setTabPaddingBottom(int bottom) {
        // The indicator's bottom edge is measured from this padding, so raising it lifts the
        // indicator too.
        tabStrip.setPaddingRelative(tabStrip.getPaddingStart(), tabStrip.getPaddingTop(), tabStrip.getPaddingEnd(), bottom);
    }

    public void setTabLayoutPaddingEnd(int end) {
        // Unlike the tab padding, this pads the scroll view itself.
        setPaddingRelative(getPaddingStart(), getPaddingTop(), end, getPaddingBottom());
    }

    public void setSelectedTabIndicatorColor(int color) {
        // The colour lives on the strip's paint; invalidate makes the strip redraw with it.
        tabStrip.indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        // A height of 0 or less hides the indicator, since dispatchDraw then skips it.
        indicatorHeight = height;
        tabStrip.invalidate();
    }

    public void setTabTextColors(ColorStateList colors) {
        tabTextColors = colors;
        // Existing tabs are recoloured at once; later tabs pick the colours up in addTabAt.
        for (Tab tab : tabs) {
            tab.view.updateTextColors();
        }
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    /**
     * The background of the row of tabs (the segment's back).
     */
    public void setTabBackgroundColor(int color) {
        // A new ColorDrawable each call, set on the strip so it lies behind all the tab views.
        tabStrip.setBackground(new ColorDrawable(color));
    }

    public void setLightEffectEnable(boolean enable) {
        lightEffectEnabled = enable;
    }

    protected void applyStartOverEffect(VTabItemStartOverImpl tab) {
        // Only redraws the given tab item.
        tab.invalidate();
    }

    public void setHoverEffect(HoverEffectController hoverEffectController) {
        hoverEffect = hoverEffectController;
        // Registers the tabs already present; addTabAt handles the ones added later.
        if (hoverEffect != null) {
            for (Tab tab : tabs) {
                hoverEffect.onPointerEnter(tab.view, new SingleHoverScene(), 48, 40, 8);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the height is not fixed by the parent, the bar forces its own: 52 dp at density 3
        // is 156 px, plus top and bottom padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeightDp,
                    getResources().getDisplayMetrics())) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Ellipsizing runs after children are laid out and is skipped while its flag is still set.
        applyTabEllipsize();
        // Only when bounds changed, the indicator and scroll are put back on the selected tab;
        // selected text states are left alone.
        if (selectedTab != null && changed) {
            setScrollPosition(selectedTab.position, 0f, false, true);
        }
    }

    /**
     * A tab: its view, its text and the custom view shown in place of the text.
     */
    public static class Tab {
        public TabView view;
        VTabLayoutInternal parent;
        /**
         * -1 until the tab is added; removeAllTabs leaves the old value.
         */
        int position = -1;
        private CharSequence text;
        private View customView;
        private boolean skipSelectAnim;
        private boolean customEllipsize;

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            // Refreshes the view, which also updates its content description.
            this.text = text;
            view.update();
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            // A TextView custom view lends its text to a tab that has none, so the content
            // description still has words.
            if (customView instanceof TextView && text == null) {
                text = ((TextView) customView).getText();
            }
            view.update();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            // A tab that was never given a parent is never selected.
            return parent != null && parent.selectedTab == this;
        }

        public void select() {
            // Depends on the parent set by newTab.
            parent.selectTabItem(this);
        }

        public boolean isSkipSelectAnim() {
            return skipSelectAnim;
        }

        public void setSkipSelectAnim(boolean skip) {
            skipSelectAnim = skip;
        }

        public boolean hasCustomEllipsize() {
            return customEllipsize;
        }

        public void setLayoutDirection(int layoutDirection) {
            view.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * The view of a tab: its custom view, or a text view of its own. A tap selects the tab.
     */
    public static class TabView extends LinearLayout {
        private final Tab tab;
        private final TextView defaultTextView;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setClickable(true);
            setFocusable(true);
            int gap = context.getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_item_padding_start_end);
            setPaddingRelative(gap, 0, gap, 0);
            defaultTextView = new TextView(context);
            defaultTextView.setGravity(Gravity.CENTER);
            addView(defaultTextView);
            // A tap on the already selected tab reaches selectTabItem and is reported as a
            // reselection.
            setOnClickListener(v -> tab.select());
        }

        public TextView getTextView() {
            View custom = tab.customView;
            // A custom view that is not a TextView still yields the default text view, which
            // update has taken out of this layout.
            return custom instanceof TextView ? (TextView) custom : defaultTextView;
        }

        void update() {
            View custom = tab.customView;
            if (custom != null) {
                // A custom view is taken from its old parent first, since a view can have only
                // one; if it is already here nothing moves.
                ViewParent oldParent = custom.getParent();
                if (oldParent != this) {
                    if (oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(custom);
                    }
                    removeAllViews();
                    addView(custom);
                }
            } else if (defaultTextView.getParent() != this) {
                removeAllViews();
                addView(defaultTextView);
            }
            if (custom == null) {
                // A custom view shows its own content, so tab text goes to the default view only
                // when there is none.
                defaultTextView.setText(tab.text);
            }
            // The content description always follows the tab's text, even under a custom view.
            setContentDescription(tab.text);
            updateTextColors();
        }

        void updateTextColors() {
            VTabLayoutInternal parent = tab.parent;
            // Does nothing until the tab has a parent with colours set.
            if (parent != null && parent.tabTextColors != null) {
                getTextView().setTextColor(parent.tabTextColors);
            }
        }
    }

    /**
     * Told when a tab is selected, unselected or selected again.
     */
    public interface OnTabChangeListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * A tab item that draws its own indicator and colours.
     */
    public interface TabIndicator {
        void setText(CharSequence text);

        void setTabLayoutArea(int area);

        void setIndicatorColor(int color);

        void setIndicatorHeight(int height);

        void setIndicatorOffsetY(int offsetY);

        void setTextSizes(float normalTextSize, float selectTextSize);

        void setAnimationDuration(int duration);

        void setAnimType(int animType);

        void setColors(ColorStateList colors);

        void setFollowSystemColor(boolean follow);

        void setFollowNightSystemColor(boolean follow);

        void setLightEffectEnable(boolean enable);
    }

    /**
     * The shape of the selected tab's indicator.
     */
    public static class IndicatorRenderer {
        private float radius = -1f;

        public void setSelectedIndicatorRadius(float radius) {
            this.radius = radius;
        }

        void draw(Canvas canvas, RectF rect, Paint paint) {
            // A negative radius gives fully round ends: a 6 px high indicator gets radius 3.
            float r = radius >= 0 ? radius : rect.height() / 2f;
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }

    /**
     * The row of tab views, with the indicator under the selected tab (or between two tabs while
     * the pager is part-way).
     */
    private class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF indicatorRect = new RectF();
        private int indicatorPosition = 0;
        private float indicatorOffset = 0f;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        void setIndicatorPosition(int position, float offset) {
            indicatorPosition = position;
            indicatorOffset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so the indicator ends up on top of them.
            super.dispatchDraw(canvas);
            View tabView = getChildAt(indicatorPosition);
            // No indicator without a view at its position or with a height of 0 or less.
            if (tabView == null || indicatorHeight <= 0) {
                return;
            }
            float left = tabView.getLeft();
            float right = tabView.getRight();
            View next = getChildAt(indicatorPosition + 1);
            // Edges slide toward the next tab by the offset: edges 0..100 and next 100..240 at
            // offset 0.5 give 50..170.
            if (next != null && indicatorOffset > 0f) {
                left += (next.getLeft() - left) * indicatorOffset;
                right += (next.getRight() - right) * indicatorOffset;
            }
            // The indicator is a third of that span, centred: 50..170 gives width 40 around 110,
            // so 90..130.
            float width = (right - left) / 3f;
            float center = (left + right) / 2f;
            // The bottom is the strip's height minus its bottom padding and the extra base offset;
            // the indicator rises from there by its height.
            float bottom = getHeight() - getPaddingBottom() - indicatorOffsetYBase;
            indicatorRect.set(center - width / 2f, bottom - indicatorHeight, center + width / 2f, bottom);
            indicatorRenderer.draw(canvas, indicatorRect, indicatorPaint);
        }
    }
}
