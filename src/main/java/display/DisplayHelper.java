package display;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Tells the registered screen to stop its sensors once the compass screen takes them over (init).
 * The listener is held weakly, so a closed screen is not kept.
 */
public class DisplayHelper {

    private static DisplayHelper instance;

    private WeakReference<SensorStopListener> listener;

    public static synchronized DisplayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayHelper();
        }
        return instance;
    }

    public void init() {
        SensorStopListener stopListener = listener == null ? null : listener.get();
        if (stopListener != null) {
            stopListener.unRegisterSensor();
        }
    }

    public void registerListener(SensorStopListener stopListener) {
        listener = new WeakReference<>(stopListener);
    }
}
