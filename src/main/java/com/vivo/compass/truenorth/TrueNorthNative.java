/*
 * Declares three static entry points into the native CompassEstimateApi library, which is loaded
 * once when the class is first used. The class is abstract and has no instance members.
 */
package com.vivo.compass.truenorth;

public abstract class TrueNorthNative {

    static {
        System.loadLibrary("CompassEstimateApi");
    }

    public static native float[] getTrueNorth(byte[] mIuvData, int width, int height,
                                              int sensorOrientation, double mLatitude, double mLongitude, String gnssTime, int mGravityArraySize,
                                              float[] mGravityArray, float[] azimuthArray, int mSensorOrientation, int delt,
                                              int method);

    public static native String CompassEstimateGetVersion();

    public static native int CompassEstimatePrerequisite(double mLatitude,
                                                         double mLongitude, String gnssTime, int method);
}
