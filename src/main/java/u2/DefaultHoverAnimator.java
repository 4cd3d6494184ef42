package u2;

import com.vivo.widget.hover.base.HoverAnimator;
import com.vivo.widget.hover.view.TargetView;

/**
 * The hover manager's animator: the hover view animates itself, so this only tells the manager
 * when a show or hide has ended or was cancelled, so that it lays the target out again.
 */
public class DefaultHoverAnimator extends HoverAnimator {
    @Override
    public void onShowStart(TargetView target) {
    }

    @Override
    public void onShowEnd(TargetView target) {
        done();
    }

    @Override
    public void onHideStart(TargetView target) {
    }

    @Override
    public void onHideEnd(TargetView target) {
        done();
    }

    @Override
    public void onCancel(TargetView target) {
        done();
    }

    @Override
    public void onProgress(TargetView target, int x, int y, int dx, int dy, float curAngle, float scale) {
    }

    private void done() {
        if (listener != null) {
            listener.onAnimationDone();
        }
    }
}
