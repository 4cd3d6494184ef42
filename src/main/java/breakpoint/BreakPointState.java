package breakpoint;

/** The responsive breakpoint a view is in, with the grid that goes with it. */
public class BreakPointState {
    private final Grid grid;

    public BreakPointState(Grid grid) {
        this.grid = grid;
    }

    public Grid getGrid() {
        return grid;
    }

    /** How many spans an item takes in this breakpoint's grid. */
    public static class Grid {
        private final float spanSize;

        public Grid(float spanSize) {
            this.spanSize = spanSize;
        }

        public float getSpanSize() {
            return spanSize;
        }
    }
}
