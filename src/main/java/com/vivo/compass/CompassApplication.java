/*
 * Process-wide state for the app. onCreate stores the singleton and computes theme colours into
 * public static fields. It also starts analytics, preloads images on a pool thread, initialises
 * the app manager and records whether the device is overseas. Activity lifecycle callbacks count
 * started activities and report how long the app stayed in the foreground. Colours are recomputed
 * on every configuration change, and a Volley request queue is created on first request.
 */
package com.vivo.compass;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FtBuild;

import com.android.volley.RequestQueue;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.seckeysdk.SecurityKeyCipher;

import network.RequestQueueFactory;

import java.util.HashMap;

import image.ImageLoader;

import manager.AppManager;

import app.compass.support.Analytics;
import app.compass.support.AppInfoUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.Logger;
import support.SystemSettings;
import app.compass.support.ThreadPoolUtil;

public class CompassApplication extends Application {
    /**
     * Null until onCreate assigns it.
     */
    private static volatile CompassApplication instance;

    /**
     * Cleared only by setViewDefaultColor and set back to true on every configuration change.
     */
    public static boolean useDynamicColor = true;

    /**
     * Both stay at -1 until applyThemeColors assigns them.
     */
    public static int primaryColor = -1;
    public static int accentColor = -1;

    /**
     * Start of the current foreground span, set in onCreate and whenever the started-activity
     * count goes from 0 to 1.
     */
    private long startTime;
    /**
     * Count of activities started but not yet stopped; lifecycle callbacks arrive on the main
     * thread.
     */
    private int activeCount;
    private RequestQueue requestQueue = null;

    public static CompassApplication getInstance() {
        return instance;
    }

    /**
     * Resets the accent colour to its resource value first, because only setMyDynamicColor
     * overwrites it. VThemeIconUtils.H receives true for dynamic colour only when
     * VThemeIconUtils.n() and the follow-system-colour setting both hold. The callbacks then
     * overwrite primaryColor according to what H calls.
     */
    private void applyThemeColors() {
        accentColor = getColor(2131100853);
        VThemeIconUtils.H(this, VThemeIconUtils.n() && SystemSettings.isFollowSystemColor(this), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                primaryColor = VThemeIconUtils.p(CompassApplication.this, VThemeIconUtils.PRIMARY_COLOR_PALETTE, VThemeIconUtils.PRIMARY_COLOR_TONE);
                accentColor = VThemeIconUtils.p(CompassApplication.this, VThemeIconUtils.ACCENT_COLOR_PALETTE, VThemeIconUtils.ACCENT_COLOR_TONE);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                primaryColor = VThemeIconUtils.p(CompassApplication.this, VThemeIconUtils.PRIMARY_COLOR_PALETTE, VThemeIconUtils.PRIMARY_COLOR_TONE);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                // Index 2 of the system palette array is the day primary colour, so the array
                // needs at least three entries.
                primaryColor = systemColor[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                // Picks index 3 instead of 2 when VThemeIconUtils.hasNightPrimaryColor reports true
                // for the system palette.
                primaryColor = VThemeIconUtils.hasNightPrimaryColor(systemColor) ? systemColor[3] : systemColor[2];
            }

            @Override
            public void setViewDefaultColor() {
                // Falls back to the resource colour and disables dynamic colour until the next
                // configuration change.
                primaryColor = getResources().getColor(2131099793, null);
                useDynamicColor = false;
            }

            @Override
            public void setSystemColorRom13AndLess(float f) {
                primaryColor = VThemeIconUtils.u();
            }
        });
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            // Timing starts only on the 0 to 1 transition, so switching between activities does
            // not restart it.
            @Override
            public void onActivityStarted(Activity activity) {
                activeCount++;
                if (activeCount == 1) {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount--;
                // Reports once the last activity stops. Example: a span starting at 1000 ms and
                // ending at 4500 ms sends time "3500".
                if (activeCount == 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                    Analytics.reportEvent("A105|10003", params);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Each call asks SecurityKeyCipher.getInstance for a cipher bound to this context and the
     * fixed configuration string.
     */
    public SecurityKeyCipher getSecurityKeyCipher() {
        return SecurityKeyCipher.getInstance(this,
                "AAAAfAAAAADC5EjpAAEAAAAEDmZvckNvbnN0cnVjdG9yEGNvbS52aXZvLmNvbXBhc3MQaFg2bTg1YTE0U3AyWG94QglFbmZvcmNpbmcteyJwcm90ZWN0aW9uVGhyZWFkTW9kZSI6MSwic2VjdXJpdHlNb2RlIjoxOTl9AA");
    }

    /**
     * Created on the first call and reused afterwards. It is built from the application context,
     * so it holds no activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueueFactory.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-enabled before recomputing, so a previous fallback does not stick after a theme or
        // night-mode change.
        useDynamicColor = true;
        applyThemeColors();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applyThemeColors();
        Logger.debug("CompassApplication", "onCreate");
        instance = this;
        // Also set here so a report is timed even before the first activity start resets it.
        startTime = System.currentTimeMillis();
        Analytics.init();
        Analytics.reportEvent("A105|10001", null);
        registerLifecycleCallbacks();
        AppInfoUtils.setEnabled(true);
        // Image preloading runs on a pool thread, off the main thread.
        ThreadPoolUtil.getInstance().executeRunnable(ImageLoader::preload);
        AppManager.getInstance().init(getApplicationContext());
        // Must run before any activity reads DeviceUtils.isOverseas, as both CalibrationActivity
        // and AboutActivity do.
        DeviceUtils.setOverseas(FtBuild.isOverSeas());
        if (DeviceUtils.isOverseas()) {
            SystemSettings.init(this);
        }
    }
}
