/*
 * One shader colour entry made of a size, a 0..255 rgb triple and an opacity. Only rgb can be
 * replaced, and the array is stored as given, not copied.
 */
package app.shader;

public class ColorParam {
    private int size;
    private int[] rgb;
    private float opacity;

    public ColorParam(int size, int[] rgb, float opacity) {
        this.size = size;
        this.rgb = rgb;
        this.opacity = opacity;
    }

    public int getSize() {return size;}
    public int[] getRgb() {return rgb;}
    public float getOpacity() {return opacity;}
    public void setRgb(int[] rgb) {this.rgb = rgb;}
}
