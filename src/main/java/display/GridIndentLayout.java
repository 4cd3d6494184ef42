package display;

/** A layout that can indent its content by columns of the responsive grid. */
public interface GridIndentLayout {
    boolean isSystemSupportIndent();

    void setGridIndent(boolean gridIndent);

    void resetIndent();
}
