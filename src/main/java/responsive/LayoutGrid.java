package responsive;

/** The grid laid over a window of the given width (dp), from the breakpoint's values. */
public class LayoutGrid {
    public final int windowWidth;
    public final int level;
    public final int maxWindowWidth;
    public final int column;
    public final int gutter;
    public final int margin;
    public final int cardMargin;

    public LayoutGrid(int windowWidth, int level, int maxWindowWidth, int column, int gutter, int margin, int cardMargin) {
        this.windowWidth = windowWidth;
        this.level = level;
        this.maxWindowWidth = maxWindowWidth;
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
    }
}
