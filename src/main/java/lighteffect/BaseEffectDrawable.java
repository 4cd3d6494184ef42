/*
 * Base Drawable and default LightEffectApi implementation shared by the ambient and border
 * drawables. Drawing, alpha, colour filter, opacity and bounds are forwarded to the protected
 * EffectRenderer once a subclass has created it, and ignored while it is null. Every effect setter
 * here returns null and changes nothing. Each subclass overrides only the setters of its own kind,
 * so setClipEnabled on an ambient drawable still returns null. createDrawable picks the concrete
 * class, and runIfViewReady lets subclasses act on the host view.
 */
package lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import render.EffectRenderer;

import common.EffectConfig;
import common.EffectLog;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class BaseEffectDrawable extends Drawable implements LightEffectApi {
    /**
     * Null until a subclass creates its renderer; every forwarding method checks for that.
     */
    protected EffectRenderer effect;
    /**
     * Set only by the subclass createForView factories; on a plain BaseEffectDrawable it stays
     * null.
     */
    protected WeakReference viewRef;

    // 0 = ambient light, 1 = border highlight, anything else = no-op drawable
    public static LightEffectApi createDrawable(int effectType, View view) {
        // Example: createDrawable(2, view) ignores the view and returns a BaseEffectDrawable with
        // a null viewRef, so it draws nothing, reports opacity 0 and its setters return null.
        if (effectType == 0) {
            return AmbientLightDrawable.createForView(view);
        } else if (effectType == 1) {
            return BorderHighLightDrawable.createForView(view);
        } else {
            return new BaseEffectDrawable();
        }
    }

    /**
     * Passes the host view to the consumer only when viewRef is set, EffectConfig reports effects
     * enabled and the view has not been collected. The first two failures log at debug level; a
     * collected view is skipped silently.
     */
    protected void runIfViewReady(Consumer consumer) {
        if (this.viewRef != null && EffectConfig.getInstance().isEffectEnabled()) {
            View view = (View) this.viewRef.get();
            if (view != null) {
                consumer.accept(view);
            }
        } else {
            EffectLog.debug("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
        }
    }

    @Override
    public AmbientLightDrawable setColorsWithStops(int i, int[] ints, float[] floats, float[] floats1) {
        return null;
    }

    @Override
    public AmbientLightDrawable setPulseParams(int i, float opacity, float speedRatio) {
        return null;
    }

    @Override
    public AmbientLightDrawable setSpeed(int i, float speed) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setClipEnabled(boolean visible) {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.effect != null) {
            this.effect.draw(canvas);
        }

    }

    @Override
    public BorderHighLightDrawable setColorStops(int[] mColorStops, float[] color) {
        return null;
    }

    @Override
    public AmbientLightDrawable setWaveParams(int type, float amplitude,float secondOrderParam, float orderParam, float speed,float m) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setStrokeStyle(int color, int width) {
        return null;
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.effect != null) {
            this.effect.setAlpha(alpha);
        }

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.effect != null) {
            this.effect.setColorFilter(colorFilter);
        }

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, reported while no renderer exists.
        return this.effect != null ? this.effect.getOpacity() : 0;
    }

    /**
     * Calls onBoundsChange directly instead of setBounds, so the rect reaches the renderer while
     * this drawable's own getBounds() keeps its previous value.
     */
    @Override
    public void updateBounds(Rect bounds) {
        this.onBoundsChange(bounds);
    }

    @Override
    public AmbientLightDrawable setEffectMode(int effectMode) {
        return null;
    }

    /**
     * setAlphaValue, applyColorFilter, getOpacityValue and drawEffect expose the Drawable methods
     * under interface names, for LightEffectDrawable, which sees this object only as a
     * LightEffectApi.
     */
    @Override
    public void setAlphaValue(int j) {
        this.setAlpha(j);
    }

    @Override
    public BorderHighLightDrawable attachToView() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setPaddingRect(int left, int top, int right, int bottom) {
        return null;
    }

    @Override
    public AmbientLightDrawable setLightVisible(boolean visible, int i1) {
        return null;
    }

    @Override
    public void applyColorFilter(ColorFilter colorFilter) {
        this.setColorFilter(colorFilter);
    }

    @Override
    public AmbientLightDrawable setGlowParams(int type, float speedCurve, float bloomIntensity, float bloomScale, float burstXOffset, float burstYOffset, float colorOpacity, float phase, float amplitude) {
        return null;
    }

    @Override
    public AmbientLightDrawable setSpreadParams(int type,float phaseFalloff, float delayControl, float spreadCenter, float spacing) {
        return null;
    }

    @Override
    public BorderHighLightDrawable disableEffect() {
        return null;
    }

    @Override
    public AmbientLightDrawable setRippleParams(int type,float centerX,float centerY, float radius, float seconds,float m) {
        return null;
    }

    @Override
    public AmbientLightDrawable createEffect() {
        return null;
    }

    @Override
    public AmbientLightDrawable setTintColor(int type, int color) {
        return null;
    }

    @Override
    public AmbientLightDrawable startAnimation(int animDuration) {
        return null;
    }

    /**
     * super runs first, then the renderer gets the same rect; before the renderer exists, only the
     * super call runs.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (this.effect != null) {
            this.effect.setBounds(bounds);
        }

    }

    @Override
    public BorderHighLightDrawable enableEffect() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setCenterOffset(float paddingLeft,float paddingTop) {
        return null;
    }

    @Override
    public int getOpacityValue() {
        return this.getOpacity();
    }

    @Override
    public BorderHighLightDrawable setCornerRadius(float strokeWidth) {
        return null;
    }

    @Override
    public void drawEffect(Canvas canvas) {
        this.draw(canvas);
    }
}
