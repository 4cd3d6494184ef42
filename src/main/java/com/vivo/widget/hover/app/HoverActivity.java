package com.vivo.widget.hover.app;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import hover.effect.HoverEffectController;

/**
 * An activity whose window carries a mouse hover effect: the controller sits on the decor, where
 * HoverUtils.applyStrategy finds it, and gets the window's hover and touch events.
 */
public class HoverActivity extends FragmentActivity {
    private HoverEffectController hoverEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hoverEffect = new HoverEffectController((ViewGroup) getWindow().getDecorView());
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        hoverEffect.handleHoverEvent(ev);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hoverEffect.handleTouchHover(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        hoverEffect.reset();
        super.onDestroy();
    }
}
