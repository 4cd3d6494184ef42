/*
 * Hosts the settings screen. onCreate inflates the layout, styles the toolbar and, on first
 * creation only, places a CompassSettingFragment into the setting container; after recreation the
 * fragment manager restores the existing fragment, so the replace is skipped.
 */
package com.vivo.compass.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.compass.R;
import com.vivo.compass.base.BaseActivity;
import com.vivo.compass.fragment.CompassSettingFragment;

import app.compass.support.AppInfoUtils;

public class CompassSetting extends BaseActivity {
    /**
     * Created with the activity but only committed when there is no saved state.
     */
    private final CompassSettingFragment settingsFragment = new CompassSettingFragment();

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.vToolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.settings));
            toolbar.setNavigationIcon(3859);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            toolbar.bringToFront();
            toolbar.setVToolbarBlureAlpha(0.0f);
            toolbar.setTitleDividerAlpha(0);
            toolbar.setVToolbarFitSystemBarHeight(true);
            toolbar.setFitSystemHeightByWindowInsets(true);
            // On supported ROM versions the toolbar uses the system card background, and otherwise
            // it uses the theme drawable.
            if (AppInfoUtils.isRomVersionSupportedAlt()) {
                toolbar.setUseVToolbarOSBackground(true);
                toolbar.setCardStyle(true);
            } else {
                toolbar.setCustomVToolBarBackground(ContextCompat.getDrawable(this,
                        R.drawable.compass_theme_background));
            }
        }
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initToolbar();

        // Skipping this on recreation avoids replacing the fragment the fragment manager has
        // already restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.setting,
                    settingsFragment).disallowAddToBackStack().commit();
        }
    }
}
