/*
 * Logo image for the toolbar that scales with the collapse effect. A CollapsingItem bound to this
 * view holds the scale and pivot; the toolbar helpers configure it at construction,
 * getCollapsingItem hands it out with a style index, and collapsingOthers turns its current scale
 * into an image matrix. Scaling can be switched off, and in expandable toolbars the expanded and
 * collapsed sizes can be given as one square edge each.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.view.menu.VToolbarChildViewWrapClickListener;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarUtils;

import k0.CollapsingItem;
import k0.CollapsingTextLayout;

/**
 * 默认 LOGO 布局
 */
public class VToolbarLogoView extends ImageView {
    private final VToolbar mVToolbar;

    // 子视图折叠效果
    private final CollapsingItem mCollapsingItem = new CollapsingItem();
    // 转换处理
    private Matrix mDrawMatrix = null;
    // LOGO 在折叠过程中 渐变 效果
    private boolean isLogoCollapsingScaleEnable = true;


    public VToolbarLogoView(Context context,VToolbar toolbar) {
        super(context);
        this.mVToolbar = toolbar;
        initCollapsedItem();
    }

    private void initCollapsedItem() {
        // Attaching comes first because updateIconWidthHeight bails out while the item has no
        // attached view; the initial offset is reset to 0 after the helpers have run.
        mCollapsingItem.attachView(this);
        ToolbarUtils.applyCollapsingScale(mVToolbar,mCollapsingItem);
        if (!mVToolbar.isExpandable()) {//仅非展开模式下才设置折叠时x方向偏移
            ToolbarUtils.applyCollapsingOffset(mVToolbar,mCollapsingItem);
        }
        mCollapsingItem.setScaleEnable(isLogoCollapsingScaleEnable);
        mCollapsingItem.setInitialOffset(0);
    }


    /** 更新图片的尺寸大小 */
    private void updateIconWidthHeight(){
        float[] scales = new float[]{1.0f, 1.0f};
        // 判断子父视图是否存在
        if(mCollapsingItem==null||mCollapsingItem.getAttachedView() ==null) return;

        // The matrix is created on the first update and reused on every later one.
        if(mDrawMatrix==null) mDrawMatrix = new Matrix();

        // The same factor is used on both axes, so the logo keeps its aspect ratio; scale 0.5 with
        // pivot (24, 24) draws the image at half size around that point while the view bounds stay
        // unchanged.
        scales[0] = mCollapsingItem.getScale();
        scales[1] = scales[0];

        float[] pivot = mCollapsingItem.getPivot();
        mDrawMatrix.setScale(scales[0], scales[1], pivot[0], pivot[1]);
        setImageMatrix(mDrawMatrix);
    }


    public void collapsingOthers(float progress, int index) {
        updateIconWidthHeight();
    }

    public void collapsingPrepare(View view) {
        // Only a TextView whose layout is a CollapsingTextLayout is affected; any other view is
        // left as it is.
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            if (layout instanceof CollapsingTextLayout) {
                ((CollapsingTextLayout) layout).setCollapseEnabled(true);
            }
        }
    }


    public CollapsingItem getCollapsingItem(float progress, int index) {
        // The index becomes the item's collapsing style, and the scale flag is re-applied each
        // time so a change made through setLogoCollapsingScaleEnable is current whenever the item
        // is handed out.
        mCollapsingItem.setCollapsingStyle(index);
        mCollapsingItem.setScaleEnable(isLogoCollapsingScaleEnable);
        return mCollapsingItem;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        collapsingPrepare(this);
    }


    /**
     * 设置展开后的大小，用于计算折叠缩放主视图的状态
     *
     * @param sizes : 仅支持展开折叠大小一致的模式显示
     */
    public void setExpandCollapseSize(int[] sizes) {
        // Ignored unless the toolbar is expandable, and when the array is null or not exactly two
        // long; each value serves as both width and height, so {96, 48} gives 96 by 96 expanded
        // and 48 by 48 collapsed.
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

    /**
     * 设置 LOGO 在折叠过程中的缩放效果。
     *
     * @param enable true 时折叠过程中会计算Scale的值，否则scale恒等于1
     */
    public void setLogoCollapsingScaleEnable(boolean enable) {
        this.isLogoCollapsingScaleEnable = enable;
        // The flag is stored first so getCollapsingItem re-applies it on later calls.
        if (mCollapsingItem == null) {
            return;
        }
        mCollapsingItem.setScaleEnable(enable);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The caller's listener is wrapped through the toolbar before the image view receives it.
        super.setOnClickListener(VToolbarChildViewWrapClickListener.getWrapListener(mVToolbar,l));
    }
}
