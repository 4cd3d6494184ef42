package tracker;

import com.vivo.vcode.Tracker;

/**
 * Stand-in for the analytics SDK's counted event (module, version, type, count) with an event id
 * and a label; report() hands it to the same recorder as the other events.
 */
public class TrackEvent {
    public final int module;
    public final String version;
    public final int type;
    public final int count;
    public String eventId;
    public String label;

    public TrackEvent(int module, String version, int type, int count) {
        this.module = module;
        this.version = version;
        this.type = type;
        this.count = count;
    }

    public TrackEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public TrackEvent setLabel(String label) {
        this.label = label;
        return this;
    }

    public void report() {
        Tracker.onSingleEvent(this);
    }
}
