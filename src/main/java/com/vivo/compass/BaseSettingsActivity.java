/*
 * Base activity for settings screens: it updates the status bar icons when the activity is
 * created, and it closes the screen on any options menu selection.
 */
package com.vivo.compass;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.compass.support.StatusBarUtils;

public abstract class BaseSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps only the night-mode bits of uiMode before comparing them with UI_MODE_NIGHT_YES.
        int currentMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
            StatusBarUtils.updateStatusBarIcons(getWindow());
        } else {
            StatusBarUtils.updateStatusBarIcons(getWindow());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up button, closes the activity; the superclass still
        // supplies the return value.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
