package util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system settings of the mouse pointer effect.
 */
public class SettingsHelper {
    public static int getInt(Context context, String name, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), name, defaultValue);
    }
}
