/*
 * Reports whether the app is in night mode by asking app.compass.support.ReflectUtils with the
 * application, through one eagerly built shared instance.
 */
package util;

import com.vivo.compass.CompassApplication;

import app.compass.support.ReflectUtils;

public class NightModeManager {
    private static final NightModeManager INSTANCE = new NightModeManager();

    public static NightModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        return ReflectUtils.isNightMode(CompassApplication.getInstance());
    }
}
