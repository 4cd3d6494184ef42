/*
 * Frame that swaps its shown child by a mode number: 1 builds a VCheckBox, 2 uses a VProgressBar,
 * and any other value uses the subclass's own view from createChildView. ensureChild runs once
 * from the constructor with mode 0 and again on each mode change; each time it replaces the child
 * at index 0, then copies the current click listener and enabled state onto the new child and
 * moves accessibility from the frame to that child. Click, enabled and content-description calls
 * on the frame are passed on to the children, and night-mode or visibility changes ask the toolbar
 * helpers to re-lay this view out.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.menu.VToolbarChildViewWrapClickListener;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VCheckBox;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarUtils;

/**
 * 这是一个FrameLayout，可以通过{@link #setViewGroupUIMode(int)}设置展示自己的子视图、内部的VCheckBox或VProgressBar
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> extends FrameLayout implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VToolbarFrameLayoutMergVCheckBox";
    /**
     * Subclass-made view for mode 0 and any mode other than 1 or 2; it is created once and kept
     * across mode switches, so returning to it reattaches the same instance.
     */
    protected ChildView mChildView;

    /**
     * Wrapped listener last passed to setOnClickListener; ensureChild re-applies it to each new
     * child, so a child built after the listener was set still responds to clicks.
     */
    private View.OnClickListener mOnClickListener;
    protected final VToolbar mVToolbar;

    /**
     * Views for modes 1 and 2, held as plain View; the check box is rebuilt on every switch into
     * mode 1, while the progress bar is created once and reused.
     */
    protected View mVCheckBox;
    protected View mVProgressBar;

    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar toolbar, int defStyle,int defStyleRes) {
        super(context, null, defStyle, defStyleRes);
        mContext = context;
        this.mVToolbar = toolbar;
        // Keeps only the night bits of uiMode so onConfigurationChanged can tell a day/night
        // switch apart from other uiMode changes.
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Field initializers have already run here, so mViewGroupUIMode is 0 and the first
        // ensureChild builds the subclass view; createChildView therefore runs before the subclass
        // constructor body and before the subclass's own field initializers.
        initAttr();
        VersionUtils.recordVersion(this, "6.1.0.2");
    }

    protected Context mContext;

    private void ensureChild(){
        View originChild = getChildAt(0);
        View newChild = null;
        // Mode 1 binds the toolbar on VCheckBox and then builds a fresh check box each time, under
        // a fixed id so lookups by id still find it.
        if(mViewGroupUIMode == 1){//VCheckBox
            VCheckBox.bindToolbar(mVToolbar);
            mVCheckBox = new VCheckBox(getContext(), mVToolbar);
            mVCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
            ((VCheckBox)mVCheckBox).setStatusChangedListener(new VCheckBox.OnCheckTypeChangedListener() {
                @Override
                public void onStatusChanged(final CompoundButton button, final int checkType) {
                    // Status changes are forwarded only while a listener is set and the frame is
                    // still in mode 1, so a check box left over from an earlier switch stays
                    // silent.
                    if (mVCheckTypeChangedListener != null && mVCheckBox != null && mViewGroupUIMode == 1) {
                        mVCheckTypeChangedListener.onStatusChanged(button, checkType);
                    }
                }
            });
            newChild = mVCheckBox;
            ((VCheckBox)newChild).setGravity(Gravity.CENTER);
            ((VCheckBox)newChild).initView();
            // A color of 0 counts as not set, leaving the check box with the colors initView gave
            // it.
            if (mCustomCheckFrameColor != 0) {
                ((VCheckBox)newChild).setCheckFrameColor(mCustomCheckFrameColor);
            }
            if (mCustomCheckBackgroundColor != 0) {
                ((VCheckBox)newChild).setCheckBackgroundColor(mCustomCheckBackgroundColor);
            }
        } else if (mViewGroupUIMode == 2) {//VProgressBar
            // Mode 2 reuses the existing progress bar and creates one only when the field holds
            // none.
            if (!(mVProgressBar instanceof VProgressBar)) {
                mVProgressBar = new VProgressBar(getContext(), null);
                mVProgressBar.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            }
            newChild = mVProgressBar;
        } else {
            // Any mode other than 1 or 2 ends up here, including 0; the subclass view is created
            // on first use only.
            if (mChildView == null) {
                mChildView = createChildView();
            }
            newChild = mChildView;
        }
        // The helper receives the current child, its replacement and the subclass's layout params
        // for that replacement, so a subclass controls placement per child type.
        ToolbarUtils.attachChildView(this,originChild,newChild,getChildViewLayoutPrams(newChild));
        ViewUtils.setOnClickListenerSafe(newChild,mOnClickListener);
        ViewUtils.setEnabledSafe(newChild,isEnabled());
        ViewUtils.setTouchAnimation(newChild);
        // The child is made non-focusable while initAttr made the frame focusable, so key focus
        // stays on the frame; for accessibility it is the reverse, with the frame hidden and the
        // child exposed.
        ViewUtils.setFocusableIfChanged(newChild, false);
        ViewUtils.setImportantForAccessibilitySafe(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewUtils.setImportantForAccessibilitySafe(newChild, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private VProgressBar getVProgressBar() {
        // Returns null whenever the field holds no VProgressBar, including before mode 2 has ever
        // been used.
        if (!(mVProgressBar instanceof VProgressBar)) {
            return null;
        }
        return (VProgressBar) mVProgressBar;
    }

    /**
     * Called for every child ensureChild attaches, including the check box and progress bar, so an
     * implementation must handle all three view types.
     */
    public abstract FrameLayout.LayoutParams getChildViewLayoutPrams(View view);

    /**
     * 供子类实现
     * @return 子视图
     */
    public abstract ChildView createChildView();

    /**
     * 更新子视图内容描述
     * @param contentDes 子视图内容描述
     */
    public void setChildViewContentDes(CharSequence contentDes){
        ViewUtils.setContentDescriptionSafe(mChildView,contentDes);
    }

    /**
     * 获取子视图内容描述
     * @return 内容描述
     */
    public CharSequence getChildViewContentDescription(){
        return mChildView.getContentDescription();
    }

    /**
     * 获取子视图
     * @return 子视图
     */
    public ChildView getChildView() {
        return mChildView;
    }

    /**
     * 设置内容描述
     * @param contentDes 内容描述
     */
    @Override
    public void setContentDescription(CharSequence contentDes) {
        // The description goes to the subclass view instead of the frame, in line with the frame
        // being hidden from accessibility in ensureChild.
        ViewUtils.setContentDescriptionSafe(mChildView,contentDes);
    }

    private void initAttr() {
        // Descendant focusability is set through a reflection helper with the value 0, then the
        // frame itself becomes focusable and gets centered wrap-content toolbar params before the
        // first child is built.
        ReflectionUtils.setDescendantFocusabilitySafe(this, 0);
        setFocusable(true);
        VToolbarInternal.LayoutParams lp = new VToolbarInternal.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setLayoutParams(lp);
        ViewUtils.setTouchAnimation(this);

        //初始化子视图
        ensureChild();
    }

    /**
     * 设置监听器
     * @param l setOnClickListener
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
         // The listener is wrapped through the toolbar first; the same wrapped object goes to the
         // frame, the check box and the subclass view, and is stored so later children get it too.
         mOnClickListener = VToolbarChildViewWrapClickListener.getWrapListener(mVToolbar,l);
         super.setOnClickListener(mOnClickListener);
         ViewUtils.setOnClickListenerSafe(mVCheckBox,mOnClickListener);
         ViewUtils.setOnClickListenerSafe(mChildView,mOnClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state is pushed to the check box and the subclass view here; a progress bar only
        // receives it when ensureChild attaches it.
        ViewUtils.setEnabledSafe(mVCheckBox,enabled);
        ViewUtils.setEnabledSafe(mChildView,enabled);
    }

    private int mCurrentUiMode;

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Going from day (night bits 0x10) to night (0x20) differs and triggers a refresh when
        // collapsing is enabled; a uiMode change with the same night bits is ignored, and the
        // stored value is updated even when collapsing is off.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode != nightMode) {
            mCurrentUiMode = nightMode;
            if (mVToolbar.isCollapsingEnabled()) {
                ToolbarUtils.refreshChildLayout(mContext,mVToolbar,this);
            }
        }
    }

    /**
     * 获取当前VCheckBox
     */
    public VCheckBox getVCheckBox() {
        return null;
    }

    /**
     * 设置VCheckBox 状态并同时更新显示状态
     *
     * @param type   VCheckBox的type
     * @param listener 状态监听
     */
    public void setVCheckBoxSelectType(int type, VCheckBox.OnCheckTypeChangedListener listener) {
        // getVCheckBox can be overridden; whenever it yields null this call does nothing.
        if (getVCheckBox() == null) {
            return;
        }
        getVCheckBox().setSelectType(type,listener);
    }

    /**
     * 获取当前VCheckBox状态
     *
     * @return 返回VCheckBox当前状态，没有VCheckBox时返回-1
     */
    public int getVCheckBoxSelectType() {
        if (getVCheckBox() == null) {
            return -1;
        }
        return getVCheckBox().getSelectType();
    }

    /**
     * VcheckBox状态监听器
     */
    private VCheckBox.OnCheckTypeChangedListener mVCheckTypeChangedListener;

    public void setVCheckTypeChangedListener(VCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener) {
        mVCheckTypeChangedListener = onCheckTypeChangedListener;
    }

    public void setCustomCheckBackgroundColor(int customCheckBackgroundColor) {

    }

    public void setCustomCheckFrameColor(int customCheckFrameColor) {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for visibility changes of this view or any ancestor, and requests a layout refresh
        // each time whether or not collapsing is enabled, unlike onConfigurationChanged.
        if (mVToolbar != null) {
            ToolbarUtils.refreshChildLayout(mContext,mVToolbar,this);
        }
    }

    @Override
    public void setViewDefaultColor() {

    }

    /**
     * 子视图类型，使用ChildView / VCheckBox / VProgressBar
     */
    protected int mViewGroupUIMode = 0;

    public void setViewGroupUIMode(int viewGroupUIMode) {
        // Setting the current mode again returns early, so the child is not rebuilt.
        if(mViewGroupUIMode == viewGroupUIMode){
            return;
        }
        mViewGroupUIMode = viewGroupUIMode; //  1 VCheckBox  2  VProgressBar
        // Before rebuilding, select type 30 is requested with a listener reporting an animation
        // delay of 0, for whatever check box getVCheckBox supplies.
        setVCheckBoxSelectType(30, new VCheckBox.OnCheckTypeChangedListener() {
            @Override
            public long getCheckBoxAnimDelay(){
                return 0;
            }
        });
        ensureChild();
    }

    /**
     * 获取当前子视图类型
     */
    public int getViewGroupUIMode() {
        return mViewGroupUIMode;
    }

    /**
     * VCheckBox自定义颜色
     */
    private int mCustomCheckBackgroundColor = 0;
    private int mCustomCheckFrameColor = 0;


    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {

    }

    @Override
    public void setSystemColorRom13AndLess(float blurLevel) {

    }

    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }
}
