/*
 * Implements the platform MenuItem for a toolbar menu, backing the item either by a built-in
 * VMenuItemView or by a caller-supplied custom view. One of the two init methods is expected to
 * run first: it takes the owning VActionMenuViewInternal from the toolbar, records id and order,
 * tags the view with this item and applies the title. Most setters store a value in a field and
 * forward it to whichever view exists, so a value set while no view exists stays only in the
 * field. Title and icon setters may switch the view's UI mode through setMenuViewUIMode, which
 * clears the icon fields or the title depending on the mode. Visibility, show-as-action and
 * action-view changes are reported back to the menu.
 */
package androidx.appcompat.widget.view;

import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ValueUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.LottieIconUtils;
import com.torviria.widget.toolbar.IconDrawableLoader;
import com.torviria.widget.toolbar.MenuUIModeUtils;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VMenuItemImpl implements MenuItem {
    private final Context mContext;

    private CharSequence mTitle = null;
    private CharSequence mContentDescription = null;

    private ColorStateList mTextTintList = null;
    private ColorStateList mIconTintList = null;
    private PorterDuff.Mode mIconTintMode = null;

    private Intent mIntent = null;
    /**
     * -1 marks "no icon resource"; it is reset to -1 whenever the icon comes from a Drawable or a
     * Lottie file, and updateIconInfoLandstyle uses a valid id here to decide which icon source to
     * reapply.
     */
    private @DrawableRes
    int mIconResId = -1;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int mMenuIDSource = 0;
    private String mLottieDrawableFileName = null;

    private boolean mIsActionViewExpanded = false;
    private boolean mCheckable = false;
    private boolean mChecked = false;

    /**
     * setShowAsAction notifies the menu only when the value differs from this, so setting
     * SHOW_AS_ACTION_ALWAYS on a fresh item triggers no callback.
     */
    private int mShowAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
    /**
     * Starts as VISIBLE, so a first setVisible(true) updates the views but does not call
     * onItemVisibleChanged.
     */
    private int mCurrentVisibility = View.VISIBLE;

    /**
     * Assigned only by the init methods; setActionView, setShowAsAction, setActionViewExpanded and
     * the expand and collapse paths dereference it without a null check.
     */
    private VActionMenuViewInternal mMenu;
    private View mActionView;
    private OnActionExpandListener mOnActionExpandListener;
    private VMenuItemView mVMenuView;
    private View mCustomMenuItemView;
    private int mOrder;
    private int mItemId;
    /**
     * Remembered across icon setters: setIcon(int) and setIcon(Drawable) reuse the last value
     * passed to any overload that takes it.
     */
    private boolean canUseLandStyle = false;

    public VMenuItemImpl(Context context) {
        mContext = context;
    }

    @Override
    public @NonNull
    MenuItem setActionView(@LayoutRes int resId) {
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the inflater
        // build layout params from the XML without attaching the view anywhere.
        setActionView(LayoutInflater.from(mContext).inflate(resId, new LinearLayout(mContext), false));
        return this;
    }

    @Override
    public @NonNull
    MenuItem setTitle(CharSequence title) {
        // The mode switch runs before mTitle is assigned, so if setMenuViewUIMode clears mTitle
        // the new title is still stored afterwards.
        refreshSetMenuUIModeText(title);
        mTitle = title;
        if (mVMenuView != null) {
            mVMenuView.setText(title);
        }
        return this;
    }

    @Override
    public @NonNull
    MenuItem setTitle(int titleRes) {
        setTitle(ResUtils.getString(mContext, titleRes));
        return this;
    }

    /**
     * Idempotent: once the built-in view exists, later calls return without touching id, order or
     * title.
     */
    public MenuItem initVMenuView(final int itemId, final int order, final CharSequence title, final VToolbarInternal toolbar) {
        if (mVMenuView != null) {
            return this;
        }
        mMenu = toolbar.getMenuLayout();
        mVMenuView = new VMenuItemView(mContext, toolbar, this);
        mOrder = order;
        mItemId = itemId;

        // Stores this item on the view under a tag key so code holding only the view can get back
        // to its item.
        ViewUtils.setTag(mVMenuView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);

        // Called after the view is created so the title reaches both the field and the view's
        // text.
        setTitle(title);

        // An id already set on the view is kept; the item id is applied only when it is positive,
        // so an item id of 0 leaves the view at NO_ID.
        if (mVMenuView != null && mVMenuView.getId() == View.NO_ID) {
            if (mItemId > 0) {
                mVMenuView.setId(mItemId);
            }
        }

        return this;
    }

    /**
     * Same setup as initVMenuView but for a caller's view; the guard checks mActionView, not
     * mCustomMenuItemView.
     */
    public MenuItem initCustomMenuItemView(final int itemId, final int order, final View customMenuItemView, final CharSequence title, final VToolbarInternal toolbar) {
        if (mActionView != null) {
            return this;
        }
        mMenu = toolbar.getMenuLayout();
        mCustomMenuItemView = customMenuItemView;
        mOrder = order;
        mItemId = itemId;

        setTitle(title);

        // The tag is set after setTitle; mVMenuView is normally null here, so setTitle only stores
        // the title in mTitle.
        ViewUtils.setTag(mCustomMenuItemView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);

        if (mCustomMenuItemView != null && mCustomMenuItemView.getId() == View.NO_ID) {
            if (mItemId > 0) {
                mCustomMenuItemView.setId(mItemId);
            }
        }

        return this;
    }

    /**
     * Takes a View visibility constant; both views are updated and a relayout requested on every
     * call, but the menu hears about it only on an actual change, e.g. VISIBLE to GONE.
     */
    public MenuItem setVisible(int visible) {
        ViewUtils.setVisibility(mVMenuView, visible);
        ViewUtils.setVisibility(mCustomMenuItemView, visible);
        requestLayout();
        if (mCurrentVisibility != visible) {
            mCurrentVisibility = visible;
            if (mMenu != null)
                mMenu.onItemVisibleChanged(mItemId, visible);
        }
        return this;
    }

    @Override
    public @NonNull
    MenuItem setVisible(boolean visible) {
        // true maps to VISIBLE and false to GONE, so a hidden item gives up its space rather than
        // staying INVISIBLE.
        return setVisible(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public @NonNull
    MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public @NonNull
    MenuItem setShortcut(char numericChar, char alphaChar) {
        // 预留的接口
        return this;
    }

    /**
     * When no tint mode has been set yet, SRC_IN is chosen and kept, so later calls reuse it
     * instead of resetting it.
     */
    public MenuItem setIconTintListCompat(@Nullable ColorStateList tint) {
        mIconTintList = tint;
        if (mIconTintMode == null) {
            mIconTintMode = PorterDuff.Mode.SRC_IN;
        }
        return setIconTintListCompat(tint, mIconTintMode);
    }

    public MenuItem setIconTintListCompat(@Nullable ColorStateList tint, PorterDuff.Mode tintMode) {
        mIconTintList = tint;
        mIconTintMode = tintMode;
        if (mVMenuView != null) {
            mVMenuView.getIcon();
        }
        if (mVMenuView != null) {
            mVMenuView.setIconTint(tint, mIconTintMode);
        }
        return this;
    }

    /**
     * Clears mIconResId so updateIconInfoLandstyle takes the Lottie branch, and stops any running
     * icon animation before the new file is applied.
     */
    public MenuItem setIconLottieDrawable(String fileName, int menuCustomIconSize, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        refreshSetMenuUIModeIcon(!ValueUtils.isEmpty(fileName));
        mIconResId = -1;
        mLottieDrawableFileName = fileName;
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            mVMenuView.setIconLottieDrawable(mLottieDrawableFileName, menuCustomIconSize, canUseLandStyle);
        }
        return this;
    }

    @Override
    public @NonNull
    MenuItem setIcon(@DrawableRes int iconRes) {
        // The field is written here and again by the two-argument overload, which also applies the
        // drawable to the view.
        mIconResId = iconRes;
        return setIcon(iconRes, canUseLandStyle);
    }

    /**
     * Gives up when the view is already in an icon mode per MenuUIModeUtils, when the value is
     * null, an empty String or an Integer that ResUtils rejects as a resource id; any other value,
     * such as a Drawable or resource id, switches the view to mode 0.
     */
    private void refreshSetMenuUIModeIcon(Object iconResOrUri) {
        if (MenuUIModeUtils.isIconMode(getMenuViewUIMode())) {
            return;
        }

        if (iconResOrUri == null) {
            return;
        }

        if (iconResOrUri instanceof String && ValueUtils.isEmpty((String) iconResOrUri)) {
            return;
        }

        if (iconResOrUri instanceof Integer && !ResUtils.isValidResId(ValueUtils.toInt(iconResOrUri, -1))) {
            return;
        }

        setMenuViewUIMode(0);
    }

    /**
     * Switches to mode 4 unless the view is already in a text mode per MenuUIModeUtils or the
     * title is null or its string form is empty.
     */
    private void refreshSetMenuUIModeText(CharSequence title) {
        if (MenuUIModeUtils.isTextMode(getMenuViewUIMode())) {
            return;
        }

        if (title == null || ValueUtils.isEmpty(String.valueOf(title))) {
            return;
        }

        setMenuViewUIMode(4);
    }

    /**
     * Returns the stored tint, which may have been set before the view existed and so never
     * reached it.
     */
    public ColorStateList getIconTintListCompat() {
        return mIconTintList;
    }

    public PorterDuff.Mode getIconTintModeCompat() {
        return mIconTintMode;
    }

    public MenuItem setTextTintListCompat(@Nullable ColorStateList tint) {
        mTextTintList = tint;
        if (mVMenuView != null) {
            mVMenuView.setTextColor(tint);
        }
        return this;
    }

    public ColorStateList getTextTintListCompat() {
        return mTextTintList;
    }

    /**
     * Delegates to the view only; the stored tint fields are left as they are, unlike
     * resetMenuItemTintDefault.
     */
    public MenuItem refreshMenuItemDefaultTint() {
        if (mVMenuView != null) {
            mVMenuView.refreshDefaultTint();
        }
        return this;
    }

    /**
     * Reapplies the current tint list with the new mode, so the view gets both at once.
     */
    public MenuItem setIconTintModeCompat(PorterDuff.Mode tintMode) {
        mIconTintMode = tintMode;
        return setIconTintListCompat(mIconTintList, tintMode);
    }

    @Override
    public @NonNull
    MenuItem setIconTintList(@Nullable ColorStateList iconTintList) {
        return setIconTintListCompat(iconTintList);
    }

    @Override
    public ColorStateList getIconTintList() {
        return getIconTintListCompat();
    }

    @Override
    public @NonNull
    MenuItem setIconTintMode(PorterDuff.Mode iconTintMode) {
        return setIconTintModeCompat(iconTintMode);
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return getIconTintModeCompat();
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    public CharSequence getContentDescriptionCompat() {
        return mContentDescription;
    }

    @Override
    public CharSequence getContentDescription() {
        return getContentDescriptionCompat();
    }

    /**
     * Every item reports group 1 regardless of how it was created.
     */
    public int getGroupId() {
        return 1;
    }

    /**
     * Read from the view rather than stored, so this is null before initVMenuView.
     */
    @Override
    public Drawable getIcon() {
        return mVMenuView == null ? null : mVMenuView.getIcon();
    }

    public int getIconResId() {
        return mIconResId;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    /**
     * Reads the built-in view when present, otherwise the custom view.
     */
    public float getAlpha() {
        return mVMenuView != null ? ViewUtils.getAlpha(mVMenuView) : ViewUtils.getAlpha(mCustomMenuItemView);
    }

    public String getLottieDrawableFileName() {
        return mLottieDrawableFileName;
    }

    public int getMenuIDSource() {
        return mMenuIDSource;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * -1 means there is no built-in view; a custom-view item always reports -1.
     */
    public int getMenuViewUIMode() {
        if (mVMenuView == null) {
            return -1;
        }
        return mVMenuView.getCurMenuViewUIMode();
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    public int getShowAsAction() {
        return mShowAsAction;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // Once the built-in view exists its text is authoritative; mTitle is only the fallback
        // before init.
        return mVMenuView != null ? mVMenuView.getText() : mTitle;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public CharSequence getTooltipText() {
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean isEnabled() {
        // Like getAlpha and isVisible, the built-in view wins over the custom one when both could
        // answer.
        return mVMenuView != null ? ViewUtils.isEnabled(mVMenuView) : ViewUtils.isEnabled(mCustomMenuItemView);
    }

    @Override
    public boolean isVisible() {
        return mVMenuView != null ? ViewUtils.isVisible(mVMenuView) : ViewUtils.isVisible(mCustomMenuItemView);
    }

    @Override
    public @NonNull
    MenuItem setEnabled(boolean enabled) {
        // Both views are passed through ViewUtils, so whichever of them is null here is left out.
        ViewUtils.setEnabled(mVMenuView, enabled);
        ViewUtils.setEnabled(mCustomMenuItemView, enabled);
        return this;
    }

    @Override
    public @NonNull
    MenuItem setChecked(boolean checked) {
        // Only recorded; nothing in this class draws a checked state.
        mChecked = checked;
        return this;
    }

    @Override
    public @NonNull
    MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public @NonNull
    MenuItem setActionView(View view) {
        mActionView = view;
        // When the IF_ROOM flag is missing, 0x21 is ORed in; the menu is then told to re-evaluate
        // the item.
        if (!ValueUtils.hasFlag(mShowAsAction, MenuItem.SHOW_AS_ACTION_IF_ROOM)) {
            mShowAsAction |= 0x21;
        }
        mMenu.onItemActionRequestChanged(this);
        return this;
    }

    @Override
    public @NonNull
    MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public @NonNull
    MenuItem setCheckable(boolean checkable) {
        mCheckable = checkable;
        return this;
    }

    public MenuItem setContentDescriptionCompat(CharSequence contentDescription) {
        mContentDescription = contentDescription;
        ViewUtils.setContentDescription(mVMenuView, contentDescription);
        ViewUtils.setContentDescription(mCustomMenuItemView, contentDescription);
        return this;
    }

    @Override
    public MenuItem setContentDescription(CharSequence contentDescription) {
        return setContentDescriptionCompat(contentDescription);
    }

    public MenuItem setAlpha(float alpha) {
        // Clamped to the 0..1 range: 1.5 becomes 1 and -0.2 becomes 0 before reaching either view.
        alpha = Math.min(Math.max(alpha, 0f), 1f);
        ViewUtils.setAlpha(mVMenuView, alpha);
        ViewUtils.setAlpha(mCustomMenuItemView, alpha);
        return this;
    }

    @Override
    public @NonNull
    MenuItem setIcon(Drawable icon) {
        return setIcon(icon, canUseLandStyle);
    }

    /**
     * Clears both the resource id and the Lottie file name so the Drawable is the only icon source
     * on record.
     */
    public MenuItem setIcon(Drawable icon, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        refreshSetMenuUIModeIcon(icon);

        mIconResId = -1;
        mLottieDrawableFileName = null;
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            mVMenuView.setIcon(icon);
        }
        return this;
    }

    /**
     * The mode switch runs before mIconResId is assigned, so if setMenuViewUIMode clears the icon
     * fields the new id is still stored; the drawable is loaded through IconDrawableLoader only
     * when the view exists.
     */
    public MenuItem setIcon(@DrawableRes int iconRes, boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        refreshSetMenuUIModeIcon(iconRes);

        mIconResId = iconRes;
        mLottieDrawableFileName = null;
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            Drawable d = IconDrawableLoader.getInstance().getDrawable(mContext, iconRes, true);
            mVMenuView.setIcon(d);
        }
        return this;
    }

    public MenuItem setCustomMenuTintFolllowSystemColor(boolean customUseSystem) {
        if (mVMenuView != null) {
            mVMenuView.setCustomMenuTintFolllowSystemColor(customUseSystem);
        }
        return this;
    }

    @Override
    public @NonNull
    MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    public void setMenuIDSource(int fromSource) {
        mMenuIDSource = fromSource;
    }

    /**
     * A text mode clears the icon resource id and Lottie file name; an icon mode clears the title
     * in both the field and the view; the flag is forwarded to the view only when it exists.
     */
    public void setMenuViewUIMode(int uiModeFlag) {
        if (MenuUIModeUtils.isTextMode(uiModeFlag)) {
            mIconResId = -1;
            mLottieDrawableFileName = null;
        } else if (MenuUIModeUtils.isIconMode(uiModeFlag)) {
            mTitle = null;
            if (mVMenuView != null)
                mVMenuView.setText(null);
        }

        if (mVMenuView != null) {
            mVMenuView.setCurMenuViewUIMode(uiModeFlag);
        }
    }

    @Override
    public @NonNull
    MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public @NonNull
    MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        mOnActionExpandListener = listener;
        return this;
    }

    @Override
    public @NonNull
    MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        // 预留的接口
        return this;
    }

    public MenuItem setOnClickListener(View.OnClickListener listener) {
        // Applied to both views; a listener set before init is not remembered for a view created
        // later.
        ViewUtils.setOnClickListener(mVMenuView, listener);
        ViewUtils.setOnClickListener(mCustomMenuItemView, listener);
        return this;
    }

    /**
     * Skips the menu callback when the value is unchanged, so repeated calls with the same flags
     * cause no extra work.
     */
    public void setShowAsAction(int actionEnum) {
        if (mShowAsAction == actionEnum) {
            return;
        }
        mShowAsAction = actionEnum;
        mMenu.onItemActionRequestChanged(this);
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    public MenuItem startMenuItemIconAnimation() {
        if (mVMenuView == null) {
            return this;
        }
        mVMenuView.startMenuItemIconAnimation();
        return this;
    }

    public MenuItem stopMenuItemIconAnimation() {
        if (mVMenuView == null) {
            return this;
        }
        mVMenuView.stopMenuItemIconAnimation();
        return this;
    }

    public MenuItem setGravity(int gravity) {
        if (mVMenuView != null) {
            mVMenuView.setGravity(gravity);
        }
        return this;
    }

    /**
     * Returns the built-in view, else the custom view, else null.
     */
    public View getVMenuView() {
        if (mVMenuView != null) {
            return mVMenuView;
        } else if (mCustomMenuItemView != null) {
            return mCustomMenuItemView;
        }
        return mVMenuView;
    }

    public void setMenuCustomIconSize(int menuCustomIconSize) {
        if (mVMenuView != null) {
            mVMenuView.stopMenuItemIconAnimation();
            // Any running icon animation is stopped before the size changes.
            mVMenuView.setMenuCustomIconSize(menuCustomIconSize);
        }
    }

    @UnsupportedAppUsage
    public void setActionViewExpanded(boolean isExpanded) {
        mIsActionViewExpanded = isExpanded;
        // getVMenuView is dereferenced directly, so a view from one of the init methods must
        // exist.
        ViewGroup.LayoutParams lp = getVMenuView().getLayoutParams();
        // Mirrors the expanded flag into the menu's own layout params so the menu's layout can
        // read it; other params types are left alone.
        if (lp instanceof VActionMenuViewInternal.LayoutParams) {
            ((VActionMenuViewInternal.LayoutParams) lp).mIsActionViewExpanded =
                    isExpanded;
        }
        // Passes false to the menu's change callback after updating the flag.
        mMenu.onItemsChanged(false);
    }

    @Override
    public boolean isActionViewExpanded() {
        return mIsActionViewExpanded;
    }

    @Override
    public boolean expandActionView() {
        // Refuses when there is no action view or it is already expanded; otherwise a listener, if
        // set, may veto by returning false, and only then does the menu do the expansion.
        if (!hasCollapsibleActionView()) {
            return false;
        }

        if (isActionViewExpanded()) {
            return false;
        }

        if (mOnActionExpandListener == null
                || mOnActionExpandListener.onMenuItemActionExpand(this)) {
            return mMenu.expandItemActionView(this);
        }
        return false;
    }

    @Override
    public boolean collapseActionView() {
        // Nothing to collapse counts as success, so true is returned both when no action view
        // exists and when it is not expanded.
        if (mActionView == null) {
            return true;
        }

        if (!isActionViewExpanded()) {
            return true;
        }

        // The listener may veto the collapse; without a listener the menu always gets the request.
        if (mOnActionExpandListener == null
                || mOnActionExpandListener.onMenuItemActionCollapse(this)) {
            return mMenu.collapseItemActionView(this);
        }
        return false;
    }

    public boolean hasCollapsibleActionView() {
        return mActionView != null;
    }

    /**
     * A valid resource id takes priority: the current drawable is set on the view again; otherwise
     * a non-empty Lottie file is reloaded through LottieIconUtils with the new flag.
     */
    public void updateIconInfoLandstyle(boolean canUseLandStyle) {
        this.canUseLandStyle = canUseLandStyle;
        if (mVMenuView != null) {
            if (ResUtils.isValidResId(getIconResId())) {
                mVMenuView.setIcon(mVMenuView.getIcon());
            } else if (!ValueUtils.isEmpty(mLottieDrawableFileName)) {
                LottieIconUtils.setLottieIcon(mVMenuView, getLottieDrawableFileName(), isCanUseLandStyle());
            }
        }
    }

    public boolean isRunningMenuItemIconAnimation() {
        return mVMenuView == null ? false : mVMenuView.isRunningMenuItemIconAnimation();
    }

    public boolean isCanUseLandStyle() {
        return canUseLandStyle;
    }

    public MenuItem resetMenuItemTintDefault() {
        if (mVMenuView != null) {
            // The stored tints are cleared only when the built-in view exists; without it this
            // call leaves the fields untouched.
            mIconTintMode = null;
            mIconTintList = null;
            mTextTintList = null;

            //重置
            mVMenuView.refreshDefaultTint();
        }

        return this;
    }

    private void requestLayout() {
        // Asks the parent to lay out again so a visibility change frees or reclaims space; the
        // built-in view's parent is preferred over the custom view's.
        if (mVMenuView != null && mVMenuView.getParent() != null) {
            mVMenuView.getParent().requestLayout();
        } else if (mCustomMenuItemView != null && mCustomMenuItemView.getParent() != null) {
            mCustomMenuItemView.getParent().requestLayout();
        }
    }
}
