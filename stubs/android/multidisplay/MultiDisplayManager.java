package android.multidisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone OS's multi-display service of dual-screen phones. Stock Android has no such
 * service, so Context.getSystemService never hands one out; the class lets the callers compile and run.
 */
public class MultiDisplayManager {

    /** Told the id of the display that takes the focus. */
    public interface FocusDisplayListener {
        void onFocusDisplayChanged(int displayId);
    }

    private final List<FocusDisplayListener> listeners = new ArrayList<>();
    private int focusedDisplayId;

    public int getFocusedDisplayId() {
        return focusedDisplayId;
    }

    public void registerFocusDisplayListener(FocusDisplayListener listener) {
        listeners.add(listener);
    }

    public void unregisterFocusDisplayListener(FocusDisplayListener listener) {
        listeners.remove(listener);
    }
}
