/*
 * Lays out an edit-mode bar inside a VToolbar: a left and a right button group at the edges, and
 * between them a title, an optional subtitle or a custom title view. The constructor needs a
 * non-null toolbar and runs in a fixed order: container params first, then resolved color resource
 * ids, then the child views that use those ids. onMeasure sizes the button groups first, capping
 * each near 30% of the toolbar width, and gives the titles what is left after twice the wider
 * button. onLayout places the buttons before the titles, because a title that is not centered
 * reads the left group's bounds. Setters forward text, colors, icons and listeners to the children
 * and rebuild the container's accessibility description, and the theme callbacks recolor the title
 * and subtitle.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VersionUtils;

import debug.VDebugConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns its child views. The title and both button groups are built once in the constructor, the
 * subtitle is built on its first non-empty text, and the custom title is supplied by callers. It
 * implements the system color callbacks so the toolbar can push theme colors into the title and
 * subtitle.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {

    private final Context context;
    private final VToolbar toolbar;

    private View customTitleView;
    private VEditButtonViewGroup leftButtonGroup;
    private VEditButtonViewGroup rightButtonGroup;
    /**
     * Pixel offset added to the vertically centered top of each button group in layoutChildBtn. It
     * is read from a tablet or a phone dimension, depending on VDeviceUtils.isPad().
     */
    private int editButtonVerOffset;//按钮布局垂直偏移量
    /** 文本字符串相关 **/
    private CharSequence centerTitleText;//自有标题文本
    /**
     * Built in ensureChildViews_initStep0 and never reassigned. Once a custom title is set, this
     * view is removed from the layout but stays referenced.
     */
    private VFontLimitedTextView centerTitleView;
    /**
     * Stays null until setCenterSubTitleText first receives non-empty text. Several methods below
     * check for null before using it.
     */
    private VFontLimitedTextView centerSubTitleView;//居中子标题
    /** 标题文本颜色相关 **/
    private int centerTitleColor = 0;//默认标题文本颜色
    /**
     * Like centerTitleColor, this holds a color resource id, not a color value, so later callers
     * pass it through setTextColorRes or getColor.
     */
    private int centerSubTitleColor = 0;//默认副标题文本颜色
    /**
     * Chooses both the gravity of the title views and how layoutChildTitle_Sub places them
     * horizontally: centered in the full width, or next to the left button group.
     */
    private boolean titleCentered;//标题居中，true:居中
    /** 自定义省略号的放置方式 **/
    private TextUtils.TruncateAt centerTitleEllipsize;
    /**
     * Keeps only the night bits of the configuration's uiMode, so onConfigurationChanged can tell
     * whether day/night actually switched.
     */
    private int uiMode;// UI夜间模式，night_yes/no
    /** 标题偏移量相关 **/
    private int centerTitleTopOffset;
    /**
     * Recomputed on every title layout from the toolbar helper, depending on whether a subtitle is
     * shown. It is applied as a final vertical shift in the two-line case.
     */
    private int centerTitleVerticalOffset;
    /**
     * 二级界面分割线
     **/
    //是否支持绘制, true:支持
    private boolean secondTitleHorLineVisible;
    private int secondTitleHorLineHeight;//分割线高度
    private int secondTitleHorLineColor;//颜色
    private Paint secondTitleHorLinePaint;//画笔
    /**
     * Current line alpha, 0 to 255. setSecondTitleHorLineAlpha derives it as a fraction of
     * secondTitleHorLineMaxAlpha.
     */
    private int secondTitleHorLineAlpha;//透明度
    /*
     * 分割线最多支持多少画笔透明度
     * */
    private int secondTitleHorLineMaxAlpha;
    private final boolean titleLineEnabled = false;//是否启用标题折行
    private boolean toolbarFlag = false;//是否属于Toolbar框架使用
    /**
     * When true, onLayout may shorten the title to its number part if the full text does not fit.
     */
    private boolean editOnlyShowNumber = false;//仅展示数字

    /**
     * The toolbar argument is dereferenced at once, so it must not be null. titleCentered and
     * uiMode are set before the init steps because ensureChildViews_initStep0 reads titleCentered
     * for gravity. initDefStyle must run before it too, since the child setup converts
     * centerTitleColor into a color.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.toolbarFlag = toolbar.isToolbarFramework();
        this.toolbar = toolbar;
        // Masks out everything but the night flag; for example a uiMode holding both a type and a
        // night value keeps only UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        this.uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.titleCentered = VToolbarHelper.isTitleCenterDefault(context);//是否需要标题布局居中
        initEditlayoutParams();
        initDefStyle(attrs);
        ensureChildViews_initStep0();
    }

    //仅展示数字时，标题文本过长则只显示数字部分
    private void checkIfOnlyShowNumbers(CharSequence text) {
        if (!editOnlyShowNumber) {
            return;
        }
        // Tries the plain number extraction first and falls back to the prefixed form only when
        // the first returns null. If neither finds a number, nothing changes.
        String txtValue = VStringUtils.getNumberText(text);
        if (txtValue == null) {
            txtValue = VStringUtils.getNumberTextWithPrefix(text);
        }
        // Only a number text that differs from the full text is worth substituting.
        // showTitleWithNumber then replaces it only when the full text is too wide.
        if (txtValue != null && !txtValue.contentEquals(text)) {
            showTitleWithNumber(text, txtValue);
        }
        TorviRiaLog.debug("TAG", "checkIfOnlyShowNumbers");
    }

    private void drawTitleTextLine(Canvas canvas) {
    }

    private void ensureCenterTitle_initStep1(TextView titleView) {
        // Uses a view tag as a once-per-view flag, so VToolbarHelper.initCenterTitle runs only the
        // first time a title text is set, however often setCenterTitleText is called.
        if (ViewUtils.isViewValid(titleView)) {
            int tagkey = R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0;
            if (!VStringUtils.toBoolean(ViewUtils.getTag(titleView, tagkey), false)) {
                ViewUtils.setTag(titleView, tagkey, true);
                VToolbarHelper.initCenterTitle(titleView, toolbar);
            }
        }
    }

    private void ensureChildViews_initStep0() {
        // Top and bottom padding for the title. It is forced to 0 on new ROM versions with a
        // special screen.
        int titleViewPadding = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        if (VersionUtils.isNewRomVersion(getContext()) && DeviceUtils.isSpecialScreen(getContext())) {
            titleViewPadding = 0;
        }

        // Builds the title with the edit title style attribute. Gravity, style, color, padding,
        // max lines and ellipsis are applied before the view is added, so it enters the hierarchy
        // fully styled.
        centerTitleView = new VFontLimitedTextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitleView.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        ViewUtils.setGravity(centerTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
        VToolbarHelper.refreshEditLayout(toolbar, this);
        refreshCenterTitleStyle(true);
        ViewUtils.setTextColor(centerTitleView, DeviceUtils.getColor(context, centerTitleColor));

        centerTitleView.setPadding(centerTitleView.getPaddingLeft(), titleViewPadding, centerTitleView.getPaddingRight(), titleViewPadding);
        centerTitleView.setMaxLines(DeviceUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        refreshCenterTitleEllpsized();
        LayoutParams titLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is added first and the two button groups after it, so each child keeps that
        // index order. Measuring and layout still address children by field, not by index.
        addView(centerTitleView, titLP);
        leftButtonGroup = new VEditButtonViewGroup(context, toolbar);
        leftButtonGroup.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        LayoutParams leftPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(leftButtonGroup, leftPara);

        rightButtonGroup = new VEditButtonViewGroup(context, toolbar);
        rightButtonGroup.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        LayoutParams rightPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rightButtonGroup, rightPara);
    }

    private int getButtonWidth_setMaxWidth() {
        int[] showViewGroupMargins = ViewUtils.getHorizontalMargins(this);
        // Prefers the toolbar's laid-out width, then its measured width. Only when both are 0 does
        // it rebuild a width from this view's measured width plus its own horizontal margins.
        int toolbarWidth = toolbar.getWidth() > 0 ? toolbar.getWidth() : toolbar.getMeasuredWidth();
        int viewGroupsWidthDelta = showViewGroupMargins[0] + showViewGroupMargins[1];
        toolbarWidth = toolbarWidth <= 0 ? getMeasuredWidth() + viewGroupsWidthDelta : toolbarWidth;//toolbar宽度尚未测量时，使用自身宽度
        // For each shown group, 30% of the width left after that group's child start/end paddings
        // and this view's margins, plus those paddings again; the larger of the two groups wins.
        // Example: width 1080, margins 0, left paddings 48 and right group hidden gives
        // round((1080 - 48) * 0.3) + 48 = 310 + 48 = 358.
        return Math.max(isChildShown(leftButtonGroup) ? Math.round((toolbarWidth - (leftButtonGroup.getCurChildPaddingStartEndCount() + viewGroupsWidthDelta)) * 0.3f) + leftButtonGroup.getCurChildPaddingStartEndCount() : 0, isChildShown(rightButtonGroup) ? Math.round((toolbarWidth - (rightButtonGroup.getCurChildPaddingStartEndCount() + viewGroupsWidthDelta)) * 0.3f) + rightButtonGroup.getCurChildPaddingStartEndCount() : 0);
    }

    private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeft) {
        return isLeft ? leftButtonGroup : rightButtonGroup;
    }

    private void initDefStyle(AttributeSet attrs) {
        // These line fields are only stored here and through the setters below. The paint gets
        // dither and anti-alias once and is reused.
        secondTitleHorLineVisible = DeviceUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        secondTitleHorLineHeight = DeviceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);

        secondTitleHorLinePaint = new Paint();
        secondTitleHorLinePaint.setDither(true);//减弱锯齿
        secondTitleHorLinePaint.setAntiAlias(true);//抗锯齿
        // Reads the title style from the layout attributes with the edit title style as default.
        // applyTitleStyle does not recycle a TypedArray it is given, so it is recycled here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        applyTitleStyle(a, false);
        a.recycle();
    }

    private void initEditlayoutParams() {
        editButtonVerOffset = DeviceUtils.getDimensionPixelSize(context, VDeviceUtils.isPad() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        // Starts hidden and fills the parent; callers make it visible when edit mode is shown.
        setVisibility(View.GONE);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewGroups skip onDraw by default. Clearing that flag makes onDraw run for this
        // container.
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        //置空本身的background，展示其父布局的背景
        setBackground(null);
    }

    private void layoutChildBtn(View child) {
        if (!isChildShown(child)) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int contentRight = width - paddingRight;

        // Returns early for hidden children, so a GONE group keeps its previous bounds untouched.
        int childHeight = child.getMeasuredHeight();
        int childWidgth = child.getMeasuredWidth();

        Rect childFrame = new Rect();
        // Centers the group vertically, then shifts it by editButtonVerOffset. Example: height
        // 168, child 96, offset 6 gives top 36 + 6 = 42 and bottom 138.
        childFrame.top = (height - childHeight) / 2 + editButtonVerOffset;
        childFrame.bottom = childFrame.top + childHeight;
        // isRTL is true when the direction is left-to-right. In that case the left group sits at
        // paddingLeft and the right group ends at contentRight; otherwise both are mirrored.
        boolean isRTL = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;//当前是否从左到右布局
        if (child == leftButtonGroup) {
            childFrame.left = isRTL ? paddingLeft : contentRight - childWidgth;
            childFrame.right = isRTL ? paddingLeft + childWidgth : contentRight;
        } else if (child == rightButtonGroup) {
            childFrame.left = isRTL ? contentRight - childWidgth : paddingLeft;
            childFrame.right = isRTL ? contentRight : paddingLeft + childWidgth;
        }
        child.layout(childFrame.left, childFrame.top, childFrame.right, childFrame.bottom);
    }

    private void layoutChildTitle_Sub(View child) {
        if (!isChildShown(child)) {
            return;
        }
        //title
        boolean isTitleShow = isChildShown(centerTitleView);
        //subTitle
        boolean isSubTitleShow = isChildShown(centerSubTitleView);
        //自定义title
        boolean isCustomTitleShow = isChildShown(customTitleView);
        //获取title、subTitle的偏移量
        centerTitleTopOffset = VToolbarHelper.getTitleTopOffset(toolbar, isSubTitleShow);
        // Both offsets depend on whether a subtitle is shown, so they are refreshed here on every
        // layout rather than cached once.
        centerTitleVerticalOffset = VToolbarHelper.getTitleVerticalOffset(toolbar, isSubTitleShow);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //取测量宽度与最小宽度中的较大值
        int viewWidth = Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
        int viewHeight = child.getMeasuredHeight();

        //创建Rect
        Rect childFrame = new Rect();
        // The stacked case: a subtitle shown together with either the built-in or the custom
        // title. The block height is the top offset plus both measured heights.
        if ((isSubTitleShow && (isTitleShow || isCustomTitleShow))) {
            View titleView = customTitleView != null ? customTitleView : centerTitleView;
            float btnTopOffset_heightRatio_when_two_line = VToolbarHelper.getTwoLineHeightRatio(toolbar, titleView);
            int totalHeight = centerTitleTopOffset + ViewUtils.getMeasuredSize(titleView)[1] + ViewUtils.getMeasuredSize(centerSubTitleView)[1];
            // When the helper gives a nonzero two-line ratio and the stack is taller than this
            // view, the title is pulled above the top edge by 13% of that ratio. Otherwise the
            // stack is centered, e.g. height 168 and total 140 gives top 14.
            if (btnTopOffset_heightRatio_when_two_line != 0 && height < totalHeight) {//标题折行
                childFrame.top = 0 - ((int) (0.13f * btnTopOffset_heightRatio_when_two_line));
            } else {
                childFrame.top = Math.round((height - totalHeight) / 2f);
            }
            if (child == centerTitleView || child == customTitleView) {
                childFrame.bottom = childFrame.top + viewHeight;
            } else if (child == centerSubTitleView) {
                // The subtitle starts from the same top and moves down. In the overflow case it
                // moves to the larger of the space above its own height and 1.25 times the ratio;
                // otherwise it moves by the title height, plus the top offset when there is no
                // ratio.
                if (btnTopOffset_heightRatio_when_two_line != 0) {
                    if (height < totalHeight) {
                        childFrame.top += Math.max(height - ViewUtils.getMeasuredSize(centerSubTitleView)[1], (int) (btnTopOffset_heightRatio_when_two_line * 1.25f));
                    } else {
                        childFrame.top += ViewUtils.getMeasuredSize(titleView)[1];
                    }
                } else {
                    childFrame.top += ViewUtils.getMeasuredSize(titleView)[1] + centerTitleTopOffset;//全局偏移
                }
                childFrame.bottom = childFrame.top + viewHeight;
            }
            childFrame.offset(0, centerTitleVerticalOffset);
        } else {
            // A single title is simply centered; e.g. height 168 and view height 60 gives top 54
            // and bottom 114.
            childFrame.top = Math.round((height - viewHeight) / 2f);
            childFrame.bottom = childFrame.top + viewHeight;
            childFrame.offset(0, 0);
        }

        if (titleCentered) {
            //控制子View居中
            childFrame.left = Math.round((width - viewWidth) / 2f);
            childFrame.right = Math.round((width + viewWidth) / 2f);
        } else {
            boolean isRTL = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;//当前是否从左到右布局
            // Not centered: in left-to-right direction the title starts at the left group's right
            // edge. Otherwise it ends at that group's left edge, which is the mirrored group at
            // the right side. This relies on layoutChildBtn having already run.
            childFrame.left = leftButtonGroup.getRight();
            childFrame.right = childFrame.left + viewWidth;

            if (!isRTL) {
                childFrame.right = leftButtonGroup.getLeft();
                childFrame.left = childFrame.right - viewWidth;
            }
        }
        child.layout(childFrame.left, childFrame.top, childFrame.right, childFrame.bottom);
    }

    private void refreshCenterTitleEllpsized() {
        // Runs only when no custom ellipsis is set. Titles that contain a number are cut in the
        // middle, so both ends stay visible; other titles are cut at the end.
        if (centerTitleView != null && centerTitleEllipsize == null) {
            //包含数字时中间省略，保留头尾
            if (VStringUtils.containsNumber(centerTitleView.getText())) {
                centerTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    private void refreshTalkback() {
        View titleView = customTitleView != null ? customTitleView : centerTitleView;
        // Makes the container the focus target and takes focus and accessibility importance away
        // from the title views. The title and subtitle are then read once, through the container's
        // description.
        ViewUtils.setFocusable(this, true);
        ViewUtils.setFocusable(titleView, false);
        ViewUtils.setFocusable(centerSubTitleView, false);
        ViewUtils.setFocusable(leftButtonGroup, true);//设置为true,左按钮无障碍才开放
        ViewUtils.setFocusable(rightButtonGroup, true);
        ViewUtils.setImportantForAccessibility(leftButtonGroup, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewUtils.setImportantForAccessibility(rightButtonGroup, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewUtils.setImportantForAccessibility(titleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Collects the custom title alone when it is shown; otherwise the built-in title and the
        // subtitle.
        List<View> viewsToSearch = new ArrayList<>();
        if (isChildShown(customTitleView)) {
            viewsToSearch.add(titleView);
        } else if (isChildShown(centerTitleView)) {
            viewsToSearch.add(centerTitleView);
            viewsToSearch.add(centerSubTitleView);
        }
        CharSequence descriptionText = "";
        // Joins the descriptions of shown views with a comma. Example: title "Edit" and subtitle
        // "3 selected" give "Edit,3 selected". When none contribute, the container's description
        // is set to the empty text.
        for (int j = 0; j < VCollectionUtils.size(viewsToSearch); j++) {
            View desView = (View) VCollectionUtils.get(viewsToSearch, j);
            if (isChildShown(desView)) {
                CharSequence desTxt = ViewUtils.getContentDescription(desView);
                if (!VStringUtils.isEmpty("" + desTxt)) {
                    if (VStringUtils.isEmpty("" + descriptionText)) {
                        descriptionText = desTxt;
                    } else {
                        descriptionText = descriptionText + "," + desTxt;
                    }
                }
            }
        }
        ViewUtils.setContentDescription(this, descriptionText);
    }

    private void requestLayoutNextFrame() {
        //在下一帧重新请求布局
        if (!ViewUtils.isViewValid(this)) {
            return;
        }
        // Posts the request to the next animation frame instead of calling requestLayout directly,
        // because measureChild calls this while a measure pass is still running.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void setCenterTitleTextColorFinal(ColorStateList titleColors) {
        centerTitleView.setTextColor(titleColors);
        // Passes the colors the view actually holds after the change back to the toolbar's title
        // callback.
        toolbar.getTitleCallBack().callbackUpdateTitleColor(centerTitleView.getTextColors());
    }

    private void showTitleWithNumber(CharSequence text, String curDisplayText) {
        // Measures the full text with the title's own paint and compares it with the maximum width
        // minus horizontal padding. Only text that overflows is replaced by the number part, and
        // the stored text changes with it.
        float specialNumberDWidth = centerTitleView.getPaint().measureText(text.toString());
        if (specialNumberDWidth > centerTitleView.getMaxWidth() - centerTitleView.getPaddingLeft() - centerTitleView.getPaddingRight()) {
            centerTitleView.setText(curDisplayText);
            centerTitleText = curDisplayText;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (VDebugConfig.isDebug) {
            StringBuffer mSb = new StringBuffer();
            mSb.append(" drawChild = " + ret + ";");
            mSb.append(" canvas = " + VStringUtils.getClassName(canvas) + "@" + canvas.hashCode() + ";");
            mSb.append(" child = " + DeviceUtils.toDebugString(child) + ";");
            mSb.append(" drawingTime = " + drawingTime + ";");
            TorviRiaLog.debug("VEditLayout", "drawChild: sb = " + mSb);
        }
        // When the toolbar asks for it, each draw invalidates the child it just drew, which
        // schedules another draw of that child.
        if (toolbar.isInvalidateChildOnDraw()) {
            child.invalidate();
        }
        return ret;
    }

    public int getEditButtonViewUIMode(boolean isLeft) {
        return isLeft ? leftButtonGroup.getEditBtnViewUIMode() : rightButtonGroup.getEditBtnViewUIMode();
    }

    public void applyTitleStyle(TypedArray a, boolean changeLayout) {
        // A null array means the caller has none. This method then obtains one from the edit title
        // style and recycles it itself; a caller's array is left for the caller to recycle.
        boolean newTypedArray = a == null;
        if (newTypedArray) {
            a = context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }
        //标题颜色
        centerTitleColor = VToolbarHelper.resolveTitleColor(toolbar, a.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5));
        centerSubTitleColor = VToolbarHelper.resolveSubTitleColor(toolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);
        if (newTypedArray) {
            a.recycle();
        }
        // Only callers that pass true trigger a title relayout; the constructor path passes false
        // because the views do not exist yet.
        if (changeLayout) {
            VToolbarHelper.refreshTitleLayout(context, toolbar, this);
        }
    }

    public TextView getCenterSubTitleView() {
        return centerSubTitleView;
    }

    public CharSequence getCenterSubTitleViewText() {
        return ViewUtils.getText(centerSubTitleView);
    }

    public TextView getCenterTitle() {
        return centerTitleView;
    }

    public CharSequence getCenterTitleViewText() {
        return centerTitleView.getText();
    }

    public TextView getLeftButton() {
        return leftButtonGroup.getChildView();
    }

    public CharSequence getLeftButtonText() {
        return leftButtonGroup.getButtonText();
    }

    public int getLeftButtonViewUIMode() {
        return getEditButtonViewUIMode(true);
    }

    public TextView getRightButton() {
        return rightButtonGroup.getChildView();
    }

    public CharSequence getRightButtonText() {
        return rightButtonGroup.getButtonText();
    }

    public int getRightButtonViewUIMode() {
        return getEditButtonViewUIMode(false);
    }

    public void refreshCenterTitleStyle(boolean textInit) {
        // Does nothing unless called for initial text setup; ensureChildViews_initStep0 passes
        // true.
        if (!textInit) {
            return;
        }
        VToolbarHelper.refreshTitleStyle(toolbar, centerTitleView);
    }

    public void setButtonContentDescription(boolean isLeft, CharSequence desText) {
        if (isLeft) {
            ViewUtils.setContentDescription(leftButtonGroup, desText);
        } else {
            ViewUtils.setContentDescription(rightButtonGroup, desText);
        }
    }

    public void setButtonIcon(boolean isLeft, int drawableResId) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setBtnIcon(drawableResId);
    }

    public void setButtonText(boolean isLeft, CharSequence text) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        // Only in text UI mode does the text control visibility: empty text hides the group and
        // anything else shows it. In other modes visibility is left as it is.
        if (VToolbarHelper.isTextUIMode(vEditButtonViewGroup.getViewGroupUIMode())) {
            ViewUtils.setVisibility(vEditButtonViewGroup, VStringUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE);
        }
        vEditButtonViewGroup.setButtonText(text, true);
    }

    public void setButtonViewUIMode(boolean isLeft, int uiMode) {
        if (isLeft) {
            leftButtonGroup.setCurMenuViewUIMode(uiMode);
        } else {
            rightButtonGroup.setCurMenuViewUIMode(uiMode);
        }
    }

    public void setButtonClickListener(boolean isLeft, OnClickListener onClick) {
        // The group is held through its VToolbarFrameLayoutMergVCheckBox supertype; only
        // setOnClickListener is needed here.
        VToolbarFrameLayoutMergVCheckBox vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setOnClickListener(onClick);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (!isChildShown(child)) {
            return;
        }
        // The available size is the spec size minus this view's padding on both sides. The height
        // spec is EXACTLY that inner height, resolved against the child's own height param.
        int[] horPaddings = ViewUtils.getHorizontalPaddings(this);
        int[] verPaddings = ViewUtils.getVerticalPaddings(this);
        int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec) - horPaddings[0] - horPaddings[1];//减去左右padding
        int parentHeight = MeasureSpec.getSize(parentHeightMeasureSpec) - verPaddings[0] - verPaddings[1];//减去上下padding

        int[] childMargins = ViewUtils.getHorizontalMargins(child);
        LayoutParams lp = child.getLayoutParams();
        int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY), 0, lp.height);
        if (child == leftButtonGroup || child == rightButtonGroup) {
            // Each group gets an EXACTLY spec of the shared cap width, and its inner view's
            // maximum width is set to the same value first. If two caps exceed the inner width, a
            // relayout is queued for the next frame.
            int buttonWidth = getButtonWidth_setMaxWidth();
            VEditButtonViewGroup childVEditButton = (VEditButtonViewGroup) child;
            childVEditButton.setChildViewMaxWidth(buttonWidth);
            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY), childMargins[0] + childMargins[1], lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            if (buttonWidth * 2 > parentWidth) {
                requestLayoutNextFrame();
            }
        } else if (child == centerTitleView || child == centerSubTitleView || child == customTitleView) {
            // Titles get the inner width minus twice the wider measured group, which keeps the
            // title area symmetric. Example: inner width 1032 and groups 358 and 200 give 1032 -
            // 716 = 316. A negative result still measures, but queues a relayout.
            int titleWidth = parentWidth - Math.max(leftButtonGroup.getMeasuredWidth(), rightButtonGroup.getMeasuredWidth()) * 2;
            // Also writes the width into the child's layout params, so the params match the
            // measured width.
            ViewUtils.setLayoutWidth(child, titleWidth);
            if (titleWidth < 0) {
                requestLayoutNextFrame();
            }
            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), 0, lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    public void setButtonVisibility(boolean isLeft, int visibility) {
        ViewUtils.setVisibility(getVEditButtonViewGroup(isLeft), visibility);
    }

    public void applyLeftButtonTextColor(ColorStateList buttonTextColors, boolean updateTalkback) {
        leftButtonGroup.setButtonTextColor(buttonTextColors, updateTalkback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the layout through the helper each time it attaches. Turning off child
        // clipping lets a child placed with a negative top draw past this view's edge.
        VToolbarHelper.refreshEditLayout(toolbar, this);
        setClipChildren(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the automatic ellipsis, because resources may have changed. The title
        // layout is rebuilt only when the toolbar follows the system night mode and the night bit
        // really changed.
        refreshCenterTitleEllpsized();
        int newDarkMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (toolbar.isNightModeFollowSystem() && uiMode != newDarkMode) {
            uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            VToolbarHelper.refreshTitleLayout(context, toolbar, this);
        }
        VToolbarHelper.refreshEditLayout(toolbar, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //当不可点击并且touch事件落在左右按钮上时，拦截掉，否则逻辑不变
        if (!toolbar.isSubViewClickable() && (VToolbarHelper.isTouchInView(ev, leftButtonGroup) || VToolbarHelper.isTouchInView(ev, rightButtonGroup))) {
            TorviRiaLog.log("Intercept MotionEvent, vtoolbar subview is not clickable.");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons are laid out before titles, because layoutChildTitle_Sub reads leftButtonGroup's
        // bounds when the title is not centered.
        layoutChildBtn(leftButtonGroup);
        layoutChildBtn(rightButtonGroup);
        layoutChildTitle_Sub(centerTitleView);
        layoutChildTitle_Sub(centerSubTitleView);
        layoutChildTitle_Sub(customTitleView);
        // Runs after the title has a laid-out size, so it can decide whether the full title is too
        // wide and switch to the number part.
        checkIfOnlyShowNumbers(centerTitleText);//检测仅展示数字
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure sets this view's own size from the specs. The children are then
        // measured in a fixed order: groups first, because the title width depends on their
        // measured widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(leftButtonGroup, widthMeasureSpec, heightMeasureSpec);

        measureChild(rightButtonGroup, widthMeasureSpec, heightMeasureSpec);

        measureChild(centerTitleView, widthMeasureSpec, heightMeasureSpec);

        measureChild(centerSubTitleView, widthMeasureSpec, heightMeasureSpec);

        measureChild(customTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Called when this view's or an ancestor's visibility changes; each change rebuilds the
        // title layout through the helper.
        super.onVisibilityChanged(changedView, visibility);
        VToolbar vToolbar = toolbar;
        if (vToolbar != null) {
            VToolbarHelper.refreshTitleLayout(context, vToolbar, this);
        }
    }

    public void applyRightButtonTextColor(ColorStateList buttonTextColors, boolean updateTalkback) {
        rightButtonGroup.setButtonTextColor(buttonTextColors, updateTalkback);
    }

    /**
     * 延迟刷新无障碍信息，并向可用的视图发送焦点事件
     */
    public void requestTalkbackFocus() {
        // Runs after 200 ms. It picks the first target in order: the container when the title has
        // a description or a custom title is shown, then a shown left or right group that has a
        // description. With no target it refreshes nothing and sends nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View titleViewTemplate = centerTitleView;
                if (isChildShown(titleViewTemplate) && !VStringUtils.isEmpty("" + ViewUtils.getContentDescription(centerTitleView))) {
                    titleViewTemplate = VEditLayout.this;
                } else if (isChildShown(customTitleView)) {
                    titleViewTemplate = VEditLayout.this;
                } else if (isChildShown(leftButtonGroup) && !VStringUtils.isEmpty("" + ViewUtils.getContentDescription(leftButtonGroup))) {
                    titleViewTemplate = leftButtonGroup;
                } else if (isChildShown(rightButtonGroup) && !VStringUtils.isEmpty("" + ViewUtils.getContentDescription(rightButtonGroup))) {
                    titleViewTemplate = rightButtonGroup;
                } else {
                    titleViewTemplate = null;
                }
                if (titleViewTemplate == null) {
                    return;
                }
                // The description is rebuilt before the hover-enter event, so the spoken text
                // matches the current title views.
                refreshTalkback();
                titleViewTemplate.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 200);
    }

    /**
     * 判断子View是否显示出来
     */
    public boolean isChildShown(View child) {
        return VToolbarHelper.isChildShown(this, child);
    }

    public void setSecondTitleHorLineBaseColor(int color) {
        secondTitleHorLineColor = color;
        // The base color's alpha becomes both the current and the maximum line alpha. Later
        // fractional alphas scale from it.
        secondTitleHorLineMaxAlpha = secondTitleHorLineAlpha = Color.alpha(color);
    }

    public void setCenterSubTitleContentDescription(String desText) {
        ViewUtils.setContentDescription(centerSubTitleView, desText);
    }

    public void setCenterSubTitleText(CharSequence text) {
        // Non-empty text builds the subtitle once as a single line that is cut at the end, with no
        // font padding, then restyles it and adds it. Empty text removes it from this layout but
        // keeps the instance.
        if (!TextUtils.isEmpty(text)) {
            if (centerSubTitleView == null) {
                centerSubTitleView = new VFontLimitedTextView(context);
                centerSubTitleView.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
                //设置单行
                centerSubTitleView.setSingleLine();
                //单行省略处理
                centerSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                centerSubTitleView.setIncludeFontPadding(false);//移除font附加的Padding
                // The font limit level depends on whether font scaling is limited; the level
                // meanings belong to VFontLimitedTextView.
                centerSubTitleView.setFontLimitedLevel(ReflectionUtils.isFontScaleLimited() ? 3 : 4);
                VToolbarHelper.initSubTitleStyle(toolbar, centerSubTitleView);
            }
            ViewUtils.setGravity(centerSubTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
            //重置内边距
            ViewUtils.setPadding(centerSubTitleView, 0, 0, 0, 0);
            VToolbarHelper.refreshSubTitleStyle(centerSubTitleView, toolbar);
            ViewUtils.addView(this, centerSubTitleView);
        } else {
            ViewUtils.removeView(this, centerSubTitleView);
        }
        ViewUtils.setText(centerSubTitleView, text);
        ViewUtils.setGravity(centerSubTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
        refreshTalkback();
        if (centerTitleView != null) {
            // The title keeps font padding only while there is no subtitle text, so the two
            // stacked lines sit tighter when both are shown.
            centerTitleView.setIncludeFontPadding(TextUtils.isEmpty(text));
        }
        if (toolbar != null) {
            VToolbarHelper.refreshTitleLayout(context, toolbar, this);
        }
    }

    public void setCenterTitleContentDescription(String desText) {
        centerTitleView.setContentDescription(desText);
        refreshTalkback();
    }

    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt truncateAt) {
        // Stored before the null check, so a value set before the title exists is still used by
        // refreshCenterTitleEllpsized. Passing null hands control back to the automatic choice.
        centerTitleEllipsize = truncateAt;
        if (centerTitleView == null) {
            //首次设置可能尚未创建
            return;
        }
        if (truncateAt == null) {
            refreshCenterTitleEllpsized();
        } else {
            centerTitleView.setEllipsize(truncateAt);
        }
    }

    public void setCenterTitleText(CharSequence text) {
        centerTitleText = text;
        // Empty text hides the title and any other text shows it. The raw text is stored in
        // centerTitleText so setEditOnlyShowNumber can reapply it later.
        ViewUtils.setVisibility(centerTitleView, VStringUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE);
        ensureCenterTitle_initStep1(centerTitleView);

        centerTitleView.setText(text);

        // In number-only mode the automatic ellipsis is not re-evaluated here; onLayout may
        // replace the text instead.
        if (!editOnlyShowNumber) {
            refreshCenterTitleEllpsized();
        }

        refreshTalkback();
        // Passes the text that was set, not any later number-only text, to the toolbar's title
        // callback.
        toolbar.getTitleCallBack().callbackUpdateCenterTitle(text);
    }

    public void setCenterTitleTextAppearance(int appearanceResId) {
        centerTitleView.setTextAppearance(context, appearanceResId);
    }

    public void setCenterTitleTextColor(int color) {
        // Turns one color into a state list that uses it for every state, then applies it through
        // the path that also notifies the toolbar.
        ColorStateList colors = ColorStateList.valueOf(color);
        setCenterTitleTextColorFinal(colors);
    }

    public void setCenterTitleViewAplha(float a) {
        ViewUtils.setAlpha(centerTitleView, a);
        toolbar.getTitleCallBack().callbackUpdateCenterTitleViewAplha(a);
    }

    public void setEditButtonMarqueeCount(int count) {
        if (rightButtonGroup != null) {
            rightButtonGroup.setEditButtonMarqueeCount(count);
        }
        if (leftButtonGroup != null) {
            leftButtonGroup.setEditButtonMarqueeCount(count);
        }
    }

    public void setEditCustomTitleView(View customTitle) {
        // A null or already-installed view is ignored. The new view is added before the previous
        // custom title is removed from whatever parent it has; the built-in title is removed and
        // is not re-added by this class.
        if (customTitle == null || customTitle == customTitleView) {
            return;
        }
        ViewUtils.removeView(this, centerTitleView);
        ViewUtils.addView(this, customTitle);

        if (this.customTitleView != null) {
            ViewUtils.removeView(this.customTitleView.getParent(), this.customTitleView);
        }
        this.customTitleView = customTitle;
        refreshTalkback();
        invalidate();
    }

    public void setEditOnlyShowNumber(boolean onlyShowNumber) {
        editOnlyShowNumber = onlyShowNumber;
        // Reapplies the stored title so visibility and ellipsis follow the new mode. The
        // shortening to a number itself happens in the next onLayout.
        setCenterTitleText(centerTitleText);//及时更新title文本的展示
    }

    public void setEditTitleCenter(boolean centerTitle) {
        // Unchanged values return early. A real change resets gravity and clears all padding on
        // both title views, including the top and bottom padding set at creation, then relayouts.
        if (this.titleCentered == centerTitle) {
            return;
        }
        titleCentered = centerTitle;
        ViewUtils.setGravity(centerTitleView, centerTitle ? Gravity.CENTER : Gravity.START);
        ViewUtils.setPadding(centerTitleView, 0, 0, 0, 0);
        ViewUtils.setGravity(centerSubTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
        ViewUtils.setPadding(centerSubTitleView, 0, 0, 0, 0);
        requestLayout();
    }

    public void setFontScaleLevel_CenterSubTitle(int level) {
        if (centerSubTitleView == null) {
            return;
        }
        centerSubTitleView.setFontLimitedLevel(level);
    }

    public void setFontScaleLevel_CenterTitle(int level) {
        if (centerTitleView == null) {
            return;
        }
        centerTitleView.setFontLimitedLevel(level);
    }

    public void setFontScaleLevel_LeftButton(int level) {
        if (leftButtonGroup == null) {
            return;
        }
        leftButtonGroup.setFontLimitedLevel(level);
    }

    public void setFontScaleLevel_RightButton(int level) {
        if (rightButtonGroup == null) {
            return;
        }
        rightButtonGroup.setFontLimitedLevel(level);
    }

    public void setLeftButtonAlpha(float a) {
        leftButtonGroup.setAlpha(a);
    }

    public void setLeftButtonBackground(int resid) {
        leftButtonGroup.setButtonBackground(resid);
    }

    public void setLeftButtonClickListener(OnClickListener onClickListener) {
        setButtonClickListener(true, onClickListener);
    }

    public void setLeftButtonContentDescription(String desText) {
        setButtonContentDescription(true, desText);
    }

    public void setLeftButtonEnable(boolean isEnable) {
        leftButtonGroup.setEnabled(isEnable);
    }

    public void setLeftButtonText(CharSequence text) {
        setButtonText(true, text);
    }

    public void setLeftButtonTextAppearance(int appearanceResId) {
        leftButtonGroup.setButtonAppearance(appearanceResId);
    }

    public void setLeftButtonTextColor(int color) {
        ColorStateList colors = ViewUtils.toColorStateList(color);
        applyLeftButtonTextColor(colors, false);
    }

    public void setLeftButtonViewUIMode(int uiMode) {
        setButtonViewUIMode(true, uiMode);
    }

    public void setLeftButtonVisibility(int visibility) {
        setButtonVisibility(true, visibility);
    }

    public void setMaxEms(int maxems) {
        centerTitleView.setMaxEms(maxems);
    }

    public void setMaxLines(int maxLine) {
        // Values of 0 or below are ignored, so the title always keeps at least the maximum line
        // count it had.
        if (maxLine > 0) {
            centerTitleView.setMaxLines(maxLine);
        }
    }

    @Override
    public void setMyDynamicColor() {
        // In day mode, when the toolbar follows the system colors, the title takes the system
        // title color and the subtitle the system subtitle color. Otherwise neither changes.
        int systemTitleColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.titleColorIndex);
        int systemSubTitleColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.subTitleColorIndex);
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(systemTitleColor));
            ViewUtils.setTextColor(centerSubTitleView, systemSubTitleColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int systemSubTitleColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.nightSubTitleColorIndex);//NightMode
        if (toolbar.isFollowSystemColor()) {
            // In night mode the title goes back to the theme color from centerTitleColor, while
            // the subtitle takes the system night subtitle color.
            setCenterTitleTextColorFinal(ColorStateList.valueOf(DeviceUtils.getColor(context, centerTitleColor)));
            ViewUtils.setTextColor(centerSubTitleView, systemSubTitleColor);
        }
    }

    public void setRightButtonAlpha(float a) {
        rightButtonGroup.setAlpha(a);
    }

    public void setRightButtonBackground(int resid) {
        rightButtonGroup.setButtonBackground(resid);
    }

    public void setRightButtonClickListener(OnClickListener onClickListener) {
        setButtonClickListener(false, onClickListener);
    }

    public void setRightButtonContentDescription(String desText) {
        setButtonContentDescription(false, desText);
    }

    public void setRightButtonEnable(boolean isEnable) {
        rightButtonGroup.setEnabled(isEnable);
    }

    public void setRightButtonLoadingDrawableHeight(int lpHeight) {
        rightButtonGroup.setRightButtonLoadingDrawableHeight(lpHeight);
    }

    public void setRightButtonLoadingDrawableWidth(int lpWidth) {
        rightButtonGroup.setButtonLoadingDrawableWidth(lpWidth);
    }

    public void setRightButtonText(CharSequence text) {
        setButtonText(false, text);
    }

    public void setRightButtonTextAppearance(int appearanceResId) {
        rightButtonGroup.setButtonAppearance(appearanceResId);
    }

    public void setRightButtonTextColor(int color) {
        ColorStateList colors = ViewUtils.toColorStateList(color);
        applyRightButtonTextColor(colors, false);
    }

    public void setRightButtonViewUIMode(int uiMode) {
        setButtonViewUIMode(false, uiMode);
    }

    public void setRightButtonVisibility(int visibility) {
        setButtonVisibility(false, visibility);
    }

    public void setSecondTitleHorLineAlpha(float alpha) {
        // Alphas outside 0 to 1 are ignored. Inside that range the value scales the base alpha;
        // e.g. base 255 and 0.5 give round(127.5) = 128. An unchanged result does not invalidate.
        if (alpha < 0f || alpha > 1f) {
            return;
        }
        int realAlpha = Math.round(alpha * secondTitleHorLineMaxAlpha);
        if (secondTitleHorLineAlpha == realAlpha) {
            return;
        }
        secondTitleHorLineAlpha = realAlpha;
        invalidate();
    }

    public void setSecondTitleHorLineColor(int color) {
        if (secondTitleHorLineColor == color) {
            return;
        }
        secondTitleHorLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean visible) {
        if (secondTitleHorLineVisible == visible) {
            return;
        }
        secondTitleHorLineVisible = visible;
        invalidate();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemBasicColors) {
        // The title is recolored only when the toolbar follows system colors, but the subtitle is
        // always reset to its theme color resource. The three callbacks below repeat this pattern.
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(DeviceUtils.getColor(context, centerTitleColor)));
        }
        ViewUtils.setTextColorRes(centerSubTitleView, centerSubTitleColor);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemBasicColors) {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(DeviceUtils.getColor(context, centerTitleColor)));
        }
        ViewUtils.setTextColorRes(centerSubTitleView, centerSubTitleColor);
    }

    @Override
    public void setSystemColorRom13AndLess(float masScale) {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(DeviceUtils.getColor(context, centerTitleColor)));
        }
        ViewUtils.setTextColorRes(centerSubTitleView, centerSubTitleColor);
    }

    @Override
    public void setViewDefaultColor() {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(DeviceUtils.getColor(context, centerTitleColor)));
        }
        ViewUtils.setTextColorRes(centerSubTitleView, centerSubTitleColor);
    }
}
