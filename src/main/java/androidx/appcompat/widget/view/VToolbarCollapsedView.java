/*
 * Collapse button for the toolbar: an ImageButton whose layout size follows the toolbar's default
 * minimum sizes, with one width/height pair for portrait and one for landscape. Both pairs are
 * read once at construction, and the matching pair is applied on attach and on every configuration
 * change, using the toolbar's own isLandscape answer. The icon can be given as a Drawable or as a
 * resource id; the id path loads through the toolbar drawable manager first and keeps the id for
 * later reads.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarDrawableManager;
import com.torviria.widget.toolbar.ToolbarUtils;

import p0.ImageLoader;

/**
 * 折叠内容View
 */
public class VToolbarCollapsedView extends ImageButton {
    /**
     * Toolbar this button belongs to; it supplies both the default sizes and the orientation
     * check, so it must be non-null by the time the view is attached.
     */
    private final VToolbar mVToolbar;
    private int mDefaultMinWidth = 0;//组件默认最小宽度
    private int mDefaultMinHeight = 0;//组件默认最小高度
    private int mDefaultMinWidthLandstyle = 0;//组件默认横屏最小宽度
    private int mDefaultMinHeightLandstyle = 0;//组件默认横屏最小高度
    private Drawable mCollapseIcon;
    private int mCollapseIconResId;

    public VToolbarCollapsedView(Context context, VToolbar mVToolbar) {
        this(context, null, R.attr.vToolbarNavigationButtonStyle, 0, mVToolbar);
    }

    public VToolbarCollapsedView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar mVToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mVToolbar = mVToolbar;
        initAttr();
    }

    private void initAttr() {
        // Each helper returns a two-element array read as [width, height]; the portrait pair is
        // copied into the fields before the local variable is reused for the landscape pair.
        int[] size = ToolbarUtils.getDefaultMinWidthHeight(mVToolbar);
        mDefaultMinWidth = size[0];
        mDefaultMinHeight = size[1];
        size = ToolbarUtils.getDefaultMinWidthHeightLandstyle(mVToolbar);
        mDefaultMinWidthLandstyle = size[0];
        mDefaultMinHeightLandstyle = size[1];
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
        // Orientation comes from the toolbar rather than from newConfig, so the size tracks
        // whatever the toolbar reports; in landscape this picks mDefaultMinWidthLandstyle by
        // mDefaultMinHeightLandstyle.
        boolean isLandscape = mVToolbar.isLandscape();
        ViewUtils.setLayoutSize(this,
                isLandscape ? mDefaultMinWidthLandstyle : mDefaultMinWidth,
                isLandscape ? mDefaultMinHeightLandstyle : mDefaultMinHeight);
    }

    /**
     * Set a drawable to use for the 'collapse' button.
     *
     * @param icon Drawable to set as the collapse icon
     */
    public void setCollapseIcon(Drawable icon) {
        mCollapseIcon = icon;
        setImageDrawable(mCollapseIcon);
    }

    /**
     * 获取已设置的折叠view
     * @return 折叠view
     */
    @Nullable
    public Drawable getCollapseIcon() {
        return mCollapseIcon;
    }

    /**
     * 获取已设置的折叠view图片资源id
     * @return 折叠view图片资源id
     */
    public int getCollapseIconResId() {
        return mCollapseIconResId;
    }

    /**
     * 设置折叠view是图片资源id
     */
    public void setCollapseIconResId(int iconResId) {
        this.mCollapseIconResId = iconResId;
        // The id is stored before loading, so getCollapseIconResId reports it even if loading
        // fails; when the image loader rejects the manager's drawable, Context.getDrawable is
        // tried instead and throws Resources.NotFoundException for an id with no resource.
        Drawable icon = ToolbarDrawableManager.getInstance().getDrawable(getContext(), mCollapseIconResId);
        if (!ImageLoader.getInstance().isValidDrawable(icon)) {//加载不成功时直接从资源获取
            icon = getContext().getDrawable(mCollapseIconResId);
        }
        setCollapseIcon(icon);
    }
}
