/*
 * Static helpers that answer questions about the device and this app. They cover a hard-coded
 * version code and name, and a ROM version number that is read once and cached in romVersion. They
 * also check whether an intent resolves to the activity on top of the most recent task, whether a
 * package is installed, GPS and glyph support, and a process-wide enabled flag. Every ROM check
 * goes through getRomVersion. A failed read leaves romVersion at 0, so every threshold check
 * reports false until a later call succeeds.
 */
package app.compass.support;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.FtBuild;

import com.vivo.compass.CompassApplication;

import java.util.List;

public abstract class AppInfoUtils {
    private static boolean enabled = true;
    /**
     * Cached ROM version. 0 means it has not been read yet or the read failed, so getRomVersion
     * tries again on each call until it gets a nonzero value.
     */
    private static float romVersion;

    public static int getVersionCode() {
        return 16000100;
    }

    public static String getVersionName() {
        return "16.0.1.0";
    }

    public static float getRomVersion() {
        if (romVersion == 0.0F) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android R on, the version comes from a static getOsVersion call
                    // resolved by reflection. A null result falls back to "11.5", which is below
                    // the 13, 14 and 15 thresholds used below but above the pad minimum of 7.
                    Object osVersion = ReflectUtils.invokeStaticMethod("android.os.FtBuild", "getOsVersion");
                    String version;
                    if (osVersion == null) {
                        version = "11.5";
                    } else {
                        version = (String) osVersion;
                    }

                    // A string that is not a number makes parseFloat throw; the catch logs it and
                    // romVersion stays 0.
                    romVersion = Float.parseFloat(version);
                } else {
                    romVersion = FtBuild.getRomVersion();
                }
            } catch (Exception e) {
                Logger.error("AppInfoUtils", "getRomVersion Exception e : " + e);
            }
        }

        Logger.debug("AppInfoUtils", "getRomVersion:" + romVersion);
        return romVersion;
    }

    public static boolean isTopActivity(Context context, Intent intent) {
        // If no activity handles the intent, it cannot be on top, so false is returned without
        // querying the tasks.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName == null) {
            return false;
        } else {
            // Only the single most recent task is requested, and its top activity is compared with
            // the component the intent resolved to.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
                    .getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                return runningTaskInfo.topActivity != null && runningTaskInfo.topActivity.equals(componentName);
            } else {
                return false;
            }
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            boolean installed = true;

            try {
                // Any exception, including the one raised for an unknown package, counts as not
                // installed.
                packageManager.getPackageInfo(pkg, 1);
            } catch (Exception e) {
                installed = false;
                Logger.error("AppInfoUtils", "isAppInstalled Exception e : " + e);
            }

            return installed;
        }
    }

    /**
     * Altitude from GNSS needs a GPS receiver.
     */
    public static boolean isGnssAltitudeEnabled() {
        return CompassApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * The prime marks are used where the font can draw them.
     */
    public static boolean useUnicodePrimes() {
        Paint paint = new Paint();
        return paint.hasGlyph("\u2032") && paint.hasGlyph("\u2033");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isRomVersionSupported() {
        float minVersion;
        if (DeviceUtils.isScreenAsPad()) {
            minVersion = 7.0F;
        } else {
            minVersion = 15.0F;
        }

        // Pads need ROM 7 or later and other devices need 15 or later. For example, ROM 11.5
        // passes on a pad and fails on a phone.
        return getRomVersion() >= minVersion;
    }

    public static boolean isAndroid10RomSupported() {
        // Both API level 29 and a ROM version of at least 13 are required; a failed ROM read (0)
        // fails the check.
        if (Build.VERSION.SDK_INT >= 29 && getRomVersion() >= 13.0F) {
            return true;
        }
        return false;
    }

    public static boolean isRom14OrLater() {
        return getRomVersion() >= 14.0F;
    }

    public static boolean isRomVersionSupportedAlt() {
        float minVersion;
        if (DeviceUtils.isScreenAsPad()) {
            minVersion = 7.0F;
        } else {
            minVersion = 15.0F;
        }

        return getRomVersion() >= minVersion;
    }

    public static void setEnabled(boolean enabled) {
        AppInfoUtils.enabled = enabled;
    }
}
