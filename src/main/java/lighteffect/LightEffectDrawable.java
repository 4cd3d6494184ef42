/*
 * Public Drawable facade that hides which light effect it shows. create picks the implementation
 * through BaseEffectDrawable.createDrawable and stores it as a LightEffectApi. Every method then
 * forwards to it, including draw, alpha, colour filter, opacity and bounds. Values returned by the
 * inner object are discarded and this is returned, so chains keep working even when the inner
 * object returns null for a setter of the other kind. Callers must call createEffect for the
 * ambient kind or attachToView for the border kind before other setters take effect.
 */
package lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class LightEffectDrawable extends Drawable {
    /**
     * Null until initEffect runs; a drawable built with new and never initialised throws
     * NullPointerException from every delegating method, draw included.
     */
    protected LightEffectApi effect;

    /**
     * Example: create(view, 1) wraps a border drawable, so attachToView followed by setStrokeStyle
     * works, while ambient setters reach the base stubs and do nothing.
     */
    public static LightEffectDrawable create(View view, int effectType) {
        LightEffectDrawable drawable = new LightEffectDrawable();
        drawable.initEffect(view, effectType);
        return drawable;
    }

    /**
     * Only the ambient kind acts on this; for the border kind it reaches the base stub and does
     * nothing.
     */
    public LightEffectDrawable createEffect() {
        this.effect.createEffect();
        return this;
    }

    /**
     * Border counterpart of createEffect; the ambient kind ignores it.
     */
    public LightEffectDrawable attachToView() {
        this.effect.attachToView();
        return this;
    }

    public LightEffectDrawable setWaveParams(int type, float amplitude, float frequency, float phase, float speed, float qq) {
        this.effect.setWaveParams(type, amplitude, frequency, phase, speed, qq);
        return this;
    }

    public LightEffectDrawable setGlowParams(int type, float x, float y, float qq, float seconds, float speed, float frequency, float amplitude, float phase) {
        this.effect.setGlowParams(type, x, y, qq, seconds, speed, frequency, amplitude, phase);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        this.effect.drawEffect(canvas);
    }

    public LightEffectDrawable setLightVisible(boolean isVisible, int animDuration) {
        this.effect.setLightVisible(isVisible, animDuration);
        return this;
    }

    public LightEffectDrawable startAnimation(int animDuration) {
        this.effect.startAnimation(animDuration);
        return this;
    }

    /**
     * 0 until the inner renderer exists.
     */
    @Override
    public int getOpacity() {
        return this.effect.getOpacityValue();
    }

    /**
     * Like turnOnEffect, this affects only the border kind.
     */
    public LightEffectDrawable disableEffect() {
        this.effect.disableEffect();
        return this;
    }

    /**
     * Calling it again replaces the inner object and drops any effect already created, so
     * createEffect or attachToView must run again before setters work.
     */
    public void initEffect(View view, int effectType) {
        this.effect = BaseEffectDrawable.createDrawable(effectType, view);
    }

    public LightEffectDrawable setTintColor(int tintType, int tintColor) {
        this.effect.setTintColor(tintType, tintColor);
        return this;
    }

    public LightEffectDrawable setSpeed(int type, float speed) {
        this.effect.setSpeed(type, speed);
        return this;
    }

    public LightEffectDrawable setColorsWithStops(int type, int[] effectColors, float[] effectColorsPos, float[] userTouchPosMinAndMax) {
        this.effect.setColorsWithStops(type, effectColors, effectColorsPos, userTouchPosMinAndMax);
        return this;
    }

    public LightEffectDrawable setColorStops(int[] positions, float[] positions1) {
        this.effect.setColorStops(positions, positions1);
        return this;
    }

    public LightEffectDrawable setClipEnabled(boolean visible) {
        this.effect.setClipEnabled(visible);
        return this;
    }

    public LightEffectDrawable setCenterOffset(float offsetX, float offsetY) {
        this.effect.setCenterOffset(offsetX, offsetY);
        return this;
    }

    /**
     * The rect reaches the inner drawable through updateBounds, which passes it to the renderer
     * without changing the inner drawable's own bounds.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.effect.updateBounds(bounds);
    }

    public LightEffectDrawable setPaddingRect(int r1, int g1, int b1, int a1) {
        this.effect.setPaddingRect(r1, g1, b1, a1);
        return this;
    }

    public LightEffectDrawable setStrokeStyle(int color, int width) {
        this.effect.setStrokeStyle(color, width);
        return this;
    }

    public LightEffectDrawable setCornerRadius(float radius) {
        this.effect.setCornerRadius(radius);
        return this;
    }

    public LightEffectDrawable setEffectMode(int colorStart) {
        this.effect.setEffectMode(colorStart);
        return this;
    }

    @Override
    public void setAlpha(int alpha) {
        this.effect.setAlphaValue(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.effect.applyColorFilter(colorFilter);
    }

    /**
     * Calls enableEffect, which only the border kind implements; for the ambient kind it does
     * nothing.
     */
    public LightEffectDrawable turnOnEffect() {
        this.effect.enableEffect();
        return this;
    }

    public LightEffectDrawable setPulseParams(int type, float duration, float easeOutRatio) {
        this.effect.setPulseParams(type, duration, easeOutRatio);
        return this;
    }

    public LightEffectDrawable setSpreadParams(int type, float time, float phaseFalloff, float spreadCenter, float spacing) {
        this.effect.setSpreadParams(type, time, phaseFalloff, spreadCenter, spacing);
        return this;
    }

    public LightEffectDrawable setRippleParams(int type, float controlPointMinAndMax, float speedCurve, float burstRatio, float controlPointNoise, float controlPointOffset) {
        this.effect.setRippleParams(type, controlPointMinAndMax, speedCurve, burstRatio, controlPointNoise, controlPointOffset);
        return this;
    }
}
