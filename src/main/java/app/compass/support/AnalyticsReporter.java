/*
 * Sends one tracking event, built from fixed identifiers and the app version name, labelled with
 * the given web source.
 */
package app.compass.support;

import tracker.TrackEvent;

public abstract class AnalyticsReporter {

    public static void reportWebEvent(String webFrom) {
        new TrackEvent(10062, AppInfoUtils.getVersionName(), 2, 1)
                .setEventId("10062_2")
                .setLabel(webFrom)
                .report();
    }

}
