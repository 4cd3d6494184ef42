package com.vivo.vcode;

import android.content.Context;

import com.vivo.vcodeimpl.identifier.IIdentifier;

/** Stand-in for the analytics SDK's configuration: the enable switch, the app id and the identifier source. */
public final class TrackerConfig {
    private static volatile boolean enabled;
    private static String appId;
    private static IIdentifier identifier;

    private TrackerConfig() {
    }

    public static void setTrackerEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isTrackerEnabled() {
        return enabled;
    }

    public static void setIdentifier(String id, int version) {
        appId = id + "|" + version;
    }

    public static void init(Context context, boolean debug, IIdentifier source) {
        identifier = source;
    }
}
