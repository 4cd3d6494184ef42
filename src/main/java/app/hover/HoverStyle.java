/*
 * Mutable holder for a hover look made of start, end and shadow colour ints plus an alpha, each
 * read and set on its own. The no-argument constructor leaves all four fields at zero.
 */
package app.hover;

public class HoverStyle {
    private float alpha;
    private int endColor;
    private int shadowColor;
    private int startColor;

    public HoverStyle() {
    }

    /**
     * Note the order: endColor comes second and alpha last.
     */
    public HoverStyle(int startColor, int endColor, int shadowColor, float alpha) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.shadowColor = shadowColor;
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public int getEndColor() {
        return this.endColor;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public int getStartColor() {
        return this.startColor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }
}
