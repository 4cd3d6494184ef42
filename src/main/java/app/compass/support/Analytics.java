/*
 * Sends the app's usage events through the Tracker SDK. init sets up the SDK: tracking starts
 * enabled only if the stored "access_tips" preference is true. Its identifier callback supplies
 * only the VAID and returns null for every other id. reportAccessAgreed later switches tracking
 * on. Every public event method passes through trackSingleEvent or trackTraceEvent, and both drop
 * the event before any SDK call when the user-experience-plan value reads 0.
 */
package app.compass.support;

import com.vivo.compass.CompassApplication;
import com.vivo.identifier.IdentifierManager;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import java.util.HashMap;
import java.util.Map;

public abstract class Analytics {

    /**
     * Reads the VAID through the application context, while the init callback below asks with the
     * Application instance itself.
     */
    public static String getVaid() {
        return IdentifierManager.getVAID(CompassApplication.getInstance().getApplicationContext());
    }

    public static void init() {
        // The preference defaults to false, so with no stored value tracking starts disabled until
        // reportAccessAgreed runs.
        TrackerConfig.setTrackerEnable(SpUtils.getBooleanWithDefault(CompassApplication.getInstance(), "access_tips", false));
        TrackerConfig.setIdentifier(CompassApplication.getInstance().getResources().getString(2131820748), 251);
        TrackerConfig.init(CompassApplication.getInstance(), false, new IIdentifier() {
            @Override
            public String getVaid() {
                return IdentifierManager.getVAID(CompassApplication.getInstance());
            }

            @Override
            public String getAsid() {
                return null;
            }

            @Override
            public String getAaid() {
                return null;
            }

            @Override
            public String getOaid() {
                return null;
            }

            @Override
            public String getEmmcid() {
                return null;
            }

            @Override
            public String getDid() {
                return null;
            }

            @Override
            public String getGaid() {
                return null;
            }

            @Override
            public String getSN() {
                return null;
            }

            @Override
            public String getGuid() {
                return null;
            }
        });
    }

    public static void reportAccessAgreed() {
        // Only changes the runtime enable flag. It does not itself write the "access_tips"
        // preference, so init on a later run reads whatever value is stored there.
        TrackerConfig.setTrackerEnable(true);
    }

    public static void trackSingleEvent(final String nid, final Map map) {
        // A plan value of 0 drops the event. Any other value lets it through, not only 1.
        if (SystemPropertyUtils.getUserExperiencePlan() == 0) {
            return;
        }
        // Stamps the event with the current wall-clock time and passes the fixed 1000L with the
        // caller's map unchanged.
        Tracker.onSingleEvent(new SingleEvent(nid, System.currentTimeMillis(), 1000L, map));
    }

    public static void trackTraceEvent(final String eventId, final Map paramMap) {
        if (SystemPropertyUtils.getUserExperiencePlan() == 0) {
            return;
        }
        Tracker.onTraceEvent(new TraceEvent(eventId, paramMap));
    }

    // Page and one-off events go as single events, clicks and in-page actions as trace events.
    public static void reportEvent(final String eventId, final Map map) {
        trackSingleEvent(eventId, map);
    }

    public static void logEvent(final String eventId, final Map map) {
        trackSingleEvent(eventId, map);
    }

    public static void logClick(final String eventId, final Map map) {
        trackSingleEvent(eventId, map);
    }

    public static void trackEvent(final String eventId, final Map map) {
        trackSingleEvent(eventId, map);
    }

    public static void report(final String eventId, final Map map) {
        trackTraceEvent(eventId, map);
    }

    public static void reportClickEvent(final String eventId, final Map map) {
        trackTraceEvent(eventId, map);
    }

    public static void reportEventWithParams(final String eventId, final Map map) {
        trackTraceEvent(eventId, map);
    }

    public static void onEvent(final String eventId, final Map map) {
        trackTraceEvent(eventId, map);
    }

    /**
     * Packs five strings into one single event under fixed keys, and null arguments are stored as
     * null values. It goes through trackSingleEvent, so the plan check applies.
     */
    public static void reportCompassData(final String p0, final String pre, final String lat, final String log, final String alt) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("p0", p0);
        map.put("pre", pre);
        map.put("log", log);
        map.put("lat", lat);
        map.put("alt", alt);
        trackSingleEvent("A105|10002", map);
    }
}
