package support;

import android.content.Context;

import app.compass.support.SpUtils;

/**
 * The app's switch for following the system colour, kept in the app's preferences.
 */
public abstract class SystemSettings {
    private static final String FOLLOW_SYSTEM_COLOR = "follow_system_color";

    public static boolean isFollowSystemColor(Context context) {
        return SpUtils.getBooleanWithDefault(context, FOLLOW_SYSTEM_COLOR, true);
    }

    /**
     * Stores the switch's default once, so that later reads see a stored value.
     */
    public static void init(Context context) {
        SpUtils.putBoolean(context, FOLLOW_SYSTEM_COLOR, isFollowSystemColor(context));
    }
}
