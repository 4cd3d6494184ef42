/*
 * Common surface that LightEffectDrawable calls on whatever BaseEffectDrawable.createDrawable
 * returns. Setters are typed to return the concrete ambient or border drawable. The subclass of
 * the matching kind returns itself, while the base class and the other kind return null. The
 * remaining methods expose Drawable behaviour under separate names.
 */
package lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public interface LightEffectApi {
    /**
     * Border highlight setters, acted on only by BorderHighLightDrawable.
     */
    BorderHighLightDrawable setClipEnabled(boolean visible);

    BorderHighLightDrawable setColorStops(int[] mColorStops, float[] color);

    BorderHighLightDrawable setStrokeStyle(int color, int width);

    /**
     * Drawable hooks, implemented once in BaseEffectDrawable for every kind.
     */
    void updateBounds(Rect bounds);

    void setAlphaValue(int v);

    BorderHighLightDrawable attachToView();

    BorderHighLightDrawable setPaddingRect(int left, int top, int right, int bottom);

    void applyColorFilter(ColorFilter colorFilter);

    BorderHighLightDrawable disableEffect();
    BorderHighLightDrawable enableEffect();
    BorderHighLightDrawable setCenterOffset(float offsetX, float offsetY);
    int getOpacityValue();
    BorderHighLightDrawable setCornerRadius(float radius);

    void drawEffect(Canvas canvas);

    /**
     * Ambient light setters, acted on only by AmbientLightDrawable.
     */
    AmbientLightDrawable setEffectMode(int effectMode);
    AmbientLightDrawable setLightVisible(boolean visible, int duration);
    AmbientLightDrawable setTintColor(int index, int color);
    AmbientLightDrawable createEffect();
    AmbientLightDrawable setColorsWithStops(int count, int[] colors, float[] stops, float[] positions);
    AmbientLightDrawable startAnimation(int initialSeconds);
    AmbientLightDrawable setSpeed(int type, float seconds);
    AmbientLightDrawable setWaveParams(int type, float amplitude, float seconds, float frequency, float speed, float secondOrderParam);
    AmbientLightDrawable setPulseParams(int type, float speed, float seconds);
    AmbientLightDrawable setGlowParams(int type, float x, float y, float secondOrderParam, float speed, float seconds, float frequency, float m, float orderParam);
    AmbientLightDrawable setSpreadParams(int type, float controlPointOffset, float secondOrderParam, float speed, float m);
    AmbientLightDrawable setRippleParams(int type,float burstRatio,float orderParam, float speed, float seconds,float m);
}
