/*
 * Compares the running SDK level with API levels Q (Android 10) and S (Android 12); each check is
 * true on that level and every later one.
 */
package app.compass.support;

import android.os.Build;

public abstract class VersionUtils {
    /**
     * 是否安卓q以上的设备（android 10）
     *
     * @return true：安卓q， false：非安卓q设备
     */
    public static boolean isAndroidQOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 是否安卓S以上的设备（android 12）
     *
     * @return true：安卓S， false：非安卓S设备
     */
    public static boolean isAndroidSOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
