/*
 * Loads the settings preference screen and opens AboutActivity when the entry keyed
 * preferences_about is tapped; clicks reaching onPreferenceClick are only logged.
 */
package com.vivo.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.vivo.compass.R;
import com.vivo.compass.activity.AboutActivity;

import vivo.util.VLog;

public class CompassSettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * Returning false reports the click as not consumed; the activity is started regardless.
     */
    private boolean openAboutPage(androidx.preference.Preference it) {
        startActivity(new Intent(getContext(), AboutActivity.class));
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLog.d("CompassSettingFragment", "onCreate.");
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        VLog.d("CompassSettingFragment", "onCreatePreferences.");
        setPreferencesFromResource(R.xml.setting_preferences, rootKey);
        PreferenceScreen preferences_about = (PreferenceScreen) getPreferenceManager().findPreference("preferences_about");
        // findPreference gives null when the XML has no such key, and then no listener is
        // attached.
        if (preferences_about != null) {
            preferences_about.setOnPreferenceClickListener(preference -> openAboutPage(preference));
        }
    }

    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        VLog.d("CompassSettingFragment", "onPreferenceClick,key:" + key);
        return false;
    }
}
