/*
 * Reads system properties through reflection on the SystemProperties class, which is resolved once
 * when this class initializes. It also reads two settings through the content resolver. Every
 * reader logs failures and returns its fallback: the empty string, the caller's default, 0 or
 * false. isLogControlEnabled combines a string property and an integer property into one switch.
 */
package app.compass.support;

import android.content.Context;
import android.provider.Settings;

import com.vivo.compass.CompassApplication;

public abstract class SystemPropertyUtils {
    /**
     * If the class cannot be loaded, this stays null. Each getter's call on it then throws a
     * NullPointerException, which the catch turns into the fallback.
     */
    private static final Class systemPropertiesClass = loadSystemPropertiesClass();

    public static String getSystemProperty(String key) {
        String value = "";

        try {
            value = (String) systemPropertiesClass.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            Logger.error("SystemPropertyUtils", "Exception localException : " + e.getMessage());
        }
        return value;
    }

    public static String getSystemPropertyWithDefault(String key, String defaultValue) {
        try {
            defaultValue = (String) systemPropertiesClass.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            Logger.error("SystemPropertyUtils", "Exception e : " + e.getMessage());
        }

        return defaultValue;
    }

    public static int getSystemPropertyInt(String key, int defaultValue) {
        int value = defaultValue;

        try {
            value = (Integer) systemPropertiesClass.getMethod("getInt", String.class, Integer.TYPE).invoke(null, key, defaultValue);
        } catch (Exception e) {
            Logger.error("SystemPropertyUtils", "getInt exception: " + e.getMessage());
        }

        return value;
    }

    private static Class loadSystemPropertiesClass() {
        Class clazz = null;

        try {
            clazz = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            Logger.error("SystemPropertyUtils", "getSystemPropertiesClass exception: " + e.getMessage());
        }

        return clazz;
    }

    public static int getUserExperiencePlan() {
        int plan = 0;

        try {
            // Because a default is supplied, a missing setting reads as 0; the catch covers other
            // failures.
            plan = Settings.System.getInt(CompassApplication.getInstance().getContentResolver(), "user_experience_improve_plan", 0);
        } catch (Exception e) {
            Logger.error("SystemPropertyUtils", "getUserExperienceImprovePlan exception: " + e.getMessage());
        }

        return plan;
    }

    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;

        try {
            // This overload has no default, so a missing setting throws SettingNotFoundException
            // and the result stays false. Any nonzero mode counts as enabled.
            enabled = Settings.Secure.getInt(context.getContentResolver(), "location_mode") != 0;
        } catch (Settings.SettingNotFoundException e) {
            Logger.error("SystemPropertyUtils", "SettingNotFoundException e : " + e);
        }

        return enabled;
    }

    public static boolean isLogControlEnabled() {
        boolean enabled;
        // The integer property is read only when the string property is not yes.
        if (!isPropertyYes("persist.sys.log.ctrl") && !isPropertyOne("debug.MB.running")) {
            enabled = false;
        } else {
            enabled = true;
        }

        return enabled;
    }

    private static boolean isPropertyOne(String key) {
        boolean one = false;
        if (getSystemPropertyInt(key, 0) == 1) {
            one = true;
        }

        return one;
    }

    private static boolean isPropertyYes(String key) {
        // Calling equalsIgnoreCase on the literal keeps a null property value from throwing; "YES"
        // and "Yes" also match.
        return "yes".equalsIgnoreCase(getSystemProperty(key));
    }
}
