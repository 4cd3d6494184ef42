package support;

import app.compass.support.AppInfoUtils;
import tracker.TrackEvent;

public abstract class TraceUtil {

    /**
     * Counts one occurrence of eventId, in the same module and version as the web events.
     */
    public static void traceCountEvent(String eventId) {
        new TrackEvent(10062, AppInfoUtils.getVersionName(), 2, 1).setEventId(eventId).report();
    }
}
