/*
 * Drives a border highlight effect for one host view. attachToView must run first: it resolves the
 * view through runIfViewReady, creates a BorderHighLightEffect, wraps it in the inherited
 * EffectRenderer and registers two callbacks that post redraws of the view. Every other public
 * method passes its arguments through runWithEffect to a static helper that calls one
 * BorderHighLightEffect method. When the effect is missing or effects are disabled, the call is
 * skipped. All of them return this for chaining.
 */
package lighteffect;

import android.view.View;

import render.EffectRenderer;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import common.EffectConfig;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class BorderHighLightDrawable extends BaseEffectDrawable {
    /**
     * Set once by addEffect; while it is null, or after the effect has been collected, the setters
     * do nothing.
     */
    private WeakReference effectRef;

    public BorderHighLightDrawable() {
    }

    /**
     * Only shown way to set viewRef; without it, attachToView logs through runIfViewReady and
     * creates nothing.
     */
    public static BorderHighLightDrawable createForView(View view) {
        BorderHighLightDrawable borderHighLightDrawable = new BorderHighLightDrawable();
        borderHighLightDrawable.viewRef = new WeakReference(view);
        return borderHighLightDrawable;
    }

    /**
     * Unlike the ambient version it writes no log when it skips, so a setter called before
     * attachToView or with effects disabled fails silently.
     */
    private void runWithEffect(Consumer consumer) {
        if (this.effectRef != null && EffectConfig.getInstance().isEffectEnabled()) {
            BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) this.effectRef.get();
            if (borderHighLightEffect != null) {
                consumer.accept(borderHighLightEffect);
            }
        }

    }

    /**
     * Called from the effect's o callback; postInvalidate queues the redraw on the UI thread, and
     * a collected view is ignored.
     */
    private void invalidateView() {
        View view1 = (View) this.viewRef.get();
        if (view1 != null) {
            view1.postInvalidate();
        }

    }

    /**
     * Called from the effect's s callback; posts the same redraw as invalidateView.
     */
    private void invalidateViewAt(long time) {
        View view1 = (View) this.viewRef.get();
        if (view1 != null) {
            view1.postInvalidate();
        }

    }

    /**
     * Has no device support check, unlike the ambient drawable; the effectRef guard makes repeated
     * attachToView calls no-ops once an effect exists.
     */
    private void addEffect(View view) {
        if (this.effectRef == null) {
            BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(view.getContext());
            // Setting the inherited renderer is what lets draw, alpha, colour filter, opacity and
            // bounds reach the effect.
            this.effect = new EffectRenderer();
            this.effect.setEffect(borderHighLightEffect);
            this.effectRef = new WeakReference(borderHighLightEffect);
            BorderHighLightDrawable drawable = this;
            // redraw the host view whenever the effect updates
            borderHighLightEffect.o(() -> {
                drawable.invalidateView();
            });
            borderHighLightEffect.s((time) -> {
                drawable.invalidateViewAt(time);
            });

        }
    }

    /**
     * turnOffEffect and turnOnEffect differ only in the flag given to p; disableEffect and
     * enableEffect use them.
     */
    private static void turnOffEffect(BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.p(false);
    }

    private static void setGradientColors(int[] colorStops, float[] strokeWidth, BorderHighLightEffect effect) {
        effect.g0(colorStops, strokeWidth);
    }

    private static void setEffectFlag(boolean flag, BorderHighLightEffect effect) {
        effect.l0(flag);
    }

    private static void setOffset(float paddingBottom, float paddingTop, BorderHighLightEffect effect) {
        effect.m0(paddingBottom, paddingTop);
    }

    /**
     * Receives setPaddingRect's left, top, right and bottom in that order and passes them to n0 in
     * the same order.
     */
    private static void setRectRange(int paddingTop, int paddingLeft, int paddingRight, int paddingBottom, BorderHighLightEffect effect) {
        effect.n0(paddingTop, paddingLeft, paddingRight, paddingBottom);
    }

    /**
     * q0 takes four values; the last two are always 0.0F here.
     */
    private static void setColorPair(int colorA, int cornerRadial, BorderHighLightEffect effect) {
        effect.q0(colorA, cornerRadial, 0.0F, 0.0F);
    }

    private static void setStrokeWidth(float width, BorderHighLightEffect effect) {
        effect.o0(width);
    }

    private static void turnOnEffect(BorderHighLightEffect effect) {
        effect.p(true);
    }

    @Override
    public BorderHighLightDrawable setClipEnabled(boolean clipEnabled) {
        this.runWithEffect((effect) -> {
            setEffectFlag(clipEnabled, ((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable setColorStops(int[] mColorStops, float[] strokeWidth) {
        this.runWithEffect((effect) -> {
            setGradientColors(mColorStops, strokeWidth, ((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable setStrokeStyle(int colorA, int cornerRadial) {
        this.runWithEffect((effect) -> {
            setColorPair(colorA, cornerRadial, ((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable attachToView() {
        BorderHighLightDrawable drawable = this;
        drawable.runIfViewReady((view) -> {
            drawable.addEffect((View) view);
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable setPaddingRect(int left, int top, int right, int bottom) {
        this.runWithEffect((effect) -> {
            setRectRange(left, top, right, bottom, ((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable disableEffect() {
        this.runWithEffect((effect) -> {
            turnOffEffect(((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable enableEffect() {
        this.runWithEffect((effect) -> {
            turnOnEffect(((BorderHighLightEffect) effect));
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable setCenterOffset(float paddingBottom, float paddingTop) {
        this.runWithEffect((effect) -> {
            setOffset(paddingBottom, paddingTop, ((BorderHighLightEffect) effect));
        });
        return this;
    }

    /**
     * The value goes unchanged to o0 through setStrokeWidth.
     */
    @Override
    public BorderHighLightDrawable setCornerRadius(float strokeWidth) {
        this.runWithEffect((effect) -> {
            setStrokeWidth(strokeWidth, ((BorderHighLightEffect) effect));
        });
        return this;
    }
}
