/*
 * Hosts a toolbar's action-menu item views in a horizontal row, placed by each item's order value,
 * and limits how many appear at once. When storage is enabled and one more view would pass the
 * toolbar's max show count, ordinary items move into mStoreViews and a fold button with id 65521
 * is added. Clicking that button opens a VListPopupWindow that lists the custom popup rows first,
 * then the stored items. refreshStoreMenus moves items between the row and the store when
 * visibility or text size changes. Expanding an item's action view inserts it with
 * EXPANDED_ACTIONVIEW params and moves flagged views into mHiddenViews until collapse. Presenter
 * calls are bracketed by stop/startDispatchingItemsChanged, so any change raised meanwhile is
 * replayed once afterwards.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.menu.ExpandedActionViewMenuPresenter;
import androidx.appcompat.widget.view.menu.IActionViewContainer;

import com.android.internal.view.menu.MenuBuilder;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFeatureUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.popup.VDropDownListItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarMenuUtils;
import com.torviria.widget.toolbar.VToolbarResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import menuanim.MenuAnimationListener;
import showflags.ShowAsActionUtils;
import sizing.ActionViewSizes;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener, IActionViewContainer {

    private static final String TAG = "VActionMenuViewInternal";

    private Callback mMenuBuilderCallback;

    private VMenuPresenter.Callback mActionMenuPresenterCallback;
    private VMenuPresenter mMenuPresenter;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // While true, onItemsChanged only records that a change happened and does not call the
    // presenter; dispatchPresenterUpdate and the expand/collapse methods set it around presenter
    // calls.
    private boolean mPreventDispatchingItemsChanged;
    private boolean mIsVisibleItemsStale;
    private boolean mIsActionItemsStale;

    // Set when onItemsChanged arrives while dispatch is blocked; startDispatchingItemsChanged
    // clears it and replays a single partial update.
    private boolean mItemsChangedWhileDispatchPrevented;
    /**
     * item存储的视图集合
     */
    private final List<VMenuItemImpl> mStoreViews;

    /**
     * 隐藏的视图
     * < @Link addChildrenForExpandedActionView()   : Add the views we have previously hidden >
     * < @Link removeChildrenForExpandedActionView(): Remove the views we need to hide >
     */
    private final ArrayList<View> mHiddenViews;

    /**
     * 打开的View
     */
    private VMenuItemImpl mExpandedItem;
    /**
     * MenuGroup打开的View
     */
    private View mMenuGroupActionView;
    private ExpandedActionViewMenuPresenter mExpandedMenuPresenter;
    private final boolean mCollapsible;
    // Only stored by setOverflowReserved and returned by isOverflowReserved; nothing else here
    // reads it.
    private boolean mReserveOverflow;

    // Receives clicks on popup rows that come from mCustomItems; rows built from stored items go
    // to mOnMenuItemClickListener or clickLinearMenu instead.
    private AdapterView.OnItemClickListener mWindowItemClickListener;
    // Created by isAdd2StorageMenu the first time the row is full or the fold item arrives;
    // onClick checks it for null before showPopupMenuItemPopwindow uses it.
    private VListPopupWindow mVListPopupWindow;
    // Caller-supplied popup rows, always shown ahead of the stored items; their count decides how
    // a clicked popup position maps back to mStoreViews.
    private final List<VDropDownListItem> mCustomItems;

    private List<Object> mLinearMenuList;
    private final VToolbarInternal mVToolbarInternal;
    private final VToolbar mVToolbar;

    // Delegates with no attribute set, then gives this container a fixed view id.
    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal vDefaultToolbarInternal) {
        this(context, null, -1, -1, vToolbar, vDefaultToolbarInternal);

        setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar, VToolbarInternal vDefaultToolbarInternal) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCollapsible = false;
        mHiddenViews = new ArrayList<>();

        mPreventDispatchingItemsChanged = false;
        mItemsChangedWhileDispatchPrevented = false;

        mStoreViews = new ArrayList<>();
        mCustomItems = new ArrayList<>();
        mLinearMenuList = new ArrayList<>();
        this.mVToolbarInternal = vDefaultToolbarInternal;
        this.mVToolbar = vToolbar;
        // init only sets vertical centering, so every field above must be assigned before it runs.
        init();

        ViewUtils.setClipEnabled(this, false);
    }

    // Code in this class casts child params to this class's LayoutParams, so only that type is
    // accepted as valid.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof VActionMenuViewInternal.LayoutParams;
    }

    // Vertical orientation gives match_parent width with wrap_content height; horizontal wraps
    // both. getExpandedActionViewLayoutParams starts from these sizes.
    @Override
    public VActionMenuViewInternal.LayoutParams generateDefaultLayoutParams() {
        final VActionMenuViewInternal.LayoutParams layoutParams;
        if (VActionMenuViewInternal.this.getOrientation() == LinearLayout.VERTICAL) {
            layoutParams = new VActionMenuViewInternal.LayoutParams(-1, -2);
        } else {
            layoutParams = new VActionMenuViewInternal.LayoutParams(-2, -2);
        }
        return layoutParams;
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet it) {
        return new VActionMenuViewInternal.LayoutParams(getContext(), it);
    }

    /**
     * 将这个Item从存储区域恢复到操作菜单UI
     * 刷新恢复逻辑
     */
    private boolean restoreMenuToUI() {
        if (mStoreViews.isEmpty() || mVToolbar.getMaxShowMenuCount() <= getChildCount()) {
            return false;
        }

        // The item is added to the row before it is removed from the store, so index 0 still
        // refers to it at this point.
        VMenuItemImpl menuItem1 = mStoreViews.get(0);
        final VActionMenuViewInternal.LayoutParams layoutParams = new VActionMenuViewInternal.LayoutParams(-2, -2);
        layoutParams.mMenuItemImpl = menuItem1;
        layoutParams.mViewType = LayoutParams.SYSTEM;
        addMenuViewByOrder(menuItem1.getVMenuView(), menuItem1.getOrder(), layoutParams);

        mStoreViews.remove(0);

        return true;
    }

    /**
     * 将这个Item从存储区域恢复到操作菜单UI
     * 刷新恢复逻辑
     */
    private void restoreMenuToUI(VMenuItemImpl menuItem) {
        final VActionMenuViewInternal.LayoutParams layoutParams = new VActionMenuViewInternal.LayoutParams(-2, -2);
        layoutParams.mMenuItemImpl = menuItem;
        layoutParams.mViewType = LayoutParams.SYSTEM;
        addMenuViewByOrder(menuItem.getVMenuView(), menuItem.getOrder(), layoutParams);
    }

    // Every hidden view is inserted at the slot passed in, then the list is cleared, so no view is
    // re-added twice. An index of -1 makes addView append.
    private void addChildrenForExpandedActionView(int index) {
        // Add the views we have previously hidden
        for (int i = mHiddenViews.size() - 1; i >= 0; i--) {
            View viewItem = mHiddenViews.get(i);
            addView(viewItem, index);
        }
        mHiddenViews.clear();
    }

    // Scans children from the right end; each child with a larger order, or with no menu item,
    // pulls the target slot one place left, and the first child with order at most menuOrder stops
    // the scan with the new view placed just after it. Equal orders keep insertion order. Example:
    // child orders [1,5,9], inserting 6: child 9 gives target 2, child 5 stops at 2, result
    // [1,5,6,9]. An empty row gives target 0.
    private void addMenuViewByOrder(View view, int menuOrder, LayoutParams layoutParams) {

        int childCount = getChildCount();
        int targetIndex = childCount;
        for (int index = childCount; index >= 0; index--) {
            // At index 0 this asks for child -1, which ViewGroup returns as null, so the loop ends
            // without touching the target.
            View oldItem = getChildAt(index - 1);
            if (oldItem == null) {
                continue;
            }
            // addMenuItemImplByOrder
            if (menuOrder == 65535) {
                targetIndex = childCount;
                break;
            }

            VMenuItemImpl oldMenuItem = VToolbarMenuUtils.getMenuItemImpl(oldItem);
            // order从小到达排序
            if (null == oldMenuItem || oldMenuItem.getOrder() > menuOrder) {
                targetIndex = index - 1;
                continue;
            }

            targetIndex = index;
            break;
        }
        addView(view, targetIndex, layoutParams);
    }

    private void addVLinearMenu(List<Object> vMenuItemImpls) {
        if (vMenuItemImpls.size() > 0) {
            LinearMenuSupport.requireItem(vMenuItemImpls.get(0));
            throw null;
        }
        this.mLinearMenuList = vMenuItemImpls;
    }

    private void clickLinearMenu(@NonNull VMenuItemImpl menuItem) {
        for (Object listMenu : mLinearMenuList) {
            LinearMenuSupport.requireItem(listMenu);
            throw null;
        }
    }

    // Blocks re-entrant onItemsChanged calls while the presenter rebuilds; a change raised
    // meanwhile is replayed once when dispatch restarts.
    private void dispatchPresenterUpdate(boolean cleared) {
        stopDispatchingItemsChanged();
        getMenuPresenter().updateMenuView(cleared);
        startDispatchingItemsChanged();
    }

    // The EXPANDED_ACTIONVIEW tag lets getCurActiveActionView and getActiveActionViewEndItemIds
    // find this view, and keeps removeChildrenForExpandedActionView from hiding it.
    private VActionMenuViewInternal.LayoutParams getExpandedActionViewLayoutParams() {
        VActionMenuViewInternal.LayoutParams lp = generateDefaultLayoutParams();
        lp.mViewType = LayoutParams.EXPANDED_ACTIONVIEW;
        return lp;
    }

    // Returns the rightmost child whose menu item is visible, skipping children with no item or a
    // hidden item; null when none qualifies. Storage code checks this item against id 65521 to
    // detect the fold button.
    private VMenuItemImpl getLastMenu() {

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            VMenuItemImpl menuItemImpl = VToolbarMenuUtils.getMenuItemImpl(child);
            if (null != menuItemImpl && menuItemImpl.isVisible()) {
                return menuItemImpl;
            }
        }
        return null;
    }

    /**
     * 返回menuItem按钮所在的位置；不存在时返回限定在子View范围内的备用位置
     *
     * @param menuItemId           menuItem.getItemId
     * @param ActionViewFinalIndex 备用位置
     */
    private int getMenuItemViewNextChildIndex(int menuItemId, int ActionViewFinalIndex) {
        // getMenuItemViewIndexOfParent gives 0, not -1, when the id has an item whose view is not
        // a child here, so the fallback below is used only when no item has that id.
        int viewItemIndex = getMenuItemViewIndexOfParent(menuItemId);

        if (viewItemIndex >= 0) {
            return viewItemIndex;
        }

        final int childCount = getChildCount();

        // Example with 4 children: a fallback of Integer.MAX_VALUE gives 4, which appends; a
        // fallback of 2 stays 2; a negative fallback gives 0.
        return (childCount <= ActionViewFinalIndex) ? childCount : ((ActionViewFinalIndex < 0) ? 0 : ActionViewFinalIndex);
    }

    // Callers use the size of this list as the visible count; it covers row children and views in
    // mHiddenViews, through getAllMenuItem.
    private List<VMenuItemImpl> getVisibleMenuCount() {

        final List<VMenuItemImpl> allMenus = getAllMenuItem();

        final List<VMenuItemImpl> visibleMenuItems = new ArrayList<>();
        for (VMenuItemImpl menuItemImpl : allMenus) {
            if (menuItemImpl == null || menuItemImpl.isVisible()) {
                visibleMenuItems.add(menuItemImpl);
            }
        }
        return visibleMenuItems;
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 是否满足添加到存储区域处理
     * 在添加View阶段，需要保证View添加到隐藏区域（无论是否成功），避免View的类型判断处理。
     */
    @SuppressLint("Range")
    private boolean isAdd2StorageMenu(VMenuItemImpl menuItem) {
        if (!VFeatureUtils.isFeatureVersionSupported()) {
            TorviRiaLog.error(TAG, "Not Office_6_0,Storage menu is not supported.");
            return false;
        }

        if (!mVToolbar.isMenuStorageEnabled()) {
            return false;
        }

        final int childCount = getChildCount();
        // Example: max 4 with 4 children gives 4 < 5, so adding this item would overflow.
        final boolean isOverCount = mVToolbar.getMaxShowMenuCount() < (childCount + 1);
        boolean isFoldItem = (menuItem.getItemId() == 65521);

        // The popup is also created for the fold item when the row is not full, because clicking
        // the fold button opens it.
        if ((isOverCount || isFoldItem) && mVListPopupWindow == null) {
            mVListPopupWindow = new VListPopupWindow(getContext());
            mVListPopupWindow.setAnimation(0);
            mVListPopupWindow.setDefaultDropDownOffsetVToolBarMenu();
        }

        if (!isOverCount) {
            return false;
        }

        final VMenuItemImpl lastMenu = getLastMenu();
        if (lastMenu == null) {
            return false;
        }

        //当发现存在最后的添加项存在  特殊 item时，移除最后添加项，插入到popwindows中
        if (isFoldItem && lastMenu.getItemId() != 65521) {
            removeMenuItem(lastMenu.getItemId());
            mStoreViews.add(lastMenu);
            return false;
        }

        // Special items are never stored and are added to the row even past the limit.
        if (isSpecialMenu(menuItem)) {
            return false;
        }

        //最后添加项为非系统文件夹  && 最后添加项为非  组件添加的item项
        if (lastMenu.getItemId() != 65521) {
            if (isSpecialMenu(lastMenu)) {
                //存在特殊 item时，移除最后添加项，插入到popwindows中
                mVToolbar.addSystemIconMenuItem(3923, 65521, 65535);
            } else {
                //存在普通 item时，移除最后添加项，插入到popwindows中
                removeMenuItem(lastMenu.getItemId());
                mStoreViews.add(lastMenu);
                mVToolbar.addSystemIconMenuItem(3923, 65521, 65535);
            }

        }

        //将当前的视图添加到存储区域
        mStoreViews.add(menuItem);

        return true;
    }

    /**
     * 判断是不是文件夹菜单
     */
    private boolean isFoldMenu(VMenuItemImpl menuItem) {
        return menuItem != null && menuItem.getIconResId() == VToolbarResUtils.getSystemIconResId(3923, mContext, 14.0f)
                && menuItem.getItemId() == 65521;
    }

    // Special means the fold id, id 3873, id 3889, or any item whose menu view is not a
    // VMenuItemView; such items are not moved into the store.
    private boolean isSpecialMenu(VMenuItemImpl menuItem) {
        return (menuItem.getItemId() == 65521
                || menuItem.getItemId() == 3873
                || menuItem.getItemId() == 3889
                || !(menuItem.getVMenuView() instanceof VMenuItemView));
    }

    /**
     * 需要保证View已经成功添加到隐藏区域，避免View的类型判断处理。
     */
    @SuppressLint("Range")
    private void refreshStoreMenus() {
        final VMenuItemImpl folderMenu = getLastMenu();

        final boolean isEmpty = VCollectionUtils.isEmpty(mCustomItems);
        final boolean isFoldMenu = isFoldMenu(folderMenu);
        // Positive means overflow, negative means room to restore stored items, zero means
        // balanced. Example: max 3 with 5 visible gives 2.
        final int handlerMenuCount = getVisibleMenuCount().size() - mVToolbar.getMaxShowMenuCount();

        //操作菜单按钮（系统添加的折叠按钮），当仅折叠按钮，并且popuwindos菜单为空，则移除折叠按钮
        if (getChildCount() == 0) {
            return;
        }

        if (handlerMenuCount == 0) {
            // When balanced, a fold button left with nothing stored and no custom rows has nothing
            // to open, so it is removed.
            if (VCollectionUtils.isEmpty(mStoreViews) && isEmpty && isFoldMenu) {
                removeMenuItem(folderMenu.getItemId());
            }
            return;
        }

        TorviRiaLog.info(TAG, "refreshStoreMenus: MaxShowMenuCount = " + mVToolbar.getMaxShowMenuCount()
                + ", VisibleMenuCount = " + getVisibleMenuCount() + ", handlerMenuCount = " + handlerMenuCount);

        // 刷新从存储区移动到UI
        if (handlerMenuCount < 0) {

            //刷新后，只有折叠按钮，则移除折叠按钮menuItem
            boolean isEmptyStore;
            for (Iterator<VMenuItemImpl> iterator = mStoreViews.iterator(); iterator.hasNext(); ) {
                VMenuItemImpl menuItem = iterator.next();

                //从数据中移除
                iterator.remove();
                isEmptyStore = VCollectionUtils.isEmpty(mStoreViews);

                //移动到页面中
                menuItem.setIcon(menuItem.getIcon());
                restoreMenuToUI(menuItem);

                // With no custom rows and the store now empty, the fold button is removed and the
                // pass stops.
                if (isEmpty && isEmptyStore && isFoldMenu) {
                    removeMenuItem(folderMenu.getItemId());
                    break;
                }

                // While the visible count still differs from the max, the next stored item is
                // restored.
                final boolean isDecrementedOver = getVisibleMenuCount().size() - mVToolbar.getMaxShowMenuCount() != 0;
                if (isDecrementedOver) {
                    continue;
                }
                // Once balanced, the pass stops unless there are no custom rows, a fold button is
                // present and exactly one item remains stored; then the fold button is removed and
                // the next iteration restores that last item into its slot.
                if (!isEmpty || !isFoldMenu || mStoreViews.size() != 1) {
                    break;
                }
                //移除折叠按钮 menuItem
                removeMenuItem(folderMenu.getItemId());
            }

        } else {
            // 刷新添加到辅助存储区
            List<VMenuItemImpl> visibleMenus = getVisibleMenuCount();
            // Reversed so the pass walks from the rightmost visible item, and items leave the row
            // from the end.
            Collections.reverse(visibleMenus);

            // Example, max 3, visible [a,b,c,d,e]: e then d are stored; with 3 left, c goes to the
            // front of the store and the fold button is added, giving row [a,b,fold] and store
            // [c,d,e].
            for (Iterator<VMenuItemImpl> iterator = visibleMenus.iterator(); iterator.hasNext(); ) {
                VMenuItemImpl menuItem = iterator.next();

                if (menuItem == null) {
                    continue;
                }
                final int maxShowCount = mVToolbar.getMaxShowMenuCount();
                final int oldMenuCount = visibleMenus.size();
                final boolean isSameCount = oldMenuCount == maxShowCount;

                // The list shrinks with each iterator.remove, so this turns true once the
                // remaining items match the max; the last ordinary item then makes room for the
                // fold button.
                if (isSameCount) {
                    VMenuItemImpl menuItemImpl = getLastMenu();

                    if (menuItemImpl.getItemId() != 65521) {
                        if (!isSpecialMenu(menuItemImpl)) {
                            //存在普通 item时，移除最后添加项，插入到popwindows中
                            iterator.remove();
                            removeMenuItem(menuItem.getItemId());
                            mStoreViews.add(0, menuItem);
                        }

                        mVToolbar.addSystemIconMenuItem(3923, 65521, 65535);
                    }
                    break;
                }

                //系统自带的文件夹图标，不进入存储区域
                if (menuItem.getItemId() == 65521) {
                    continue;
                }
                // A special item ends the whole pass, so items to its left are never stored.
                if (isSpecialMenu(menuItem)) {
                    break;
                }
                iterator.remove();
                removeMenuItem(menuItem.getItemId());
                mStoreViews.add(0, menuItem);
            }

        }
    }

    // Walks from the end so removeViewAt does not shift indexes still to be visited. Only flagged
    // views that are not themselves expanded action views move to mHiddenViews.
    private void removeChildrenForExpandedActionView() {
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View child = this.getChildAt(i);
            VActionMenuViewInternal.LayoutParams lp = (VActionMenuViewInternal.LayoutParams) child.getLayoutParams();
            if (lp.mViewType != LayoutParams.EXPANDED_ACTIONVIEW && lp.mIsActionViewExpanded) {
                this.removeViewAt(i);
                this.mHiddenViews.add(child);
            }
        }

    }

    // Drops items whose menu id source is 1 from the row, from the given list through its
    // iterator, and from the popup. For mStoreViews this changes the store itself; for
    // getCurrentMenuItems the list is a new one.
    private void removeVLinearMenu(List<VMenuItemImpl> vMenuItems) {
        if (VCollectionUtils.isEmpty(vMenuItems)) {
            return;
        }
        for (Iterator<VMenuItemImpl> iterator = vMenuItems.iterator(); iterator.hasNext(); ) {
            VMenuItemImpl menuItem = iterator.next();
            if (menuItem == null || menuItem.getMenuIDSource() != 1) {
                continue;
            }
            removeMenuItem(menuItem.getItemId());
            iterator.remove();
            if (mVListPopupWindow != null) {
                mVListPopupWindow.removeItemMenuDynamicByItemId(menuItem.getItemId());
            }
        }
    }

    /**
     * 自动展开菜单项的ActionView
     */
    private void showMenuGroupActionViewAuto(int perFontSize) {
        View menuGroupExpandedActionView = getMenuPresenter().getMenuGroupExpandedActionView();
        if (null == menuGroupExpandedActionView) {
            return;
        }

        int groupActionShowPolicy = getMenuPresenter().getMenuGroupActionViewShowAsFlags();

        //需要同时包含 SHOW_AS_ACTION_IF_ROOM 和 32 标志
        if (!VStringUtils.hasFlag(groupActionShowPolicy, MenuItem.SHOW_AS_ACTION_IF_ROOM)) {
            return;
        }
        if (!VStringUtils.hasFlag(groupActionShowPolicy, 32)) {
            return;
        }

        if (perFontSize < 4) {
            getMenuPresenter().collapseMenuGroupActionView(this);
            return;
        }

        getMenuPresenter().expandMenuGroupActionView(this);
        if (ShowAsActionUtils.isLimitWidth(groupActionShowPolicy)) {
            int maxWidth = ActionViewSizes.getMaxWidth(perFontSize, mContext);
            ViewUtils.setLayoutWidth(menuGroupExpandedActionView, maxWidth);
        }
    }

    /**
     * 自动展开或收起菜单项的ActionView
     */
    private void showMenuItemActionViewAuto(int perFontSize) {
        VMenuItemImpl selectedMenuItem = mExpandedItem;

        if (null == selectedMenuItem) {

            final List<VMenuItemImpl> itemMenuItems = getCurrentMenuItems();
            for (int itemIndex = 0; itemIndex < VCollectionUtils.sizeOf(itemMenuItems); itemIndex++) {
                VMenuItemImpl menuItem = (VMenuItemImpl) VCollectionUtils.getItemAt(itemMenuItems, itemIndex);
                if (menuItem == null || menuItem.getActionView() == null || menuItem.isActionViewExpanded()) {
                    continue;
                }

                int showAsItemShowPolicy = menuItem.getShowAsAction();
                //需要同时包含 SHOW_AS_ACTION_IF_ROOM 和 32 标志
                final boolean valid = VStringUtils.hasFlag(showAsItemShowPolicy, MenuItem.SHOW_AS_ACTION_IF_ROOM)
                        && VStringUtils.hasFlag(showAsItemShowPolicy, 32);
                if (valid) {
                    selectedMenuItem = menuItem;
                    break;
                }
            }
        }

        if (selectedMenuItem == null) {
            return;
        }

        if (perFontSize < 4) {
            selectedMenuItem.collapseActionView();
            return;
        }

        selectedMenuItem.expandActionView();
        if (ShowAsActionUtils.isLimitWidth(selectedMenuItem.getShowAsAction())) {
            int maxWidth = ActionViewSizes.getMaxWidth(perFontSize, mContext);
            ViewUtils.setLayoutWidth(selectedMenuItem.getActionView(), maxWidth);
        }
    }

    /**
     * 显示收纳菜单项的下拉弹框
     */
    private boolean showPopupMenuItemPopwindow(View anchorView) {
        TorviRiaLog.error(TAG, "LY_test showPopupMenuItemPopwindow: mStoreViews = " + mStoreViews.size());
        if (VCollectionUtils.isEmpty(mStoreViews) && VCollectionUtils.isEmpty(mCustomItems)) {
            return false;
        }

        List<VDropDownListItem> infos = new ArrayList<>();

        for (int i = 0; i < mStoreViews.size(); i++) {
            VDropDownListItem itemInfo = new VDropDownListItem();
            VMenuItemImpl menuItem = mStoreViews.get(i);

            if (menuItem != null) {
                // A row gets a title only when the item has a non-empty content description.
                if (!TextUtils.isEmpty(menuItem.getContentDescription())) {
                    itemInfo.setTitle(menuItem.getContentDescription().toString());
                }
                itemInfo.setItemId(menuItem.getItemId());
                itemInfo.setLeftIcon(menuItem.getIcon());
                //将itemTag值设置为menuitem的menuViewUIMode
                itemInfo.setItemTag(menuItem.getMenuViewUIMode());
                itemInfo.setItemEnable(menuItem.isEnabled());
                infos.add(itemInfo);
            }
        }

        if (!VCollectionUtils.isEmpty(mCustomItems)) {
            mVListPopupWindow.setItemDataInfos(mCustomItems);
            mVListPopupWindow.addVToolbarItemsToTail(infos);
        } else {
            mVListPopupWindow.setItemDataInfos(infos);
        }
        mVListPopupWindow.setAnchorView(anchorView);

        mVListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TorviRiaLog.error(TAG, "onItemClick: id = " + id);

                // Popup positions below the custom row count belong to custom rows; the rest map
                // to stored items. Example: 2 custom rows, position 3 gives mStoreViews.get(1).
                final int customItemCount = mCustomItems.isEmpty() ? 0 : mCustomItems.size();
                if (position <= customItemCount - 1) {
                    if (mWindowItemClickListener != null) {
                        mWindowItemClickListener.onItemClick(parent, view, position, id);
                    }
                } else {
                    VMenuItemImpl menuItem = mStoreViews.get(position - customItemCount);
                    if (menuItem.getMenuIDSource() == 0) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(menuItem);
                        }
                    } else {
                        clickLinearMenu(menuItem);
                    }
                }

                // Removes the appended store rows from the tail before dismissing, so the next
                // show rebuilds them without duplicates.
                mVListPopupWindow.removeVToolbarItemsFromTail(infos.size());
                mVListPopupWindow.dimissByItemClick();
            }
        });

        mVListPopupWindow.show();

        return true;
    }

    // Only animationWay 1 animates; a null view or any other value ends at once with
    // onAnimationEnd(null), so the listener is still told the animation finished.
    private void startMenuAnimationInternal(VMenuItemImpl startItem, boolean isAdd, int animationWay,
                                            int[] addViewSize, MenuAnimationListener animateMenuListenerSpring) {

        final View addMenuItemView = startItem.getVMenuView();
        if (addMenuItemView == null) {
            if (animateMenuListenerSpring != null) {
                animateMenuListenerSpring.onAnimationEnd(null);
            }
            return;
        }

        if (animationWay != 1) {
            if (animateMenuListenerSpring != null) {
                animateMenuListenerSpring.onAnimationEnd(null);
            }
            return;
        }

        // The measured width of the item is how far the following items slide.
        final int addMenuWidth = addViewSize[0];

        float[] translations = new float[2];
        // On add, following items start shifted right by that width and slide back to 0; on
        // removal, they slide from 0 to that width.
        if (isAdd) {
            translations[0] = addMenuWidth;
            translations[1] = 0.0f;
        } else {
            translations[0] = 0.0f;
            translations[1] = addMenuWidth;
        }

        // The item fades and scales from 0 to 1 when added, and from 1 to 0 when removed.
        float[] properties;
        if (isAdd) {
            properties = new float[]{0.0f, 1.0f};
        } else {
            properties = new float[]{1.0f, 0.0f};
        }

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(addMenuItemView, "alpha", properties);
        final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(addMenuItemView, "scaleX", properties);
        final ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(addMenuItemView, "scaleY", properties);

        AnimatorSet animatorSet = new AnimatorSet();
        // All animators run together for 300 ms on one curve, because each playTogether call adds
        // to the same set.
        animatorSet.setDuration(300L);
        final PathInterpolator linearInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        animatorSet.setInterpolator(linearInterpolator);
        animatorSet.playTogether(alphaAnimator, scaleAnimatorY, scaleAnimatorX);

        // Only the items after startItem in the row slide; items before it keep their place.
        final List<VMenuItemImpl> menuItemArrayList = VToolbarMenuUtils.getFollowingMenuItems(this, startItem);
        for (VMenuItemImpl menuItemOne : menuItemArrayList) {
            View menuItemView = menuItemOne.getVMenuView();
            animatorSet.playTogether(ObjectAnimator.ofFloat(menuItemView, "translationX", translations));
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                //将位移恢复为原始位置
                for (int i = 0; i < menuItemArrayList.size(); i++) {
                    VMenuItemImpl menuItemImpl = (VMenuItemImpl) VCollectionUtils.getItemAt(menuItemArrayList, i);
                    if (menuItemImpl != null) {
                        View vmenuView = menuItemImpl.getVMenuView();
                        if (vmenuView != null) {
                            ViewUtils.setTranslationXIfChanged(vmenuView, 0.0f);
                        }
                    }
                }
                if (animateMenuListenerSpring != null) {
                    animateMenuListenerSpring.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        animatorSet.start();
    }

    // A null or empty list clears the custom popup rows.
    public void addCustomPopupWindowItems(List<VDropDownListItem> customPopItemInfos) {
        if (customPopItemInfos == null || customPopItemInfos.isEmpty()) {
            mCustomItems.clear();
            return;
        }

        VCollectionUtils.replaceContent(mCustomItems, customPopItemInfos);
    }

    // Wraps an arbitrary view in a VMenuItemImpl with UI mode -1 and CUSTOM params of wrap_content
    // width and match_parent height. Clicks go to onClick only when the view has no listener of
    // its own. The item is returned even when isAdd2StorageMenu stored it instead of adding it to
    // the row.
    public VMenuItemImpl addCustomView(int id, int order, View view) {

        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initCustomMenuItemView(id, order, view, null, mVToolbarInternal);

        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(-1);

        //如果自定义视图未设置OnClickListener，则默认注册OnClickListener
        if (!view.hasOnClickListeners()) {
            vMenuItemImpl.setOnClickListener(this);
        }

        ViewUtils.setTouchAnimation(view);
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.mMenuItemImpl = vMenuItemImpl;
        layoutParams.mViewType = LayoutParams.CUSTOM;

        if (!isAdd2StorageMenu(vMenuItemImpl)) {
            addMenuViewByOrder(view, order, layoutParams);
        }

        return vMenuItemImpl;
    }

    public boolean checkVSearchViewActive() {
        getCurActiveActionView();
        return true;
    }

    /**
     * 菜单动画进行时，绘制子View后使其重绘
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawChild = super.drawChild(canvas, child, drawingTime);
        if (mVToolbar.isMenuAnimationRunning()) {
            child.invalidate();
        }
        return drawChild;
    }

    // Only the item recorded by expandItemActionView can be collapsed; any other item returns
    // false without calling the presenter. The record is cleared only when the collapse succeeds.
    public boolean collapseItemActionView(VMenuItemImpl item) {
        if (mExpandedItem != item) {
            return false;
        }

        stopDispatchingItemsChanged();
        boolean collapsed = getMenuPresenter().collapseItemActionView(this, item);
        startDispatchingItemsChanged();

        if (collapsed) {
            mExpandedItem = null;
        }

        return collapsed;
    }

    public boolean collapseMenuGroupActionView() {
        stopDispatchingItemsChanged();
        boolean collapsed = getMenuPresenter().collapseMenuGroupActionView(this);
        startDispatchingItemsChanged();

        return collapsed;
    }

    /**
     * 创建一个菜单项
     */
    public VMenuItemImpl creatMenuItem(int id, int order, CharSequence title, int uiMode) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initVMenuView(id, order, title, mVToolbarInternal);

        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(uiMode);

        //无障碍label设置
        String label = VToolbarMenuUtils.getMenuItemLabel(mContext, id);
        if (VStringUtils.isNotEmpty(label)) {
            ViewUtils.setContentDescriptionSafe(vMenuItemImpl.getVMenuView(), label);
        }

        vMenuItemImpl.setOnClickListener(this);

        if (VersionUtils.isSupportedVersion(getContext())) {
            // 设置item的单独的touch
            if (vMenuItemImpl.getItemId() != 3873) {
                ViewUtils.setTouchAnimation(vMenuItemImpl.getVMenuView());
            }
        }

        final VActionMenuViewInternal.LayoutParams layoutParams = new VActionMenuViewInternal.LayoutParams(-2, -2);
        layoutParams.mMenuItemImpl = vMenuItemImpl;
        layoutParams.mViewType = VActionMenuViewInternal.LayoutParams.SYSTEM;

        if (!isAdd2StorageMenu(vMenuItemImpl)) {
            addMenuViewByOrder(vMenuItemImpl.getVMenuView(), order, layoutParams);
        }

        return vMenuItemImpl;
    }

    // Records the item only on success; collapseItemActionView and showMenuItemActionViewAuto read
    // that record.
    public boolean expandItemActionView(VMenuItemImpl item) {
        stopDispatchingItemsChanged();
        boolean expanded = getMenuPresenter().expandItemActionView(this, item);
        startDispatchingItemsChanged();

        if (expanded) {
            mExpandedItem = item;
        }
        return expanded;
    }

    public boolean expandMenuGroupActionView() {
        stopDispatchingItemsChanged();
        boolean expanded = getMenuPresenter().expandMenuGroupActionView(this);
        startDispatchingItemsChanged();

        return expanded;
    }

    public MenuItem findItem(int id) {
        return VToolbarMenuUtils.findMenuItem(this, id);
    }

    // Collects the ids of every child after the first expanded action view, in child order, with
    // -1 for children that have no item. Example: children [a, action view, b, c] give [id of b,
    // id of c]. The list is empty when there is no action view.
    public List<Integer> getActiveActionViewEndItemIds() {
        final List<Integer> menuItemIds = new ArrayList<>();
        int startActionViewIndex = -1;

        //获取到ActionView的区域范围
        for (int i = 0; i < getChildCount(); i++) {
            View child = ViewUtils.getChildAtSafe(this, i);
            if (child == null || (!(child.getLayoutParams() instanceof LayoutParams))) {
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.getViewType() == LayoutParams.EXPANDED_ACTIONVIEW) {
                if (startActionViewIndex < 0) {
                    startActionViewIndex = i;
                }
            } else {
                if (startActionViewIndex >= 0) {
                    int menuItemId = getMenuGroupChildViewMenuItemId(child);
                    menuItemIds.add(menuItemId);
                }
            }
        }
        return menuItemIds;
    }

    /**
     * 获取当前显示和隐藏的全部菜单项
     */
    public List<VMenuItemImpl> getAllMenuItem() {

        final ArrayList<VMenuItemImpl> vMenuItemImpls = new ArrayList<>();

        VCollectionUtils.addAll(vMenuItemImpls, getCurrentMenuItems());
        VCollectionUtils.addAll(vMenuItemImpls, getHideMenuItem());

        return vMenuItemImpls;
    }

    /**
     * 获取到  ActionView视图
     */
    public View getCurActiveActionView() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = ViewUtils.getChildAtSafe(this, i);
            if (child == null || (!(child.getLayoutParams() instanceof LayoutParams))) {
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.getViewType() == LayoutParams.EXPANDED_ACTIONVIEW) {
                return child;
            }
        }
        return null;
    }

    public List<VMenuItemImpl> getCurrentMenuItems() {
        ArrayList<VMenuItemImpl> vMenuItemImpls = new ArrayList<>();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            VMenuItemImpl vMenuItemImpl = VToolbarMenuUtils.getMenuItemImpl(child);
            VCollectionUtils.append(vMenuItemImpls, vMenuItemImpl);
        }
        return vMenuItemImpls;
    }

    // Returns the live list, so a change made by a caller affects what
    // addChildrenForExpandedActionView restores.
    @Override
    public List<View> getHiddenViews() {
        return this.mHiddenViews;
    }

    /**
     * 获取到隐藏的所有 MenuItem
     * <p>
     * 需要保证View已经成功添加到隐藏区域，避免View的类型判断处理。
     */
    public List<VMenuItemImpl> getHideMenuItem() {
        ArrayList<VMenuItemImpl> vMenuItemImpls = new ArrayList<>();

        for (int i = 0; i < VCollectionUtils.sizeOf(mHiddenViews); i++) {
            View child = (View) VCollectionUtils.getItemAt(mHiddenViews, i);
            VMenuItemImpl vMenuItemImpl = VToolbarMenuUtils.getMenuItemImpl(child);
            VCollectionUtils.append(vMenuItemImpls, vMenuItemImpl);
        }

        return vMenuItemImpls;
    }

    // VMenuItemView children give their item data; any other child gives the MenuItem stored in
    // its tag, or null when the tag holds something else.
    public MenuItem getItem(int index) {
        View child = getChildAt(index);
        if (child instanceof VMenuItemView) {
            return ((VMenuItemView) child).getItemData();
        } else {
            Object object = ViewUtils.getTagSafe(child, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
            return (MenuItem) ((object instanceof MenuItem) ? object : null);
        }
    }

    // Returns -1 for null, for a view of another parent, and for a child with neither an item tag
    // nor item-bearing params. The tag is checked before the params.
    public int getMenuGroupChildViewMenuItemId(View childView) {
        if (null == childView) {
            return -1;
        }

        if (childView.getParent() != this) {
            return -1;
        }

        // 根据CHILD tag获取到 menuItem
        Object tagInfo = ViewUtils.getTagSafe(childView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if (tagInfo instanceof VMenuItemImpl) {
            return ((VMenuItemImpl) tagInfo).getItemId();
        }

        if (!(childView.getLayoutParams() instanceof LayoutParams)) {
            return -1;
        }

        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();

        // 根据 PARAMS 中的menuItem 判断ItemId
        final VMenuItemImpl childMenuItemImpl = layoutParams.getMenuItemImpl();
        return (childMenuItemImpl != null) ? childMenuItemImpl.getItemId() : -1;
    }

    // 根据ITEMID 获取到VMENUIMPL
    public VMenuItemImpl getMenuItemImpl(int itemId) {
        return VToolbarMenuUtils.findMenuItem(this, itemId);
    }

    // 根据ITEMID 获取到 按钮ViewIndex
    public int getMenuItemViewIndexOfParent(int menuItemId) {
        // 1.先根据menuItemId 获取到menuItem
        VMenuItemImpl menuItemImpl = getMenuItemImpl(menuItemId);
        if (null == menuItemImpl) {
            return -1;
        }

        // 2.判断是否存在此元素按钮
        int parentIndexOfChild = indexOfChild(menuItemImpl.getVMenuView());
        return (parentIndexOfChild < 0) ? 0 : parentIndexOfChild;
    }

    public VMenuPresenter getMenuPresenter() {
        return this.mMenuPresenter;
    }

    // Returns the live store list, not a copy.
    public List<VMenuItemImpl> getStoreViews() {
        return mStoreViews;
    }

    // Any visible child counts, including non-menu views such as expanded action views.
    public boolean hasVisibleItems() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = ViewUtils.getChildAtSafe(this, i);
            if (ViewUtils.isVisible(child)) {
                return true;
            }
        }

        return false;
    }

    public boolean hideOverflowMenu() {
        return false;
    }

    public boolean isOverflowMenuShowPending() {
        return false;
    }

    public boolean isOverflowMenuShowing() {
        return false;
    }

    public boolean isOverflowReserved() {
        return this.mReserveOverflow;
    }

    // Inserts the group action view just at the button of the presenter's previous menu item id,
    // or appends it when that id has no item. Unlike the item version, it moves no other children
    // into mHiddenViews.
    @Override
    public void loadMenuGroupExpandedActionView(View actionView) {
        mMenuGroupActionView = actionView;
        VActionMenuViewInternal.LayoutParams lp = getExpandedActionViewLayoutParams();
        lp.mIsActionViewExpanded = true;
        mMenuGroupActionView.setLayoutParams(lp);

        // 获取到 menuGroup 中的 preMenuItemId
        int menuItemViewIndex = getMenuItemViewNextChildIndex(getMenuPresenter().getMenuGroupActionViewPreMenuItemId(), Integer.MAX_VALUE);
        ViewUtils.addChildViewAt(this, mMenuGroupActionView, menuItemViewIndex, lp);

        requestLayout();
    }

    // The action view takes the button's index and pushes the button right; flagged children are
    // then moved into mHiddenViews.
    @Override
    public void loadMenuItemExpandedActionView(VMenuItemImpl menuItemImpl) {
        View actionView = menuItemImpl.getActionView();
        VActionMenuViewInternal.LayoutParams lp = getExpandedActionViewLayoutParams();
        lp.mMenuItemImpl = menuItemImpl;

        actionView.setLayoutParams(lp);
        int menuItemViewIndex = ViewUtils.indexOfChildSafe(this, menuItemImpl.getVMenuView());
        ViewUtils.addChildViewAt(this, actionView, menuItemViewIndex, lp);

        removeChildrenForExpandedActionView();
        requestLayout();
    }

    public void loadVToolbarColorFromAttrs(TypedArray typedArray, boolean change) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = this.getChildAt(i);
            if (child instanceof VMenuItemView) {
                ((VMenuItemView) child).loadVToolbarColorFromAttrs(typedArray, change);
            }
        }
    }

    // The fold button opens the popup when storage is enabled and there is something to list;
    // otherwise the click reaches the listener like any other item. Items with id source 1 go
    // through clickLinearMenu and then also to the listener.
    @Override
    public void onClick(View clickView) {
        final VMenuItemImpl menuItem = VToolbarMenuUtils.getMenuItemImpl(clickView);
        if (menuItem == null) {
            return;
        }

        if (!checkVSearchViewActive()) {
            return;
        }

        // 这里式特殊item文件夹的处理。
        if (menuItem.getItemId() == 65521 && mVListPopupWindow != null && mVToolbar.isMenuStorageEnabled()
                && showPopupMenuItemPopwindow(menuItem.getVMenuView())) {
            // 注意此处页面中含有收纳元素(特指存在NONE|NEVER类型元素)，当点击收纳元素显示下拉弹框
            return;
        }

        if (menuItem.getMenuIDSource() == 1) {
            clickLinearMenu(menuItem);
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(menuItem);
        }
    }

    // Marks action items stale and forces a partial update through the normal dispatch path.
    public void onItemActionRequestChanged(VMenuItemImpl item) {
        mIsActionItemsStale = true;
        onItemsChanged(true);
    }

    // Ignores both counts and simply rebalances the row against the store.
    public void onItemVisibleChanged(int invisibleCount, int remainingVisibleCount) {
        refreshStoreMenus();
    }

    // Either dispatches to the presenter now or defers until startDispatchingItemsChanged.
    public void onItemsChanged(boolean partial) {
        if (!mPreventDispatchingItemsChanged) {
            if (partial) {
                mIsVisibleItemsStale = true;
                mIsActionItemsStale = true;
            }

            dispatchPresenterUpdate(partial);
        } else {
            mItemsChangedWhileDispatchPrevented = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public VActionMenuViewInternal peekMenu() {
        return this;
    }

    // Clears the store as well, so no stored item can be restored into an emptied row;
    // mHiddenViews and the popup are not touched.
    @Override
    public void removeAllViews() {
        mStoreViews.clear();
        super.removeAllViews();
    }

    /**
     * 移除 根据menuGroup 信息生成的ActionView
     */
    @Override
    public void removeMenuGroupExpandedActionView(View actionView) {
        indexOfChild(actionView);
        ViewUtils.removeViewFromParent(this, actionView);
        requestLayout();
        mMenuGroupActionView = null;
    }

    // Returns false when no child view belongs to this id.
    public boolean removeMenuItem(int menuItemId) {
        final View viewToRemove = VToolbarMenuUtils.findMenuItemView(this, menuItemId);
        if (viewToRemove == null) {
            return false;
        }
        removeView(viewToRemove);
        return true;
    }

    // The index is taken before removal, so the hidden views return at the slot the action view
    // held.
    @Override
    public void removeMenuItemExpandedActionView(VMenuItemImpl menuItemImpl) {
        final View actionView = menuItemImpl.getActionView();

        int index = indexOfChild(actionView);
        ViewUtils.removeViewFromParent(this, actionView);
        addChildrenForExpandedActionView(index);
        requestLayout();
    }

    public void setMenuCallbacks(VMenuPresenter.Callback pcb, Callback mcb) {
        mActionMenuPresenterCallback = pcb;
        mMenuBuilderCallback = mcb;
    }

    public void setMenuPresenter(VMenuPresenter presenter) {
        mMenuPresenter = presenter;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    public void setOverflowReserved(boolean reserveOverflow) {
        this.mReserveOverflow = reserveOverflow;
    }

    public void setPopupWindowItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mWindowItemClickListener = itemClickListener;
    }

    public boolean showOverflowMenu() {
        return false;
    }

    /**
     * 根据字体大小自动展开或收起菜单项与菜单组的ActionView
     *
     * @param fontSize 字体大小等级
     */
    public void showVActionMenuViewAllActionViewAuto(int fontSize) {
        // 1.surpport
        if (!VFeatureUtils.isFeatureVersionSupported()) {
            return;
        }

        // 2.进行menuItem actionView 的匹配
        showMenuItemActionViewAuto(fontSize);
        showMenuGroupActionViewAuto(fontSize);
    }

    // Replays one partial update if a change was deferred; the replay may call the presenter
    // again.
    public void startDispatchingItemsChanged() {
        mPreventDispatchingItemsChanged = false;
        if (mItemsChangedWhileDispatchPrevented) {
            mItemsChangedWhileDispatchPrevented = false;
            onItemsChanged(true);
        }
    }

    // animationWay -256, like a null view, skips the animation but still notifies the listener.
    public void startMenuAnimation(final VMenuItemImpl addMenuItemImpl, final boolean isAddViewBoolean, final int animationWay, MenuAnimationListener animateMenuListener) {
        final View addMenuItemView = addMenuItemImpl.getVMenuView();
        if (addMenuItemView == null || animationWay == -256) {
            if (animateMenuListener != null) {
                animateMenuListener.onAnimationEnd(null);
            }
            return;
        }

        // The view is measured with unspecified specs. A zero width means the view cannot be
        // measured yet, so the animation is posted until after layout.
        int[] addViewSize = ViewUtils.measureView(addMenuItemView, 0, 0);
        if (addViewSize[0] > 0) {
            startMenuAnimationInternal(addMenuItemImpl, isAddViewBoolean, animationWay, addViewSize, animateMenuListener);
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                int[] addViewSize = ViewUtils.getMeasuredSize(addMenuItemView);
                startMenuAnimationInternal(addMenuItemImpl, isAddViewBoolean, animationWay, addViewSize, animateMenuListener);
            }
        });
    }

    // The pending flag is reset only on entering the blocked state, so a nested stop call keeps an
    // already recorded change.
    public void stopDispatchingItemsChanged() {
        if (!mPreventDispatchingItemsChanged) {
            mPreventDispatchingItemsChanged = true;
            mItemsChangedWhileDispatchPrevented = false;
        }
    }

    // Only the sign of textSize is checked. An open popup is dismissed first, then items with id
    // source 1 are removed from the row and the store before the row is rebalanced.
    public void updateMenuLayout(int textSize) {
        if (!VFeatureUtils.isFeatureVersionSupported()) {
            return;
        }

        if (!mVToolbar.isMenuStorageEnabled()) {
            return;
        }

        if (textSize < 0) {
            return;
        }

        if (mVListPopupWindow != null && mVListPopupWindow.isShowing()) {
            mVListPopupWindow.dismiss();
        }

        removeVLinearMenu(getCurrentMenuItems());
        removeVLinearMenu(mStoreViews);

        refreshStoreMenus();
        mVToolbar.getVLinearMenuView();
    }

    // mViewType tells custom, system and expanded action views apart; mMenuItemImpl links a child
    // to its item; mIsActionViewExpanded marks views that removeChildrenForExpandedActionView
    // should hide.
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int CUSTOM = 0;
        public static final int SYSTEM = 1;
        public static final int EXPANDED_ACTIONVIEW = 2;
        public VMenuItemImpl mMenuItemImpl;
        public int mViewType = CUSTOM;
        public boolean mIsActionViewExpanded = false;
        public int gravity;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = 8388627;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        /**
         * Wraps width and matches the parent's height.
         */
        public LayoutParams(int gravity) {
            this(-2, -1, gravity);
        }

        /**
         * Copies mViewType only; mMenuItemImpl and mIsActionViewExpanded keep their defaults.
         */
        public LayoutParams(LayoutParams layoutParams) {
            super(layoutParams);
            this.mViewType = layoutParams.mViewType;
        }

        public LayoutParams(MarginLayoutParams layoutParams) {
            super(layoutParams);
            copyMarginsFromCompat(layoutParams);
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        void copyMarginsFromCompat(MarginLayoutParams source) {
            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }

        public VMenuItemImpl getMenuItemImpl() {
            return this.mMenuItemImpl;
        }

        public int getViewType() {
            return this.mViewType;
        }
    }

    public interface Callback {
        @UnsupportedAppUsage
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        @UnsupportedAppUsage
        void onMenuModeChange(MenuBuilder menu);
    }

    // Receives items clicked in the row, and stored items clicked in the popup whose id source is
    // 0.
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
