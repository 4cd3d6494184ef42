/*
 * Drives an ambient light effect for one host view. createEffect must run first: it resolves the
 * view through runIfViewReady, builds an AmbientLightEffect if the device supports it, wraps it in
 * the inherited EffectRenderer that draw, alpha, filter and bounds use, and registers callbacks
 * that redraw the view. Each public setter then goes through runWithEffect, which calls its static
 * helper only when the effect still exists and EffectConfig reports effects enabled; otherwise the
 * call is skipped. Setters return this, so chains continue even when a call was skipped.
 */
package lighteffect;

import android.view.View;

import render.EffectRenderer;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import common.EffectConfig;
import common.EffectLog;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import util.DeviceSupport;
import util.EffectRenderUtils;

public class AmbientLightDrawable extends BaseEffectDrawable {
    /**
     * Null until initEffect succeeds, which makes every setter a no-op. Being weak, it can also
     * clear once nothing else holds the effect; setters are then skipped with no log.
     */
    protected WeakReference effectRef;

    /**
     * Only shown way to set viewRef for this class; a drawable built with new keeps it null, so
     * createEffect just logs through runIfViewReady and creates nothing.
     */
    public static AmbientLightDrawable createForView(View view) {
        AmbientLightDrawable drawable = new AmbientLightDrawable();
        drawable.viewRef = new WeakReference(view);
        return drawable;
    }

    /**
     * Gate for all effect setters. A null effectRef or effects disabled in EffectConfig writes a
     * debug line and skips; a cleared reference skips silently. The consumer receives the effect
     * as Object and casts it back.
     */
    private void runWithEffect(Consumer consumer) {
        if (this.effectRef != null && EffectConfig.getInstance().isEffectEnabled()) {
            AmbientLightEffect ambientLight = (AmbientLightEffect) this.effectRef.get();
            if (ambientLight != null) {
                consumer.accept(ambientLight);
            }
        } else {
            EffectLog.debug("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
        }

    }

    /**
     * Target of the effect's o callback; postInvalidate queues the redraw on the UI thread, so it
     * works whichever thread the callback comes from, and a collected view is ignored.
     */
    private void invalidateView() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Target of the effect's s callback; like invalidateView, it posts a redraw when the view is
     * still reachable.
     */
    private void invalidateViewAt(long time) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }

    }

    /**
     * Succeeds at most once per drawable because of the effectRef check, so repeated createEffect
     * calls are no-ops. On unsupported devices it only logs, leaving effectRef and effect null;
     * every later setter and draw is then skipped, and a later createEffect checks support again.
     */
    private void initEffect(View view) {
        if (this.effectRef == null) {
            if (DeviceSupport.isAmbientLightSupported(view.getContext())) {
                AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                // Assigning the inherited effect field is what lets draw, setAlpha,
                // setColorFilter, getOpacity and bounds changes reach the new effect.
                this.effect = new EffectRenderer();
                this.effect.setEffect(ambientLightEffect);
                this.effectRef = new WeakReference(ambientLightEffect);
                AmbientLightDrawable drawable = this;
                // redraw the host view whenever the effect updates
                ambientLightEffect.o(() -> {
                    drawable.invalidateView();
                });
                ambientLightEffect.s((time) -> {
                    drawable.invalidateViewAt(time);
                });

            } else {
                EffectLog.info("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
            }
        }
    }

    /**
     * The static apply helpers pass their arguments unchanged and in order to the matching
     * one-letter method of AmbientLightEffect; they are called only from inside runWithEffect.
     */
    private static void applyLightPosition(int type, float x, float y, float material, AmbientLightEffect effect) {
        effect.J(type, x, y, material);
    }

    private static void applyLightTransform(int type, float amplitude, float frequency, float phase, float colorOpacity, float bloomStrength, AmbientLightEffect effect) {
        effect.K(type, amplitude, frequency, phase, colorOpacity, bloomStrength);
    }

    private static void applyLightAdvanced(int type, float colorOpacity, float phase, float amplitude, float material, float bloomStrength, float cornerBoost, float pulseCurve, float sequentialEnd, AmbientLightEffect effect) {
        effect.L(type, colorOpacity, phase, amplitude, material, bloomStrength, cornerBoost, pulseCurve, sequentialEnd);
    }

    private static void applyLightFlag(boolean isVisible, int animDuration, AmbientLightEffect effect) {
        effect.E(isVisible, animDuration);
    }

    /**
     * Each call registers a fresh AmbientAnimationListener bound to this drawable, so the view
     * restore at the end goes through this drawable's runIfViewReady.
     */
    private void startAnimationTask(int animDuration, AmbientLightEffect effect) {
        effect.N(animDuration, new AmbientAnimationListener(this, effect));
    }

    private static void applyLightIntensity(int changeType, float intensityValue, AmbientLightEffect effect) {
        effect.Q(changeType, intensityValue);
    }

    private static void applyTintColor(int tintType, int tintColor, AmbientLightEffect effect) {
        effect.P(tintType, tintColor);
    }

    private static void applyLightSpeed(int speedType, float speed, AmbientLightEffect effect) {
        effect.R(speedType, speed);
    }

    private static void applyColorStops(int type, int[] effectColors, float[] effectColorsPos, float[] userTouchPosMinAndMax, AmbientLightEffect effect) {
        effect.S(type, effectColors, effectColorsPos, userTouchPosMinAndMax);
    }

    /**
     * Touches the view only when effect.v() is true; applyToView receives effect.u() plus the
     * constants 2 and 1.
     */
    private static void refreshViewAnimation(AmbientLightEffect effect, View view) {
        if (effect.v()) {
            EffectRenderUtils.applyToView(view, effect.u(), 2, 1);
        }
    }

    /**
     * Order: the view is refreshed before T receives colorStart. If the view has been collected,
     * the refresh is skipped but T still runs.
     */
    private void applyEffectMode(int colorStart, AmbientLightEffect effect) {
        runIfViewReady((view) -> {
            refreshViewAnimation(effect, (View) view);
        });
        effect.T(colorStart);
    }

    private static void applyPulse(int type, float speed, float easeOutRatio, AmbientLightEffect effect) {
        effect.V(type, speed, easeOutRatio);
    }

    private static void applyLightBorder(int type, float controlPointOffset, float phaseShift, float phaseKinetics, float phaseNoise, AmbientLightEffect effect) {
        effect.W(type, controlPointOffset, phaseShift, phaseKinetics, phaseNoise);
    }

    private static void applyLightSpread(int type, float speedBase, float amplitudeCurve, float delayControl, float colorOpacity, float bloomStrength, AmbientLightEffect effect) {
        effect.X(type, speedBase, amplitudeCurve, delayControl, colorOpacity, bloomStrength);
    }

    /**
     * setLightPosition and setLightIntensity are not in LightEffectApi, so only a direct
     * AmbientLightDrawable reference can call them, not LightEffectDrawable.
     */
    public AmbientLightDrawable setLightPosition(int positionType, float controlPointNoise, float time, float controlPointOffset) {
        this.runWithEffect((effect) -> {
            applyLightPosition(positionType, controlPointNoise, time, controlPointOffset, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setColorsWithStops(int type, int[] effectColors, float[] effectColorsPos, float[] userTouchPosMinAndMax) {
        this.runWithEffect((effect) -> {
            applyColorStops(type, effectColors, effectColorsPos, userTouchPosMinAndMax, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setPulseParams(int type, float controlPointMinAndMax, float speedCurve) {
        this.runWithEffect((effect) -> {
            applyPulse(type, controlPointMinAndMax, speedCurve, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setSpeed(int type, float speedControl) {
        this.runWithEffect((effect) -> {
            applyLightSpeed(type, speedControl, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setWaveParams(int type, float amplitude, float frequency, float phase, float aggressive, float controlPointNoise) {
        this.runWithEffect((effect) -> {
            applyLightTransform(type, amplitude, frequency, phase, aggressive, controlPointNoise, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setEffectMode(int colorStart) {
        AmbientLightDrawable drawable = this;
        drawable.runWithEffect((effect) -> {
            drawable.applyEffectMode(colorStart, (AmbientLightEffect) effect);
        });
        return this;
    }

    /**
     * When DeviceSupport.isVisibilitySupported() is false, the call returns before runWithEffect,
     * so nothing is applied and no debug line is logged.
     */
    @Override
    public AmbientLightDrawable setLightVisible(boolean isVisible, int animDuration) {
        if (DeviceSupport.isVisibilitySupported()) {
            this.runWithEffect((effect) -> {
                applyLightFlag(isVisible, animDuration, (AmbientLightEffect) effect);
            });
        }
        return this;
    }

    public AmbientLightDrawable setLightIntensity(int changeType, float intensityValue) {
        this.runWithEffect((effect) -> {
            applyLightIntensity(changeType, intensityValue, (AmbientLightEffect) effect);
        });
        return this;
    }

    /**
     * All nine values reach L unchanged and in the order received.
     */
    @Override
    public AmbientLightDrawable setGlowParams(int type, float bloomIntensity, float bloomScale, float burstXOffset, float burstYOffset, float colorOpacity, float phase, float amplitude, float material) {
        this.runWithEffect((effect) -> {
            applyLightAdvanced(type, bloomIntensity, bloomScale, burstXOffset, burstYOffset, colorOpacity, phase, amplitude, material, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setSpreadParams(int type, float controlPointOffset, float phaseShift, float phaseKinetics, float phaseNoise) {
        this.runWithEffect((effect) -> {
            applyLightBorder(type, controlPointOffset, phaseShift, phaseKinetics, phaseNoise, (AmbientLightEffect) effect);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setRippleParams(int type, float speedBase, float amplitudeCurve, float delayControl, float colorOpacity, float bloomStrength) {
        this.runWithEffect((effect) -> {
            applyLightSpread(type, speedBase, amplitudeCurve, delayControl, colorOpacity, bloomStrength, (AmbientLightEffect) effect);
        });
        return this;
    }

    /**
     * Must precede every other setter, since they are skipped until initEffect stores effectRef.
     * It needs a live view and enabled effects at call time; otherwise nothing is created and a
     * later call can try again.
     */
    @Override
    public AmbientLightDrawable createEffect() {
        AmbientLightDrawable drawable = this;
        drawable.runIfViewReady((view) -> {
            drawable.initEffect((View) view);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setTintColor(int tintType, int tintColor) {
        this.runWithEffect((effect) -> {
            applyTintColor(tintType, tintColor, (AmbientLightEffect) effect);
        });
        return this;
    }

    /**
     * Does nothing unless createEffect has already succeeded; each call passes a new end listener
     * to N.
     */
    @Override
    public AmbientLightDrawable startAnimation(int animDuration) {
        AmbientLightDrawable drawable = this;
        drawable.runWithEffect((effect) -> {
            drawable.startAnimationTask(animDuration, (AmbientLightEffect) effect);
        });
        return this;
    }
}
