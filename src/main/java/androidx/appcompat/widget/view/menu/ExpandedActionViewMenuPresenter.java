/*
 * Coordinates expanded action views for a toolbar menu. It tracks one expanded menu item and one
 * menu-group action view, and collapses either one before expanding the other so they are not
 * shown together. Expanding saves view state, tags the view with the toolbar, and has the
 * container chosen from the show-as flags (the toolbar or the menu layout) load it. It then fires
 * the CollapsibleActionView callback; collapsing reverses this and clears the saved state.
 * mMenuLayout stays null until initForMenu, so work routed to the menu-layout container is skipped
 * before then.
 */
package androidx.appcompat.widget.view.menu;

import android.os.Parcelable;
import android.view.CollapsibleActionView;
import android.view.View;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VMenuPresenter;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.widget.vcoordinatorbase.R;

import java.util.List;

import restore.ActionViewRestoreState;

public class ExpandedActionViewMenuPresenter implements VMenuPresenter {
    // 标识没有展开的菜单项
    private static final int FIND_menuItem_by_actionview_default = 0;
    // 标识不存在
    private static final int FIND_menuItem_by_actionview_no = -1;
    // 标识已经存在
    private static final int FIND_menuItem_by_actionview_yes = 1;

    // 展开状态的 MenuItem
    private VMenuItemImpl mCurrentExpandedItem;
    // 菜单
    private VActionMenuViewInternal mMenuLayout;
    // 菜单组的展开视图
    private View mMenuLayoutActionView;
    // 展开 MenuItem 菜单时记录 MenuItem 的某些属性值以便于之后还原
    private ActionViewRestoreState mMenuItemActionViewRestoreState = new ActionViewRestoreState();
    // 展开菜单组的展开视图时记录某些属性值以便于之后还原
    private ActionViewRestoreState mMenuGroupActionViewRestoreState = new ActionViewRestoreState();
    // 菜单组的展开视图标识
    private int mMenuLayoutActionViewShowAsFlag = 2;
    // 菜单组的视图默认显示在该 menuItem 前
    private int mMenuGroupActionViewPreMenuItemId = 65521;
    // 菜单组的展开视图是否已展开
    private boolean isShowMenuGroupActionView = false;
    // toolbar
    private VToolbarInternal mVToolbarInternal;

    // action view 的 container
    public IActionViewContainer getExpandedActionViewContainer(VMenuItemImpl item) {
        if (item == null) {
            return null;
        }
        // Delegates to the flag overload, so the item's show-as-action bits alone decide which
        // container is used.
        return getExpandedActionViewContainer(item.getShowAsAction());
    }

    @Override
    public VMenuItemImpl getCurrentExpandedItem() {
        return mCurrentExpandedItem;
    }

    // action view 的 container
    public IActionViewContainer getExpandedActionViewContainer(int showAsActionFlag) {
        // Toolbar expansion is tested first, so a flag value passing both tests goes to the
        // toolbar. A flag passing neither yields null, and the load and remove helpers then do
        // nothing.
        if (showas.ShowAsActionFlags.isExpandInToolbar(showAsActionFlag)) {
            // 在 toolbar 中展开
            return mVToolbarInternal;
        } else if (showas.ShowAsActionFlags.isExpandInMenuLayout(showAsActionFlag)) {
            // 在菜单布局中展开
            return mMenuLayout;
        }
        return null;
    }

    public ExpandedActionViewMenuPresenter(VToolbarInternal VToolbar) {
        mVToolbarInternal = VToolbar;
    }

    // 使菜单项的视图折叠
    @Override
    public boolean collapseItemActionView(VActionMenuViewInternal menu, VMenuItemImpl item) {
        // A null item counts as already collapsed and reports success; expandMenuGroupActionView
        // relies on this when no item is expanded.
        if (item == null) {
            return true;
        }

        // The reference is cleared first, so getCurrentExpandedItem already returns null while the
        // collapse callback runs.
        mCurrentExpandedItem = null;
        item.setActionViewExpanded(false);

        final View actionView = item.getActionView();
        if (actionView instanceof CollapsibleActionView) {
            // 回调
            ((CollapsibleActionView) actionView).onActionViewCollapsed();
        }

        // Removal resolves the container from the item's current show-as flags, so it reaches the
        // container that loaded the view only if those flags are unchanged since expansion.
        removeMenuItemExpandedActionView(item);

        // 清除保存的状态记录
        mMenuItemActionViewRestoreState.clear();
        return true;
    }

    // 使菜单组的视图折叠
    @Override
    public boolean collapseMenuGroupActionView(VActionMenuViewInternal menu) {
        // 菜单组的展开视图是否已展开
        if (isShowMenuGroupActionView) {
            View actionView = mMenuLayoutActionView;
            if (actionView != null) {
                if (actionView instanceof CollapsibleActionView) {
                    ((CollapsibleActionView) actionView).onActionViewCollapsed();
                }
                // The group view is removed from the container selected by
                // mMenuLayoutActionViewShowAsFlag, the same flag used when it was loaded unless it
                // changed in between.
                removeMenuGroupExpandedActionView(mMenuLayoutActionView);
                isShowMenuGroupActionView = false;
                // 清除保存的状态记录
                mMenuGroupActionViewRestoreState.clear();
            }
        }
        // Reports success even when no group view was shown.
        return true;
    }

    // 展开菜单项的视图
    @Override
    public boolean expandItemActionView(VActionMenuViewInternal menu, VMenuItemImpl item) {
        // Any shown group view is collapsed first, which keeps the item view and the group view
        // from being expanded together.
        collapseMenuGroupActionView(menu);
        // 记录当前展开的菜单项
        mCurrentExpandedItem = item;
        // 使菜单项的视图展开的状态更新
        item.setActionViewExpanded(true);
        // 记录当前展开状态菜单项的某些属性值以便于之后还原
        mMenuItemActionViewRestoreState.save(item.getVMenuView(), item.getActionView());
        // 给视图打上标识
        ViewUtils.setTagValue(item.getActionView(), R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, mVToolbarInternal.getVToolbar());
        // 在容器中加载展开视图
        loadMenuItemExpandedActionView(item);

        // 回调
        final View expandActionView = item.getActionView();
        // The expand callback comes last, after the view has been handed to its container.
        if (expandActionView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) expandActionView).onActionViewExpanded();
        }
        return true;
    }

    // 展开菜单组的视图
    @Override
    public boolean expandMenuGroupActionView(VActionMenuViewInternal menu) {
        // 判断是否已展开
        if (isShowMenuGroupActionView) {
            // Re-expanding an already shown group is a no-op that still reports success.
            return true;
        }
        // Without a view set through setMenuGroupActionView there is nothing to expand, so false
        // is returned.
        if (mMenuLayoutActionView == null) {
            return false;
        }
        // 之前当前已展开的表项需要折叠
        collapseItemActionView(mMenuLayout, mCurrentExpandedItem);
        // 记录展开菜单组的展开视图前的某些属性值以便于之后还原
        mMenuGroupActionViewRestoreState.save(null, mMenuLayoutActionView);
        // 给展开视图打上标识
        ViewUtils.setTagValue(mMenuLayoutActionView, R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, mVToolbarInternal.getVToolbar());
        // 展开菜单组的展开视图状态更新
        isShowMenuGroupActionView = true;

        // 在容器中加载展开视图
        loadMenuGroupExpandedActionView(mMenuLayoutActionView);

        // 回调
        final View actionView = mMenuLayoutActionView;
        if (actionView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) actionView).onActionViewExpanded();
        }
        return true;
    }

    /**
     * 查找当前展开的菜单项是否仍在菜单布局或容器的隐藏视图中
     */
    public int findMenuItemByActionView() {
        // Returns 0 when no item is expanded, 1 when it is found and -1 otherwise; updateMenuView
        // collapses only on -1.
        if (mCurrentExpandedItem == null) {
            return FIND_menuItem_by_actionview_default;
        }
        if (mMenuLayout == null) {
            return FIND_menuItem_by_actionview_no;
        }
        // 在主布局中寻找菜单项
        boolean existed = false;
        // The first pass compares the layout's items by reference, for indices below its child
        // count.
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            if (mMenuLayout.getItem(i) == mCurrentExpandedItem) {
                existed = true;
                break;
            }
        }
        if (existed) {
            return FIND_menuItem_by_actionview_yes;
        }

        // 在容器的隐藏视图中寻找
        final IActionViewContainer container = getExpandedActionViewContainer(mCurrentExpandedItem);
        // If the item is not in the layout, the hidden views of its container are searched for the
        // item's menu view. An item whose flags select no container counts as missing. Example: an
        // item absent from the layout whose menu view is in the container's hidden list still
        // yields 1 and stays expanded.
        if (container == null) {
            return FIND_menuItem_by_actionview_no;
        }
        final List<View> allViews = container.getHiddenViews();
        for (int j = 0; j < VCollectionUtils.sizeOf(allViews); j++) {
            final View view = (View) VCollectionUtils.getItemAt(allViews, j);
            if (view != null && view == mCurrentExpandedItem.getVMenuView()) {
                // 隐藏视图中包含
                return FIND_menuItem_by_actionview_yes;
            }
        }
        return FIND_menuItem_by_actionview_no;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getMenuGroupActionViewPreMenuItemId() {
        return mMenuGroupActionViewPreMenuItemId;
    }

    @Override
    public int getMenuGroupActionViewShowAsFlags() {
        return mMenuLayoutActionViewShowAsFlag;
    }

    @Override
    public View getMenuGroupExpandedActionView() {
        return mMenuLayoutActionView;
    }

    // 设置协助菜单展示
    @Override
    public void initForMenu(VActionMenuViewInternal menu) {
        // 之前已经指定了菜单
        if (mMenuLayout != null && mCurrentExpandedItem != null) {
            // Before switching menus, the old layout is asked to collapse the expanded item, so it
            // is not left expanded in a layout this presenter no longer tracks.
            mMenuLayout.collapseItemActionView(mCurrentExpandedItem);
        }
        // 指定新的菜单
        mMenuLayout = menu;
        // The new menu is linked back to this presenter; menu must be non-null since it is
        // dereferenced here.
        mMenuLayout.setMenuPresenter(this);
    }

    @Override
    public boolean isExpandedMenuGroupView() {
        return isShowMenuGroupActionView;
    }

    // 在容器中加载展开视图
    public void loadMenuGroupExpandedActionView(View view) {
        // Group views use the presenter's own flag rather than an item's;
        // setMenuGroupActionViewShowAsFlags changes it.
        IActionViewContainer container = getExpandedActionViewContainer(mMenuLayoutActionViewShowAsFlag);
        if (container == null) {
            return;
        }
        container.loadMenuGroupExpandedActionView(view);
    }

    // 在容器中加载展开视图
    public void loadMenuItemExpandedActionView(VMenuItemImpl item) {
        // The item's own show-as flags pick the container; no container means the view is simply
        // not loaded.
        IActionViewContainer container = getExpandedActionViewContainer(item);
        if (container == null) {
            return;
        }
        container.loadMenuItemExpandedActionView(item);
    }

    /**
     * This presenter keeps no instance state, and onSaveInstanceState returns null, so expansion
     * is not carried across a save and restore.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    // 在容器中进行清除展开视图
    public void removeMenuGroupExpandedActionView(View actionView) {
        IActionViewContainer container = getExpandedActionViewContainer(mMenuLayoutActionViewShowAsFlag);
        if (container == null) {
            return;
        }
        container.removeMenuGroupExpandedActionView(actionView);
    }

    // 在容器中进行清除展开视图
    public void removeMenuItemExpandedActionView(VMenuItemImpl item) {
        IActionViewContainer container = getExpandedActionViewContainer(item);
        if (container == null) {
            return;
        }
        container.removeMenuItemExpandedActionView(item);
    }

    // 设置协助菜单组展示
    @Override
    public View setMenuGroupActionView(View view) {
        // Passing the current view returns early and leaves a shown group view expanded. A
        // different view, or null, first collapses the shown one so the old view leaves its
        // container before the reference is replaced.
        if (view == mMenuLayoutActionView) {
            return view;// 已经设置了的展开视图
        }

        // 之前指定了未折叠的菜单组展开视图，需要折叠
        collapseMenuGroupActionView(mMenuLayout);

        // 重新指定菜单展开视图
        mMenuLayoutActionView = view;
        return view;
    }

    // 设定了菜单组的特殊属性
    @Override
    public void setMenuGroupActionViewPreMenuItemId(int menuGroupActionViewPreMenuItemId) {
        // Stored for the menu to read through getMenuGroupActionViewPreMenuItemId; this presenter
        // does not use it otherwise.
        mMenuGroupActionViewPreMenuItemId = menuGroupActionViewPreMenuItemId;
    }

    // 设定菜单组展开视图的显示标识
    @Override
    public void setMenuGroupActionViewShowAsFlags(int showAsFlags) {
        // The new flag takes effect on the next load or removal. Changing it while the group view
        // is shown sends the later removal to the container the new flag selects.
        mMenuLayoutActionViewShowAsFlag = showAsFlags;
    }

    // 主动调用更新菜单项，菜单项发生改变
    @Override
    public void updateMenuView(boolean cleared) {
        // Runs when the menu changes and collapses the expanded item only when it is found neither
        // in the layout nor in its container's hidden views.
        int existed = findMenuItemByActionView();
        if (existed == FIND_menuItem_by_actionview_default) {
            // 当前没有展开的菜单项
            return;
        }
        if (existed == FIND_menuItem_by_actionview_yes) {
            // 菜单项仍然存在，不应该进行折叠
            return;
        }
        // 菜单项已不存在，折叠其展开视图
        collapseItemActionView(this.mMenuLayout, this.mCurrentExpandedItem);
    }

}
