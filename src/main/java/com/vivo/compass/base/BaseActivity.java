/*
 * Base activity that sets up the window for the app's screens. On creation it chooses the
 * orientation and, when VGlobalSwitches.isNewRom is true, turns on following the system color,
 * corner and blur settings. It then applies immersive status bar styling, installs navigation-bar
 * padding for the decor view and sets the background and navigation bar colors. Configuration
 * changes re-run the orientation choice and refresh free-form and multi-window state. Each resume
 * replaces the colors with CompassApplication.accentColor when one is set, and subclasses reuse
 * the protected helpers.
 */
package com.vivo.compass.base;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;

import com.torviria.core.utils.VGlobalSwitches;
import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;

import java.util.Arrays;

import app.compass.support.MultiWindowUtils;
import app.compass.support.AppInfoUtils;
import app.compass.support.StatusBarUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.Logger;

public class BaseActivity extends FragmentActivity {
    /**
     * Sets one color resource on both the decor view background and the navigation bar, chosen by
     * AppInfoUtils.isRomVersionSupportedAlt; the early return keeps the fallback pair from
     * overwriting the first.
     */
    protected void applyBackgroundColor() {
        if (AppInfoUtils.isRomVersionSupportedAlt()) {
            getWindow().getDecorView().setBackgroundColor(getColor(R.color.common_gray_1));
            getWindow().setNavigationBarColor(getColor(R.color.common_gray_1));
            return;
        }
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.compass_background_color));
        getWindow().setNavigationBarColor(getColor(R.color.compass_background_color));
    }

    protected void setScreenOrientation() {
        // Value 5 is ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, which keeps the current orientation
        // without sensor rotation on fold devices treated as pads; 1 is
        // SCREEN_ORIENTATION_PORTRAIT for everything else.
        if (DeviceUtils.isFoldAndScreenAsPad(this)) {
            setRequestedOrientation(5);
        } else {
            setRequestedOrientation(1);
        }
    }

    protected void applyCustomColor() {
        // -1 is treated as unset and leaves the colors applyBackgroundColor chose.
        if (CompassApplication.accentColor != -1) {
            getWindow().getDecorView().setBackgroundColor(CompassApplication.accentColor);
            getWindow().setNavigationBarColor(CompassApplication.accentColor);
        }
    }

    protected void setupWindowInsets() {
        // WindowInsets.Type and per-type getInsets need API 30, so on older versions this method
        // adds no padding.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

                public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
                    Logger.debug("Compass/BaseActivity", "set DecorView padding bottom navigationBars height.");
                    final Insets navigationBarInset = insets.getInsets(WindowInsets.Type.navigationBars());
                    // Defers the padding to the decor view's message queue so it runs after this
                    // dispatch returns; the insets are still passed on unchanged through
                    // v.onApplyWindowInsets.
                    BaseActivity.this.getWindow().getDecorView().post(() -> applyInsetPadding(v, navigationBarInset));
                    return v.onApplyWindowInsets(insets);
                }

                private void applyInsetPadding(View v, Insets insets) {
                    int paddingLeft = 0;
                    int paddingRight = 0;
                    int[] location = new int[2];
                    int rotation = BaseActivity.this.getWindowManager().getDefaultDisplay().getRotation();
                    v.getLocationOnScreen(location);
                    Logger.debug("Compass/BaseActivity", "rotation " + rotation);
                    Logger.debug("Compass/BaseActivity", "decorViewLocationInScreen0 " + Arrays.toString(location));

                    // Rotation and the decor view's on-screen x position pick the side: at
                    // ROTATION_270 with x equal to 0 the left padding gets the navigation bar
                    // height, and at ROTATION_90 with x above 0 the right padding does. Every
                    // other case leaves both sides at 0.
                    if (Surface.ROTATION_270 == rotation && location[0] == 0) {
                        Logger.debug("Compass/BaseActivity", "270 and left.");
                        paddingLeft = DeviceUtils.getNavigationBarHeight();
                    } else if (Surface.ROTATION_90 == rotation && location[0] > 0) {
                        Logger.debug("Compass/BaseActivity", "90 and right");
                        paddingRight = DeviceUtils.getNavigationBarHeight();
                    }
                    Logger.debug("Compass/BaseActivity", "onApplyWindowInsets .paddingLeft=" + paddingLeft + " paddingRight=" + paddingRight + " navigationBarInset.bottom=" + (insets == null ? "null" : Integer.valueOf(insets.bottom)));
                    // No bottom padding when navigation mode 2 is active
                    int bottomInset = insets != null && DeviceUtils.getNavigationGestureOn(BaseActivity.this) != 2 ? insets.bottom : 0;
                    // Each call sets all four paddings, so rotating back to portrait clears side
                    // padding left from a landscape pass; top padding is always 0.
                    BaseActivity.this.getWindow().getDecorView().setPadding(paddingLeft, 0, paddingRight, bottomInset);
                }
            });
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the orientation choice and the multi-window refresh after the superclass has
        // applied the new configuration.
        setScreenOrientation();
        // Free-form state is refreshed before multi-window state, the same order onCreate uses.
        MultiWindowUtils.updateFreeFormMode(this);
        MultiWindowUtils.updateMultiWindowMode(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested right after super.onCreate, before any window styling.
        setScreenOrientation();
        Logger.debug("Compass/BaseActivity", "onCreate.");
        if (VGlobalSwitches.isNewRom(this)) {
            VGlobalSwitches.setFollowSystemColor(true);
            VGlobalSwitches.setFollowSystemFillet(true);
            VGlobalSwitches.setFollowSystemBlur(true);
        }
        StatusBarUtils.setImmersiveStyle(getWindow(), this);
        setupWindowInsets();
        applyBackgroundColor();
        MultiWindowUtils.updateFreeFormMode(this);
        MultiWindowUtils.updateMultiWindowMode(this);
    }

    protected void onResume() {
        super.onResume();
        // Runs after onCreate's applyBackgroundColor on every resume, so a set accent color
        // overrides the resource colors each time the activity returns.
        applyCustomColor();
    }
}
