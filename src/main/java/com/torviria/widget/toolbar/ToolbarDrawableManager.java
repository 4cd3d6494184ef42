/*
 * Caches each drawable's ConstantState by resource id in one shared instance, so later calls build
 * a new drawable from the cached state with the caller's resources instead of loading it again.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/** Toolbar icons by resource id, each loaded once; null where there is no context or no such drawable. */
public class ToolbarDrawableManager {
    private static final ToolbarDrawableManager INSTANCE = new ToolbarDrawableManager();
    private final SparseArray<Drawable.ConstantState> states = new SparseArray<>();

    public static ToolbarDrawableManager getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        Drawable.ConstantState state = states.get(resId);
        if (state != null) {
            // Each call gets its own Drawable object, all made from the one cached state.
            return state.newDrawable(context.getResources());
        }
        try {
            Drawable drawable = context.getDrawable(resId);
            if (drawable != null && drawable.getConstantState() != null) {
                // A drawable without a constant state is not cached and is loaded again on every
                // call.
                states.put(resId, drawable.getConstantState());
            }
            return drawable;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
