package com.torviria.core.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class VectorDrawableUtils {

    /**
     * Fills each named path of a vector drawable with its colour (path name → Integer colour).
     * The path lookup is a hidden platform member; where it is missing the drawable stays as it is.
     */
    public static Drawable tintPaths(Drawable drawable, Map tags) {
        if (!(drawable instanceof VectorDrawable) || tags == null) {
            return drawable;
        }
        Drawable mutated = drawable.mutate();
        Method getTarget = ReflectionUtils.getMethod(VectorDrawable.class, "getTargetByName", new Class<?>[]{String.class});
        if (getTarget == null) {
            return mutated;
        }
        try {
            getTarget.setAccessible(true);
            for (Object key : tags.keySet()) {
                Object path = getTarget.invoke(mutated, key);
                Method setFill = ReflectionUtils.getMethod(path, "setFillColor", new Class<?>[]{int.class});
                if (setFill != null) {
                    setFill.setAccessible(true);
                    setFill.invoke(path, (Integer) tags.get(key));
                }
            }
            mutated.invalidateSelf();
        } catch (Throwable t) {
            TorviRiaLog.debug("VectorDrawableUtils", "tintPaths: " + t);
        }
        return mutated;
    }
}
