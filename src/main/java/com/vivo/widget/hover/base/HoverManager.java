/*
 * Base class that registers hover targets, keeps their layout in step with the window and leaves
 * pointer handling to subclasses. Targets live in targetMap, keyed by the registered View (a
 * single target or a container) and mapping to a list of TargetView built with sizes converted
 * from dp to pixels. attachDecor hooks a global layout listener on the decor and creates the
 * animator; each decor layout pass and each finished animation goes through dispatchUpdate, which
 * lays out one key or every key, then calls onLayoutChanged and refresh. Subclasses implement the
 * input methods such as actionDown, enter, move, actionUp and exit.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import u2.DefaultHoverAnimator;
import v2.DebugLog;
import v2.HoverUtils;

/**
 * It focus to manager the {@link AbsHoverView} and {@link TargetView}
 */
public abstract class HoverManager {
    /**
     * Passed with offsetX and offsetY to HoverUtils.layoutContent by contentLayoutListener.
     */
    protected final List targetList = new ArrayList();
    protected Context context;
    protected TargetView targetView;
    protected AbsHoverView hoverView;
    protected ViewGroupOverlay overlay;
    protected ViewGroup decor;

    protected int width, height;
    protected int offsetX, offsetY;
    protected float scale = 1f;
    protected float translationX = 0f;
    protected float translationY = 0f;
    /**
     * Converted in the constructor from 36 dp and 8 dp; at density 2.75 these become 99 and 22
     * pixels.
     */
    private int largePadding = 0;
    private int smallPadding = 0;
    /**
     * Selectors for dispatchUpdate: typeAdd lays out one key, while typeLayout, or any other
     * value, lays out all keys.
     */
    private final int typeAdd = 1;
    private final int typeLayout = 2;
    private int pendingCount = 0;
    protected List pendingTargets = new ArrayList();

    protected long duration = 150L;

    // Cache of all the target, hover data model
    protected final Map targetMap = new ConcurrentHashMap();

    protected TargetView currentTarget;
    protected TargetView pendingTarget;

    /**
     * Created in attachDecor, so it stays null until a non-null decor is attached.
     */
    protected HoverAnimator animator;

    protected ViewGroup rootView;

    private final boolean useDecor = true;

    public HoverManager(Context context, AbsHoverView hoverView) {
        this.context = context;
        this.hoverView = hoverView;
        // dpToPx reads the display density from context, so context must be assigned before these
        // calls.
        largePadding = dpToPx(36);
        smallPadding = dpToPx(8);
    }

    /**
     * used to listen the global layout change of the decor
     */
    private final ViewTreeObserver.OnGlobalLayoutListener decorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            DebugLog.i("Global layout changed");
            // Every layout pass of the decor relays out all registered keys, then runs
            // onLayoutChanged and refresh.
            dispatchUpdate(typeLayout, null, false);
        }
    };

    /**
     * used to listen the global layout change of the root view
     */
    private final ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Unlike decorLayoutListener, this path runs only onLayoutChanged and does not call
            // refresh.
            HoverUtils.layoutContent(rootView, targetList, offsetX, offsetY);
            onLayoutChanged();
        }
    };

    /**
     * Targets are laid out first so that onLayoutChanged and refresh, which run after, see the new
     * bounds. view is used only for typeAdd, and translation is passed through to
     * HoverUtils.layoutTarget.
     */
    private void dispatchUpdate(int type, View view, boolean translation) {
        switch (type) {
            case typeAdd:
                HoverUtils.layoutTarget(decor, view, targetMap, translation);
                break;
            case typeLayout:
            default:
                HoverUtils.layoutAll(decor, targetMap);
                break;
        }
        onLayoutChanged();
        refresh();
    }

    protected abstract void onLayoutChanged();

    /**
     * Rounds to the nearest pixel: at density 2.75, 8 dp is 22.0 and becomes 22, and 5 dp is 13.75
     * and becomes 14.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * this method for decor with the hover
     */
    public void attachDecor(ViewGroup decor) {
        // The listener is removed from the previous decor first, so after a switch only the new
        // decor calls back.
        if (this.decor != null) {
            this.decor.getViewTreeObserver().removeOnGlobalLayoutListener(decorLayoutListener);
        }
        this.decor = decor;
        // A null decor only detaches the old listener; overlay, animator and the hover view's
        // decor state keep their previous values.
        if (this.decor != null) {
            this.decor.getViewTreeObserver().addOnGlobalLayoutListener(decorLayoutListener);
            this.overlay = this.decor.getOverlay();
            // notify hover view this decor state
            hoverView.setDecor(this.decor);
            // Each attach makes a new animator whose done callback relays out the current target's
            // key and then refreshes.
            this.animator = new DefaultHoverAnimator();
            this.animator.setListener(new HoverAnimator.AnimatorCallback() {
                @Override
                public void onAnimationDone() {
                    refreshTarget();
                    refresh();
                }
            });
        }
    }

    /**
     * Relays out only the key returned by targetView.getParent(), and only when that key is
     * registered in targetMap; if there is no targetView, no such view or no entry for it, nothing
     * happens.
     */
    private void refreshTarget() {
        if (targetView == null) {
            return;
        }
        View view = targetView.getParent();
        if (view == null) {
            return;
        }
        if (!targetMap.containsKey(view)) {
            return;
        }
        List list = (List) targetMap.get(view);
        if (list == null) {
            return;
        }
        dispatchUpdate(typeAdd, view, true);
    }

    /**
     * Add a target need to the hover animation
     */
    public void addTarget(View target, HoverStrategy strategy, int width, int height, int padding) {
        // The null checks must come first, because targetMap is a ConcurrentHashMap and its
        // containsKey throws NullPointerException for a null key. A duplicate key is logged and
        // ignored, so the old entry is not replaced.
        if (target == null || strategy == null || targetMap.containsKey(target)) {
            DebugLog.w("add targets failed, illegal params!");
            return;
        }
        List list = new ArrayList();
        // The target is its own container here and the list holds exactly one TargetView. Example:
        // width 48, height 48 and padding 4 at density 2 become 96, 96 and 8 pixels. Nothing is
        // laid out until the next layout pass or updateTarget.
        list.add(new TargetView(target, dpToPx(width), dpToPx(height),
                dpToPx(padding), strategy, target));
        targetMap.put(target, list);
        DebugLog.i("add target = " + target + ", scene = " + strategy);
    }

    /**
     * Add a collection of targets need to the hover animation
     */
    public void addTargets(List targets, View container, HoverStrategy strategy, List widths, List heights, int padding) {
        // Any null or empty argument, or an already registered container, is logged and ignored;
        // only a size mismatch throws.
        if (targets == null || targets.isEmpty() || container == null || strategy == null || widths == null || widths.isEmpty()|| heights == null || heights.isEmpty() || targetMap.containsKey(container)) {
            DebugLog.w("add targets failed, illegal params!");
            return;
        }
        // targets, widths and heights must have the same size, because index i pairs a target with
        // its own width and height.
        if (widths.size() != heights.size() || widths.size() != targets.size()) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List views = new ArrayList();
        for (int i = 0; i < targets.size(); i++) {
            View target = (View) targets.get(i);
            // Null entries are skipped, so the stored list can be shorter than targets, while the
            // logged size still counts them.
            if (target != null) {
                // Each width and height element is cast to int, so it must be an Integer or a
                // ClassCastException is thrown; every TargetView shares the container and the
                // padding.
                views.add(new TargetView(target, dpToPx((int)widths.get(i)), dpToPx((int)heights.get(i)), dpToPx(padding), strategy, container));
            }
        }
        targetMap.put(container, views);
        DebugLog.i("add targets = " + container + ", size = " + targets.size() +
                ", scene = " + strategy);
    }

    /**
     * remove a target need to the hover animation
     */
    public void removeTarget(View target) {
        if (target == null || !targetMap.containsKey(target)) {
            DebugLog.w("remove targets failed, illegal params!");
            return;
        }
        // Drops the whole list for that key without relayout or refresh; currentTarget and
        // pendingTarget are left as they are.
        targetMap.remove(target);
        DebugLog.i("remove target = " + target);
    }

    /**
     * remove the global layout listener
     */
    public void removeLayoutListeners() {
        if (useDecor) {
            if (decor != null) {
                // Stops decorLayoutListener from reaching dispatchUpdate; a later attachDecor
                // registers it again.
                this.decor.getViewTreeObserver().removeOnGlobalLayoutListener(decorLayoutListener);
            }
        } else if (rootView != null) {
            this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(contentLayoutListener);
        }
    }

    /**
     * Update a container and it's targets
     *
     * @param container of which you select
     */
    public void updateTarget(View container) {
        if (container == null || !targetMap.containsKey(container)) {
            DebugLog.w("update targets position failed, illegal params!");
            return;
        }
        DebugLog.i("update target = " + container);
        // Relays out only this key with translation on, then runs onLayoutChanged and refresh.
        dispatchUpdate(typeAdd, container, true);
    }

    /**
     * Set whether the animation of the container's targets is forbidden
     */
    public void updateTargetForbidAnim(View container, boolean forbidAnim) {
        if (container == null || !targetMap.containsKey(container)) {
            DebugLog.w("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
            return;
        }

        DebugLog.i("updateTargetOriginTranslation update target origin translationX = " + container);
        List targetViews = (List) targetMap.get(container);
        if (targetViews == null || targetViews.isEmpty()) {
            DebugLog.e("updateTargetOriginTranslation The collection of "
                    + targetMap + " is empty!");
            return;
        }
        // Only sets the flag on every TargetView of the container; no relayout or refresh follows.
        Iterator iterator = targetViews.iterator();
        TargetView target;
        while (iterator.hasNext()) {
            target = (TargetView) iterator.next();
            target.setForbidAnim(forbidAnim);
            DebugLog.i(target.getTargetView() + "updateTargetOriginTranslation shouldn't show, reset position!");
        }
    }

    /**
     * hover init , it can start the hover animation
     */
    public abstract void actionDown(float x, float y);

    /**
     * hover enter , it can update the current target hover layer
     */
    public abstract void enter(float x, float y, float dx, float dy);

    /**
     * hover move , it can update the current target layout
     */
    public abstract void move(float x, float y);

    /**
     * hover up, it can start the exit animation
     */
    public abstract void actionUp(float x, float y);

    /**
     * hover exit
     */
    public abstract void exit(float x, float y);

    /**
     * hover scale
     */
    public abstract void scaleTo(float scale, float tx, float ty, float dx);

    /**
     * hover vigour background color change
     */
    public abstract void onDarkModeChanged(boolean isDark);

    /**
     * hover refresh with target select changed
     */
    public abstract void refresh();
}
