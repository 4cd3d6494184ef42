package androidx.recyclerview.widget;

/**
 * Snaps a paging RecyclerView to one page a fling. A RecyclerView takes one fling listener: a
 * pager's own snap helper, if one is attached, is replaced by this one.
 */
public class VivoPagerSnapHelper extends PagerSnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null && recyclerView != this.recyclerView && recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

}
