/*
 * Shows one of three explanation layouts, chosen by the des_num intent extra, and reports an
 * analytics event for the chosen layout. It then sets up a toolbar whose navigation button behaves
 * like Back.
 */
package com.vivo.compass.truenorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.toolbar.VToolbar;

import app.compass.support.Analytics;
import app.compass.support.Logger;
import app.compass.support.ReflectUtils;

public class CalibrationDescriptionActivity extends FragmentActivity {

    private int desNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("CalibrationDescriptionActivity", "<onCreate>");
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A null intent or a missing extra leaves desNum at 0, so the first layout is
                // shown.
                desNum = intent.getIntExtra("des_num", 0);
            }
        } catch (Exception e) {
            Logger.error("CalibrationDescriptionActivity", "getIntExtra Exception: ", e);
        }
        // MagneticAnomalyActivity sends its prerequisite result here as des_num. Only the values
        // 0, 2 and 3 select a layout and report an event.
        if (desNum == 0) {
            setContentView(2131492896);
            Analytics.reportEvent("A105|10|1|7", null);
        } else if (desNum == 2) {
            setContentView(2131492895);
            Analytics.reportEvent("A105|10|1|7", null);
        } else if (desNum == 3) {
            setContentView(2131492894);
            Analytics.reportEvent("A105|11|1|7", null);
            View des1Tips = findViewById(2131296569);
            ReflectUtils.setNightMode(des1Tips, 0);
        }
        // This runs after setContentView because the toolbar is looked up inside the chosen
        // layout.
        initToolbar();
    }

    private void initToolbar() {
        final VToolbar toolbar = findViewById(2131296371);
        toolbar.setTitle(getResources().getString(2131820675));
        toolbar.setTitleTextSize(0, getResources().getDimensionPixelSize(2131165557));
        toolbar.setTitleTextColor(getResources().getColor(2131100811, null));
        toolbar.x0(false);
        toolbar.setNavigationIcon(2131230851);
        toolbar.setTitleMarginDimen(50);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through the normal Back handling, so it finishes this
                // screen.
                onBackPressed();
            }
        });
    }


}
