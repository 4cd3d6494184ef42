package display;

/** A layout that can indent its content to the columns of the responsive grid. */
public interface GridIndentView {
    boolean isSupportIndent();

    void setGridIndent(boolean gridIndent);

    void setSplitScreen(boolean splitScreen);
}
