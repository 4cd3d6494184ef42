/*
 * Draws a sliding underline indicator under a strip of tabs that scrolls sideways when the tabs
 * are wider than the view. The constructor reads size and colour attributes, builds the centered
 * layout that holds the tabs, and prepares the paint. onMeasure can raise the indicator margin for
 * large font scales, and onVisibilityChanged recolours the paint. onDraw places the bar from the
 * selected tab, the next tab and the swipe fraction in positionOffset. It draws only when tabCount
 * is non-zero, and then needs at least two tab children, each a LinearLayout whose first child is
 * a TextView.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.compass.R;

import java.util.ArrayList;
import java.util.List;

import app.compass.support.DeformedManager;
import app.compass.support.DisplayUtils;

public class TabSlidingView extends HorizontalScrollView {

    /**
     * Index into tabContainer of the tab the indicator starts from; during a swipe onDraw also
     * reads the child at the next index.
     */
    private int selectedIndex;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private boolean skipFirstOffset = false;

    private float selectedTextSize = 18f;
    private int textSize = 18;
    private int tabPadding = 22;

    private int textColor = 0xffb2b2b2;
    private int indicatorHeight = 7;
    private float indicatorWidth = 0;

    private int screenWidth;

    private int tabCount;

    /**
     * Fraction of the swipe from the selected tab toward the next one, where 0 means at rest;
     * onDraw blends the tab edges and the bar width with it.
     */
    private float positionOffset;
    private int scrollState;

    private int[] location = new int[2];

    private List tabViews;

    private LinearLayout tabContainer;

    private int minTabWidth;
    private int maxTabWidth;

    private float lastOffset;
    private int edgeOffset;

    /**
     * onDraw shifts the bar by the excrescent offset only when hasPrevious, hasNext and rtl are
     * all true, the selected index is 1, the offset is 0 and skipFirstOffset is false.
     */
    private boolean hasPrevious;
    private boolean hasNext;
    private boolean rtl;

    private int tabSpacing;

    private Paint indicatorPaint;
    /**
     * Text widths of the first and second tabs; both start at 72dp and onDraw replaces them on
     * every frame.
     */
    private float indicatorTextWidth;
    private float indicatorOffsetWidth;
    private TabStateHolder tabState;
    private int primaryColor;
    private int secondaryColor;
    /**
     * Added into the bar's vertical position; it starts from a dimension resource and onMeasure
     * may raise it for large font scales.
     */
    private int indicatorMargin;

    public TabSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.selectedIndex = 0;
        this.positionOffset = 0f;

        this.scrollState = 0;

        location = new int[2];

        tabViews = new ArrayList();
        this.minTabWidth = 0;
        this.maxTabWidth = 0;
        this.lastOffset = -1;
        this.hasPrevious = false;
        this.hasNext = false;
        this.edgeOffset = 0;

        Resources resources = context.getResources();
        primaryColor = resources.getColor(R.color.color_primary, null);
        secondaryColor = resources.getColor(R.color.white, null);
        tabState = new TabStateHolder();
        tabSpacing = getResources().getDimensionPixelOffset(R.dimen.dp_22);
        indicatorMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.tab_sliding_indicator_margin);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each attribute falls back to its field default: text size 18sp (unit 2 is sp), indicator
        // height 7dp (unit 1 is dp) and tab padding 22sp; recycle must come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabSlidingView);
        textSize = typedArray.getDimensionPixelSize(7, (int) TypedValue
                .applyDimension(2, this.textSize, dm));
        this.textColor = typedArray.getColor(6, this.textColor);
        this.indicatorHeight = typedArray.getDimensionPixelSize(1, (int) TypedValue
                .applyDimension(1, (float) this.indicatorHeight, dm));
        this.tabPadding = typedArray.getDimensionPixelSize(3, (int) TypedValue
                .applyDimension(2, (float) this.tabPadding, dm));
        typedArray.recycle();

        indicatorTextWidth = DisplayUtils.dpToPx(72);
        indicatorOffsetWidth = DisplayUtils.dpToPx(72);
        selectedTextSize = textSize;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        // Both this layout and tabContainer match the parent width and center their content, so
        // tabs narrower than the viewport sit in the middle; setFillViewport below stretches them
        // to the viewport width.
        LinearLayout scrollView = new LinearLayout(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollView.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        addView(scrollView);

        this.tabContainer = new LinearLayout(context);
        this.tabContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.tabContainer.setGravity(Gravity.CENTER);
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        scrollView.addView(this.tabContainer);

        this.setFillViewport(true);
        // A scroll view is a ViewGroup, and it skips onDraw unless this flag is cleared, so
        // without it the bar is never painted.
        this.setWillNotDraw(false);
        // Mode 2 is OVER_SCROLL_NEVER, which turns off the edge glow.
        this.setOverScrollMode(2);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(this.indicatorHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean isInEditMode = isInEditMode();
        int tcnt = this.tabCount;
        if (!isInEditMode && tcnt != 0) {//不是编辑模式,tab id 数不为0

            View selectedTab = this.tabContainer.getChildAt(this.selectedIndex);//选中tab
            selectedTab.getLocationInWindow(this.location);

            // The bar's bottom edge is at margin plus height plus spacing, and its top is
            // indicatorHeight above that, so the bar is exactly indicatorHeight tall.
            int indicatorY = this.indicatorMargin + this.indicatorHeight + this.tabSpacing;
            int offset =
                    getResources().getDimensionPixelOffset(R.dimen.tab_sliding_text_excrescent);
            int indicatorOffset = getResources()
                    .getDimensionPixelOffset(R.dimen.tab_sliding_text_excrescent);

            int x = this.getScrollX();
            float indicatorLeft = selectedTab.getX() + (float) x;
            if (indicatorLeft < 0.0F) {
                indicatorLeft = -indicatorLeft;
            }

            float indicatorRight = indicatorLeft + (float) selectedTab.getMeasuredWidth();

            // Blends linearly toward the next tab: a left edge of 100, a next left edge of 300 and
            // an offset of 0.25 give 0.25*300 + 0.75*100 = 150. The right edge is blended the same
            // way, and the last tab is skipped because it has no next tab.
            if (this.positionOffset > 0.0F && this.selectedIndex < this.tabCount - 1) {
                //有位移,且不是最后一个位置
                View nextTab = this.tabContainer.getChildAt(this.selectedIndex + 1);
                nextTab.getLocationInWindow(this.location);

                float nextLeft = nextTab.getX() + (float) x;
                if (nextLeft < 0.0F) {
                    nextLeft = -nextLeft;
                }

                float nextRight = nextLeft + (float) nextTab.getMeasuredWidth();
                indicatorLeft = this.positionOffset * nextLeft + indicatorLeft
                        * (1.0F - this.positionOffset);
                indicatorRight = this.positionOffset * nextRight + indicatorRight
                        * (1.0F - this.positionOffset);
            }

            if (!skipFirstOffset) {
                if (this.hasPrevious && this.hasNext && this.rtl && this.selectedIndex == 1
                        && this.positionOffset == 0.0F) {
                    indicatorLeft += offset;
                }
            }


            // The widths always come from the TextViews of the first two tabs, whatever the
            // selected index; the second width is reduced by the excrescent offset.
            TextView selectedTextTab =
                    (TextView) ((LinearLayout) this.tabContainer.getChildAt(0)).getChildAt(0);
            TextView nextTextTab =
                    (TextView) ((LinearLayout) this.tabContainer.getChildAt(1)).getChildAt(0);

            indicatorTextWidth = selectedTextTab.getMeasuredWidth();
            indicatorOffsetWidth = nextTextTab.getMeasuredWidth() - offset;

            // In LTR the width runs from the first width at offset 0 to the second at 1, so widths
            // 120 and 80 at 0.5 give 100. In RTL the at-rest width is the second width, and during
            // a swipe it runs from the first width to the second.
            float diffWidth = indicatorTextWidth - indicatorOffsetWidth;
            if (rtl) {
                if (this.positionOffset == 0.0F) {
                    indicatorWidth = indicatorOffsetWidth;
                } else {
                    indicatorWidth = indicatorOffsetWidth + diffWidth * (1.0F - positionOffset);
                }
            } else {
                if (this.positionOffset == 0.0F) {
                    indicatorWidth = indicatorTextWidth;
                } else {
                    indicatorWidth = indicatorTextWidth - diffWidth * positionOffset;
                }
            }


            // Both branches equal indicatorLeft + (span - indicatorWidth) / 2, which centers the
            // bar under the span: a span of 200 and a width of 80 start the bar 60 px in. tabWidth
            // holds the bar's left x.
            float width = indicatorRight - indicatorLeft;
            float tabWidth = width < indicatorWidth ?
                    indicatorLeft - (indicatorWidth - width) / 2
                    : indicatorLeft + (width - indicatorWidth) / 2;

            // In RTL mode the bar moves right by dp_18 when DisplayUtils reports an RTL layout,
            // and left by dp_17 otherwise.
            if (rtl) {
                if (DisplayUtils.isRtl()) {
                    tabWidth += getResources().getDimensionPixelOffset(R.dimen.dp_18);
                } else {
                    tabWidth -= getResources().getDimensionPixelOffset(R.dimen.dp_17);
                }
            }

            float indicatorRight1 = tabWidth + indicatorWidth;
            int indicatorTop = indicatorY - this.indicatorHeight;
            canvas.drawRect(tabWidth, indicatorTop, indicatorRight1, indicatorY, this.indicatorPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Configuration config = getResources().getConfiguration();
        // From a font scale of 1.1 up, the margin becomes 27dp grown by the scale: with 27dp at 81
        // px and a scale of 1.3, it is 81 + (int)(81*0.3) = 105. Below 1.1 the current margin is
        // kept.
        if (config.fontScale >= 1.1f) {
            float diff = config.fontScale - 1;
            indicatorMargin = DisplayUtils.dpToPx(27)
                    + (int) (DisplayUtils.dpToPx(27) * diff);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (VISIBLE == visibility) {
            // Each time the view becomes visible, the paint takes the colour DeformedManager gives
            // for mode 0, with pure white swapped for the white colour resource.
            int mode = DeformedManager.getInstance().getColorForMode(0);
            indicatorPaint.setColor(
                    mode == Color.WHITE ? getResources().getColor(R.color.white, null) : mode
            );
        }
    }

    public void setPagerChangerCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {//设置切换回调
        this.pageChangeCallback = callback;
    }

    class TabStateHolder {

        private boolean enabled = false;

    }


}
