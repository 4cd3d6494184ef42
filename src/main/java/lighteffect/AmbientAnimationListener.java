/*
 * Callback that startAnimationTask hands to effect.N; onAnimationEnd restores the host view with
 * EffectRenderUtils.restoreView(view, 2, 1), the same 2 and 1 that refreshViewAnimation passes to
 * applyToView, but only while effect.v() is true and the view is still reachable.
 */
package lighteffect;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.a_2;

import java.util.function.Consumer;

import util.EffectRenderUtils;

class AmbientAnimationListener implements a_2.a_3 {
    final AmbientLightEffect effect;
    final AmbientLightDrawable drawable;

    AmbientAnimationListener(AmbientLightDrawable drawable, AmbientLightEffect effect) {
        this.drawable = drawable;
        this.effect = effect;
    }

    private static void animateViewEnd(View view) {
        EffectRenderUtils.restoreView(view, 2, 1);
    }

    @Override
    public void onAnimationEnd() {
        if (this.effect.v()) {
            this.drawable.runIfViewReady((view) -> {
                animateViewEnd((View) view);
            });
        }
    }
}
