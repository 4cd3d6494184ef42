package v2;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.Map;

import hover.effect.HoverEffectController;
import hover.scene.SingleHoverScene;

/**
 * Lays hover targets out in the coordinates of the decor (or of a root view), and registers a
 * view as a target of the hover effect of its window.
 */
public class HoverUtils {
    public static void layoutAll(ViewGroup decor, Map targetMap) {
        for (Object key : targetMap.keySet()) {
            layoutTarget(decor, (View) key, targetMap, false);
        }
    }

    /**
     * With translation, the targets' current translation counts; without it, their place before
     * translation is used.
     */
    public static void layoutTarget(ViewGroup decor, View view, Map targetMap, boolean translation) {
        List targets = (List) targetMap.get(view);
        if (decor == null || targets == null) {
            return;
        }
        int[] origin = new int[2];
        decor.getLocationInWindow(origin);
        for (Object item : targets) {
            layout((TargetView) item, origin, translation, 0, 0);
        }
    }

    public static void layoutContent(ViewGroup rootView, List targetList, int offsetX, int offsetY) {
        if (rootView == null) {
            return;
        }
        int[] origin = new int[2];
        rootView.getLocationInWindow(origin);
        for (Object item : targetList) {
            layout((TargetView) item, origin, true, offsetX, offsetY);
        }
    }

    private static void layout(TargetView target, int[] origin, boolean translation, int offsetX, int offsetY) {
        View view = target.getTargetView();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0] - origin[0] + offsetX;
        int top = location[1] - origin[1] + offsetY;
        if (!translation) {
            left -= (int) view.getTranslationX();
            top -= (int) view.getTranslationY();
        }
        target.layout(left, top);
    }

    /**
     * Adds the view, with a hover size of width x height dp and the padding in dp, to the hover
     * effect that its window's root view holds. Without one, nothing happens.
     */
    public static void applyStrategy(View view, SingleHoverScene scene, int width, int height, int padding) {
        if (view == null) {
            return;
        }
        Object controller = view.getRootView().getTag(R.color.vigour_shadow_light_background);
        if (controller instanceof HoverEffectController) {
            ((HoverEffectController) controller).onPointerEnter(view, scene, width, height, padding);
        }
    }
}
