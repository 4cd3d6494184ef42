package display;

/**
 * The display state a responsive widget lays itself out for: the kind of device (1 phone, 2 pad,
 * 4 folded foldable, 8 unfolded foldable, 16 flip), the window state (1 full screen, 4/8 top or
 * bottom split, 64/128 left or right split, 256 free-form window), the orientation (1 portrait,
 * 2 landscape) and where the display cutout is (0 none, 1 left, 2 right, 8 bottom, 16 top).
 */
public class DisplayCutoutInfo {
    public int deviceType;
    public int deviceState;
    public int mode;
    public int windowStatus;
    public int windowMode;
    public int orientation;
    public int splitOrientation;
    public int position;
    public int cutoutState;
    GridInfo gridInfo;

    public DisplayCutoutInfo getDetail() {
        return this;
    }

    public int getMode() {
        return mode;
    }

    public GridInfo getGridInfo() {
        return gridInfo;
    }

    public int getScreenType() {
        return deviceType;
    }

    public int getResponsiveState() {
        return windowStatus;
    }

    public boolean hasState(int state) {
        return deviceState == state;
    }

    /** Whether the window state is one of the states in the mask. */
    public boolean containsState(int mask) {
        return (windowStatus & mask) != 0;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
