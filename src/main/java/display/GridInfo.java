package display;

/** The responsive grid over a window: its width (px), columns, indent columns, margin and gutter (dp). */
public class GridInfo {
    private final int width;
    private final float density;
    private int columnCount = 4;
    private int indentColumns;

    public GridInfo(int width, float density) {
        this.width = width;
        this.density = density;
    }

    public int getWidth() {
        return width;
    }

    public int getMarginDp() {
        return 24;
    }

    public int getGutterDp() {
        return 16;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getIndentColumns() {
        return indentColumns;
    }

    public void setIndentColumns(int indentColumns) {
        this.indentColumns = indentColumns;
    }

    /** Width of one column when the grid spans the given length: margins and gutters come off first. */
    public int getColumnWidth(int lengthPx) {
        float free = lengthPx - 2 * getMarginDp() * density - (columnCount - 1) * getGutterDp() * density;
        return Math.max(0, Math.round(free / columnCount));
    }
}
