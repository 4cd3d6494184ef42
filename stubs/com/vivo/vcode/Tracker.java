package com.vivo.vcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK's event entry point: no data leaves the device. While tracking is
 * enabled (TrackerConfig), each event handed in is kept in order in {@link #REPORTED}.
 */
public final class Tracker {
    public static final List<Object> REPORTED = Collections.synchronizedList(new ArrayList<>());

    private Tracker() {
    }

    public static void onSingleEvent(Object event) {
        record(event);
    }

    public static void onTraceEvent(Object event) {
        record(event);
    }

    static void record(Object event) {
        if (TrackerConfig.isTrackerEnabled()) {
            REPORTED.add(event);
        }
    }
}
