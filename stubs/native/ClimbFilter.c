/*
 * Stand-in for the phone maker's native barometer filter (library ClimbFilter_1.2_arm64-v8a,
 * declared in com/vivo/ClimbFilter.java), which can't be had: a first-order low-pass over the
 * pressure readings. mode is the time constant in seconds, timestamp the sensor time in ns; the
 * first reading, a reading out of order or after a gap of a minute starts the filter afresh.
 */
#include <jni.h>

static int started = 0;
static double filtered = 0.0;
static jlong lastTimestamp = 0;

JNIEXPORT jdouble JNICALL
Java_com_vivo_ClimbFilter_BaroFilter(JNIEnv *env, jclass clazz, jdouble pressure, jlong timestamp, jint mode)
{
    double dt = (double) (timestamp - lastTimestamp) / 1e9;
    if (!started || dt <= 0.0 || dt > 60.0 || mode <= 0) {
        filtered = pressure;
        started = 1;
    } else {
        filtered += (pressure - filtered) * dt / (mode + dt);
    }
    lastTimestamp = timestamp;
    return filtered;
}
