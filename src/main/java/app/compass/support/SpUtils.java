/*
 * Reads and writes typed values in one SharedPreferences file named compass_file, which every
 * method opens through getPreferences. Writes go through an editor and apply, so the in-memory
 * values change at once and the disk write happens in the background.
 */
package app.compass.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public abstract class SpUtils {

    public static boolean getBoolean(Context context, String name) {
        // A missing key reads as false; getBoolean2 returns exactly the same result.
        return getPreferences(context).getBoolean(name, false);
    }

    public static boolean getBoolean2(Context context, String name) {
        return getBoolean(context, name);
    }

    public static boolean getBooleanWithDefault(Context context, String name, boolean defaultValue) {
        return getPreferences(context).getBoolean(name, defaultValue);
    }

    public static int getInt(Context context, String name, int defaultValue) {
        return getPreferences(context).getInt(name, defaultValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("compass_file", 0);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        Logger.debug("SpUtils", "putBoolean  key=" + name + ", value=" + value);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void putAllBooleans(Context context, Map map) {
        if (map == null) {
            return;
        }

        SharedPreferences.Editor editor = getPreferences(context).edit();
        Iterator<Map.Entry> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            // Each key must be a String and each value a Boolean. A null or other value throws
            // before apply, so none of the batch is written; otherwise all entries are applied
            // together in one apply.
            editor.putBoolean((String) entry.getKey(), (Boolean) entry.getValue());
        }

        editor.apply();
    }

    public static void putInt(Context context, String name, int value) {
        Logger.debug("SpUtils", "putInt  key=" + name + ", value=" + value);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(name, value);
        editor.apply();
    }
}
