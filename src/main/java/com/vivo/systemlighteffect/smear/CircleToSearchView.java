/*
 * Deprecated FrameLayout that stacks a hidden CircleSearchTransitionView under a SmearView set to
 * the circle-search smear type. When the smear view reports a smear start, the state moves to
 * LOADING and the smear view fades out over one second. The smear view is then hidden, and the
 * transition view is shown with the smear bounds and its animation started.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@Deprecated
public class CircleToSearchView extends FrameLayout {

    private SmearView smearView;
    private CircleSearchTransitionView circleSearchView;
    private boolean initialized = false;

    public CircleToSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CircleToSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Added first, so the smear view added later draws on top of it.
        circleSearchView = new CircleSearchTransitionView(context);
        circleSearchView.setVisibility(GONE);
        LayoutParams customViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        circleSearchView.setLayoutParams(customViewParams);
        addView(circleSearchView);

        smearView = new SmearView(context);
        smearView.setSmearType(SmearView.SmearType.CIRCLE_SEARCH);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        smearView.setLayoutParams(params);
        addView(smearView);
        // The bounds from onSmearStart are not passed on; they are read again from the smear view
        // once the fade ends.
        smearView.setOnSmearStateListener(new SmearView.OnSmearStateListener() {
            @Override
            public void onSmearStart(Path path, RectF bounds) {
                setStatType(CircleToSearchView.State.LOADING);
            }

            @Override
            public void onSmearEnd() {

            }
        });
        // CIRCLE has no action, so only the smear layer is showing at first.
        setStatType(CircleToSearchView.State.CIRCLE);

    }

    private void showCircleResult() {
        smearView.setVisibility(GONE);
        circleSearchView.setVisibility(VISIBLE);
        // The rectangle is set before the animation starts, so its first frames already use it.
        circleSearchView.setCircleResultRect(smearView.getSmearRectF());
        circleSearchView.startAnimation();
    }

    private void startSmearFadeOut() {
        smearView.animate()
                .alpha(0f) // 透明度渐变为0
                .setDuration(1000)
                .withEndAction(() -> {
                    showCircleResult();
                }).start();
    }


    private void setStatType(CircleToSearchView.State type) {
        switch (type) {
            case CIRCLE:
                break;
            case LOADING:
                startSmearFadeOut();
                break;
        }
    }
    
    public interface CircleSearchStateListener {

    }

    public void setOnCircleSearchStateListener(CircleSearchStateListener circleSearchStateListener) {
    }
    
    /**
     * Exposes the inner smear view so callers can configure it directly.
     */
    public SmearView getmSmearView() {
        return smearView;
    }

    private enum State {
        CIRCLE,
        LOADING
    }
}
