/*
 * Blends two colours in HSV space: set the start and end colours, call interpolate with a
 * fraction, then read toColor; the public arrays hold the state between calls.
 */
package app.hover;

import android.graphics.Color;

public class HsvColorTween {
    public float[] startHsv = new float[3];
    public float[] endHsv = new float[3];
    public float[] currentHsv = new float[3];

    public void interpolate(float alpha) {
        // Hue blends linearly without wrapping, so 350 to 10 at 0.5 gives 180.
        currentHsv[0] = startHsv[0] + alpha * (endHsv[0] - startHsv[0]);
        currentHsv[1] = startHsv[1] + alpha * (endHsv[1] - startHsv[1]);
        currentHsv[2] = startHsv[2] + alpha * (endHsv[2] - startHsv[2]);
    }

    public int toColor() {
        // Without an alpha argument the result is fully opaque.
        return Color.HSVToColor(currentHsv);
    }

    public void setStartColor(int color) {
        Color.colorToHSV(color, startHsv);
    }

    public void setEndColor(int color) {
        Color.colorToHSV(color, endHsv);
    }
}
