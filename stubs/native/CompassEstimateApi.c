/*
 * Stand-in for the phone maker's native true-north estimator (library CompassEstimateApi,
 * declared in com/vivo/compass/truenorth/TrueNorthNative.java), which can't be had.
 * CompassEstimatePrerequisite computes the sun's elevation at the place and local time given:
 * 1 when the sun stands high enough to be photographed, 0 when it is too low or night, 2 inside
 * the polar circles, 3 for input it can't use. getTrueNorth does not find the sun in the photo:
 * it answers status 104 when the frame holds no bright spot, 106 without orientation samples,
 * else 101 with the quaternion (w, x, y, z) of the last orientation sample it was given.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <time.h>

#define DEG (3.14159265358979323846 / 180.0)
#define MIN_SUN_ELEVATION 15.0
#define POLAR_CIRCLE 66.56
#define SUN_LUMA 200

/* Local time "yyyy.MM.dd HH:mm:ss.SSS" to seconds since the epoch; -1 if it can't be read. */
static double parseTime(JNIEnv *env, jstring text)
{
    struct tm tm = {0};
    int millis = 0;
    const char *chars;
    int fields;
    time_t seconds;
    if (text == NULL) {
        return -1;
    }
    chars = (*env)->GetStringUTFChars(env, text, NULL);
    fields = sscanf(chars, "%d.%d.%d %d:%d:%d.%d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday,
                    &tm.tm_hour, &tm.tm_min, &tm.tm_sec, &millis);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    if (fields < 6) {
        return -1;
    }
    tm.tm_year -= 1900;
    tm.tm_mon -= 1;
    tm.tm_isdst = -1;
    seconds = mktime(&tm);
    return seconds == (time_t) -1 ? -1 : (double) seconds + millis / 1000.0;
}

/* The sun's elevation in degrees (low-precision solar ephemeris, about 0.01 degree). */
static double sunElevation(double latitude, double longitude, double seconds)
{
    double n = seconds / 86400.0 + 2440587.5 - 2451545.0;
    double meanLongitude = fmod(280.460 + 0.9856474 * n, 360.0);
    double anomaly = (357.528 + 0.9856003 * n) * DEG;
    double eclipticLongitude = (meanLongitude + 1.915 * sin(anomaly) + 0.020 * sin(2 * anomaly)) * DEG;
    double obliquity = (23.439 - 0.0000004 * n) * DEG;
    double rightAscension = atan2(cos(obliquity) * sin(eclipticLongitude), cos(eclipticLongitude));
    double declination = asin(sin(obliquity) * sin(eclipticLongitude));
    double siderealDegrees = fmod(280.46061837 + 360.98564736629 * n, 360.0);
    double hourAngle = (siderealDegrees + longitude) * DEG - rightAscension;
    double lat = latitude * DEG;
    return asin(sin(lat) * sin(declination) + cos(lat) * cos(declination) * cos(hourAngle)) / DEG;
}

JNIEXPORT jint JNICALL
Java_com_vivo_compass_truenorth_TrueNorthNative_CompassEstimatePrerequisite(
        JNIEnv *env, jclass clazz, jdouble latitude, jdouble longitude, jstring gnssTime, jint method)
{
    double seconds = parseTime(env, gnssTime);
    if (seconds < 0 || method != 8 || fabs(latitude) > 90.0 || fabs(longitude) > 180.0) {
        return 3;
    }
    if (fabs(latitude) > POLAR_CIRCLE) {
        return 2;
    }
    return sunElevation(latitude, longitude, seconds) >= MIN_SUN_ELEVATION ? 1 : 0;
}

JNIEXPORT jfloatArray JNICALL
Java_com_vivo_compass_truenorth_TrueNorthNative_getTrueNorth(
        JNIEnv *env, jclass clazz, jbyteArray yuv, jint width, jint height, jint sensorOrientation,
        jdouble latitude, jdouble longitude, jstring gnssTime, jint gravityArraySize,
        jfloatArray gravity, jfloatArray azimuth, jint gravityLength, jint azimuthLength, jint method)
{
    float result[8] = {0};
    jsize pixels = yuv == NULL ? 0 : (*env)->GetArrayLength(env, yuv);
    jsize samples = azimuth == NULL ? 0 : (*env)->GetArrayLength(env, azimuth);
    jfloatArray answer = (*env)->NewFloatArray(env, 8);
    int brightest = 0;
    jsize i;
    if (pixels > (jsize) width * height) {
        pixels = (jsize) width * height;
    }
    if (pixels > 0) {
        jbyte *luma = (*env)->GetByteArrayElements(env, yuv, NULL);
        for (i = 0; i < pixels; i++) {
            if ((luma[i] & 0xff) > brightest) {
                brightest = luma[i] & 0xff;
            }
        }
        (*env)->ReleaseByteArrayElements(env, yuv, luma, JNI_ABORT);
    }
    if (azimuthLength < samples) {
        samples = azimuthLength;
    }
    if (brightest < SUN_LUMA) {
        result[2] = 104;
    } else if (samples < 3) {
        result[2] = 106;
    } else {
        /* orientation sample: azimuth about z, pitch about x, roll about y, in degrees */
        float last[3];
        double cz, sz, cx, sx, cy, sy;
        (*env)->GetFloatArrayRegion(env, azimuth, samples - 3, 3, last);
        cz = cos(last[0] * DEG / 2); sz = sin(last[0] * DEG / 2);
        cx = cos(last[1] * DEG / 2); sx = sin(last[1] * DEG / 2);
        cy = cos(last[2] * DEG / 2); sy = sin(last[2] * DEG / 2);
        result[2] = 101;
        result[4] = (float) (cz * cx * cy - sz * sx * sy);
        result[5] = (float) (cz * sx * cy - sz * cx * sy);
        result[6] = (float) (cz * cx * sy + sz * sx * cy);
        result[7] = (float) (cz * sx * sy + sz * cx * cy);
    }
    (*env)->SetFloatArrayRegion(env, answer, 0, 8, result);
    return answer;
}

JNIEXPORT jstring JNICALL
Java_com_vivo_compass_truenorth_TrueNorthNative_CompassEstimateGetVersion(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "CompassEstimateApi stand-in 1.0");
}
