package grid;

/** One breakpoint of the responsive grid: from which window width (dp) it applies, and its columns and spacing (dp). */
public class GridConfig {
    private final int level;
    private final int maxWindowWidth;
    private final int column;
    private final int gutter;
    private final int margin;
    private final int cardMargin;

    public GridConfig(int level, int maxWindowWidth, int column, int gutter, int margin, int cardMargin) {
        this.level = level;
        this.maxWindowWidth = maxWindowWidth;
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public int getColumn() {
        return column;
    }

    public int getGutter() {
        return gutter;
    }

    public int getMargin() {
        return margin;
    }

    public int getCardMargin() {
        return cardMargin;
    }
}
