/*
 * Loads the native library once at class initialisation and exposes one native function over
 * pressure, timestamp and mode.
 */
package com.vivo;

import app.compass.support.Logger;

public abstract class ClimbFilter {
    static {
        try {
            System.loadLibrary("ClimbFilter_1.2_arm64-v8a");
        } catch (UnsatisfiedLinkError e) {
            // A failed load is only logged, so a later BaroFilter call throws
            // UnsatisfiedLinkError.
            Logger.error("ClimbFilter", "ClimbFilter load exception: ", e);
        }
    }

    public static native double BaroFilter(double pressure, long timestamp, int mode);
}
