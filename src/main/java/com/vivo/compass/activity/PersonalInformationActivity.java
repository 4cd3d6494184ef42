/*
 * Displays a static personal-information layout under a toolbar whose navigation button finishes
 * the activity. The toolbar is brought to the front, given a transparent blur and no title
 * divider, and fitted to the system bars. On supported ROM versions it uses the system card
 * background, and otherwise the theme background drawable.
 */
package com.vivo.compass.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.compass.R;
import com.vivo.compass.base.BaseActivity;

import app.compass.support.AppInfoUtils;

public class PersonalInformationActivity extends BaseActivity {
    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.vToolbar);
        // Styling is skipped entirely if the layout has no toolbar.
        if (toolbar != null) {
            toolbar.setNavigationIcon(3859);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            toolbar.bringToFront();
            toolbar.setVToolbarBlureAlpha(0.0f);
            toolbar.setTitleDividerAlpha(0);
            toolbar.setVToolbarFitSystemBarHeight(true);
            toolbar.setFitSystemHeightByWindowInsets(true);
            if (AppInfoUtils.isRomVersionSupportedAlt()) {
                toolbar.setUseVToolbarOSBackground(true);
                toolbar.setCardStyle(true);
            } else {
                toolbar.setCustomVToolBarBackground(ContextCompat.getDrawable(this,
                        R.drawable.compass_theme_background));
            }
        }
    }

    /**
     * Navigation only finishes the activity and passes no result back.
     */
    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_layout);
        initToolbar();
    }
}
