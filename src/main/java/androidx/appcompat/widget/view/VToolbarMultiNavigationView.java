/*
 * Image button with two modes: mode 0 shows a logo that scales with the collapse effect, and mode
 * 1 acts as a navigation button of fixed default size with scaling off. Like the logo view, it
 * owns a CollapsingItem bound to itself whose scale and pivot become the image matrix in
 * collapsingOthers. refreshWidthHeight applies the rules of the current mode and runs on attach,
 * on configuration change and whenever setMultiNavigationUImode changes the mode. The icon can be
 * set as a Drawable or a resource id, the id path loading through the toolbar drawable manager
 * with a fallback to the context.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.view.menu.VToolbarChildViewWrapClickListener;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarDrawableManager;
import com.torviria.widget.toolbar.ToolbarUtils;

import k0.CollapsingItem;
import k0.CollapsingTextLayout;

import p0.ImageLoader;

/**
 * 多导航按钮
 * logoUi:正常显示
 * naviUi:多导航模式
 */

public class VToolbarMultiNavigationView extends ImageButton {
    private final VToolbar mVToolbar;
    private int[]  mDefaultMinWidthHeight = new int[2];//组件默认宽高
    private int[] mDefaultMinWidthHeightLandstyle = new int[2];//组件默认横屏宽高
    private Drawable mMultiNavigationIcon;//多导航view的icon
    private int mMultiNavigationIconResId;//多导航view的iconId
    /**
     * Bound to this view at construction; every scale, pivot, offset and size setting for the
     * collapse goes through it.
     */
    private final CollapsingItem mCollapsingItem = new CollapsingItem();
    private boolean isCollapsingScaleEnable = true;//图像在折叠过程中 渐变 效果
    private Matrix mDrawMatrix = null;//转换处理

    /** 当前所处UI模式为正常logo模式 */
    public boolean isUIModeLogo(){
        return mMultiViewUiMode == 0;
    }
    /** 当前所处UI模式为多导航模式模式 */
    public boolean isUIModeNavi(){
        return mMultiViewUiMode == 1;
    }

    /**
     * refreshWidthHeight and getCollapsingItem test only for 1, so any other value behaves as logo
     * mode there, although isUIModeLogo is true only for 0.
     */
    private int mMultiViewUiMode = 0;//UI模式：0 logo模式，1 多导航模式

    public VToolbarMultiNavigationView(Context context,VToolbar toolbar) {
        this(context, null, R.attr.vToolbarNavigationButtonStyle, 0,toolbar);
    }

    public VToolbarMultiNavigationView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,VToolbar mVToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mVToolbar = mVToolbar;
        // Mode is still 0 here, so the collapsing item is first set up with logo-mode scaling.
        initAttr();
        initCollapsedItem();
    }
    /**
     * Both helpers return [width, height] arrays that replace the two-slot arrays the fields start
     * with.
     */
    private void initAttr() {
        //获取组件默认宽高
        mDefaultMinWidthHeight = ToolbarUtils.getDefaultMinWidthHeight(mVToolbar);
        //获取组件默认横屏宽高

        mDefaultMinWidthHeightLandstyle = ToolbarUtils.getDefaultMinWidthHeightLandstyle(mVToolbar);

    }

    private void initCollapsedItem() {
        mCollapsingItem.attachView(this);
        ToolbarUtils.applyCollapsingScale(mVToolbar,mCollapsingItem);
        if (!mVToolbar.isExpandable()) {
            //仅非展开模式下才设置折叠时x方向偏移
            ToolbarUtils.applyCollapsingOffset(mVToolbar,mCollapsingItem);
        }
        mCollapsingItem.setScaleEnable(isCollapsingScaleEnable);
        mCollapsingItem.setInitialOffset(0);
    }
    /**
     * Returns the item without touching its style or scale flag, unlike the two-argument overload.
     */
    public CollapsingItem getCollapsingItem() {
        return mCollapsingItem;
    }
    public CollapsingItem getCollapsingItem(float progress, int index) {
        mCollapsingItem.setCollapsingStyle(index);
        // Scale is on only when the flag allows it and the view is not in navi mode; with the flag
        // true in mode 1 this gives false, so a navi button never scales through this path.
        mCollapsingItem.setScaleEnable(isCollapsingScaleEnable && !isUIModeNavi());
        return mCollapsingItem;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshWidthHeight();
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshWidthHeight();
    }

    /**
     * 根据横竖屏刷新组件
     */
    private void refreshWidthHeight() {
        // 更新调整大小
        if(isUIModeNavi()){//仅多导航模式下才刷新
            //多导航模式下不缩放
            mCollapsingItem.setScaleEnable(false);

            // Navi mode fixes the layout size from the toolbar's default pair for the current
            // orientation, index 0 as width and index 1 as height.
            boolean isLandscape = mVToolbar.isLandscape();
            ViewUtils.setLayoutSize(this,
                    isLandscape ? mDefaultMinWidthHeightLandstyle[0] : mDefaultMinWidthHeight[0],
                    isLandscape ? mDefaultMinWidthHeightLandstyle[1] : mDefaultMinWidthHeight[1]);
        } else {
            // Logo mode restores the scale flag and re-applies the toolbar's scale and, for
            // non-expandable toolbars, the offset; it sets no layout size, so a size fixed earlier
            // in navi mode stays in place.
            mCollapsingItem.setScaleEnable(isCollapsingScaleEnable);
            ToolbarUtils.applyCollapsingScale(mVToolbar,mCollapsingItem);
            if (!mVToolbar.isExpandable()) {
                //仅非展开模式下才设置折叠时x方向偏移
                ToolbarUtils.applyCollapsingOffset(mVToolbar,mCollapsingItem);
            }

        }
    }


    /** 更新图片的尺寸大小 */
    private void updateIconWidthHeight(){
        float[] scales = new float[]{1.0f, 1.0f};
        // 判断子父视图是否存在,注意此处只用判断mCollapsingItem
        if(mCollapsingItem==null|| mCollapsingItem.getAttachedView() ==null) return;

        if(mDrawMatrix ==null) mDrawMatrix = new Matrix();

        //第一步：拿到本次折叠过程中 应该有的 缩放度
        scales[0] = mCollapsingItem.getScale();
        // Equal factors on both axes keep the icon's aspect ratio; the matrix changes only how the
        // image is drawn, not the view's bounds.
        scales[1] = scales[0];

        // 第二步：拿到对应视图帮助类中 设定好的 缩放中心点
        float[] pivot = mCollapsingItem.getPivot();
        // 第三步： setScale 方法中设定 缩放度数 和 缩放中心点
        mDrawMatrix.setScale(scales[0], scales[1], pivot[0], pivot[1]);
        // 设置该图片的Matrix矩阵变换
        setImageMatrix(mDrawMatrix);
    }


    public void collapsingOthers(float progress, int index) {
        updateIconWidthHeight();
    }

    /**
     * Only a TextView whose layout is a CollapsingTextLayout is switched to collapsing; any other
     * view is left as it is.
     */
    public void collapsingPrepare(View view) {
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            if (layout instanceof CollapsingTextLayout) {
                ((CollapsingTextLayout) layout).setCollapseEnabled(true);
            }
        }
    }

    /**
     * 获取已设置的multiNavigation的icon
     * @return multiNavigation的icon
     */
    @Nullable
    public Drawable getMultiNavigationIcon() {
        return mMultiNavigationIcon;
    }

    /**
     * 获取已设置的multiNavigation的icon的资源id
     * @return multiNavigation的icon，使用id
     */
    public int getMultiNavigationIconResId() {
        return mMultiNavigationIconResId;
    }

    /**
     * 设置multiNavigation的icon
     * @param icon multiNavigation的icon
     */
    public void setMultiNavigationIcon(Drawable icon) {
        mMultiNavigationIcon = icon;
        setImageDrawable(mMultiNavigationIcon);
    }

    /**
     * 设置multiNavigation资源icon的id
     */
    public void setMultiNavigationIconResId(int iconResId) {
        this.mMultiNavigationIconResId = iconResId;
        // The id is kept even if loading fails; a drawable the image loader rejects is replaced by
        // Context.getDrawable, which throws Resources.NotFoundException for an id with no
        // resource.
        Drawable icon = ToolbarDrawableManager.getInstance().getDrawable(getContext(), iconResId);
        if (!ImageLoader.getInstance().isValidDrawable(icon)) {//加载不成功时直接从资源获取
            icon = getContext().getDrawable(iconResId);
        }
        setMultiNavigationIcon(icon);
    }

    /**
     * 设置多导航的模式
     *
     * @param mode : 0 非多导航模式（用于显示本Logo）  1 多导航模式
     */
    public void setMultiNavigationUImode(int mode) {
        // Re-setting the current mode returns early, so the size and scale rules are re-applied
        // only on a real change.
        if(mMultiViewUiMode == mode){
            return;
        }
        mMultiViewUiMode = mode;
        refreshWidthHeight();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        collapsingPrepare(this);
    }

    /**
     * 设置图像在折叠过程中 渐变 效果
     *
     * @param b true表示折叠过程展示变化效果
     */
    public void setCollapsingScaleEnable(boolean b) {
        // The flag is stored for later refreshes; in navi mode the item briefly takes the passed
        // value, but the next getCollapsingItem call turns scaling off again.
        isCollapsingScaleEnable = b;
        if (mCollapsingItem == null) {
            return;
        }
        mCollapsingItem.setScaleEnable(b);
    }

    /**
     * 设置展开后的大小，用于计算折叠缩放主视图的状态
     * @param sizes :
     * <p>
     *         仅支持展开折叠大小一致的模式显示，传入长度必须为2，
     *         int[0]:展开模式下组件的大小
     *         int[1]:折叠模式下组件的大小
     */
    public void setExpandCollapseSize(int[] sizes) {
        // Same rules as the logo view: only for expandable toolbars and a two-element array, each
        // value serving as both edges, so {96, 48} gives 96 by 96 expanded and 48 by 48 collapsed.
        if (!mVToolbar.isExpandable()) {
            return;
        }
        if (sizes == null || sizes.length != 2) {
            return;
        }
        int expandWidth = sizes[0];
        float[] expandSize = new float[2];
        expandSize[0] = expandWidth;
        expandSize[1] = expandWidth;
        mCollapsingItem.setExpandSize(expandSize);
        int collapsingWidth = sizes[1];
        float[] collapseSize = new float[2];
        collapseSize[0] = collapsingWidth;
        collapseSize[1] = collapsingWidth;
        mCollapsingItem.setCollapseSize(collapseSize);
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The caller's listener is wrapped through the toolbar before the button receives it.
        super.setOnClickListener(VToolbarChildViewWrapClickListener.getWrapListener(mVToolbar,l));
    }
}
