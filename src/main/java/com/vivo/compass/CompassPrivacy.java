/*
 * Privacy settings screen that hosts a preference list; tapping its "privacy_content" entry opens
 * PrivacyContentActivity. The activity picks the light theme before creation, adds the fragment
 * only on a fresh start, paints a night background when night mode is on, and sets the toolbar's
 * back action to finish the screen.
 */
package com.vivo.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.torviria.widget.toolbar.VToolbar;

import app.compass.support.ReflectUtils;

public class CompassPrivacy extends BaseSettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the views
        // inflate with it.
        if (!ReflectUtils.isNightMode(this)) {
            setTheme(R.style.BlackActionbarStyle);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.setting,
                    new CompassPrivacy.PrivacyPreferenceFragment()).disallowAddToBackStack().commit();

        }
        FrameLayout container = findViewById(R.id.setting);
        if (ReflectUtils.isNightMode(this)) {
            container.setBackgroundResource(R.color.circular_compass_window_background_night);
        }
        VToolbar vToolbar = findViewById(R.id.vToolbar);
        vToolbar.setTitle(getString(R.string.privacy));
        vToolbar.setNavigationIcon(3909);
        vToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static class PrivacyPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Preference values for this screen are kept in device-protected storage.
            getPreferenceManager().setStorageDeviceProtected();
            addPreferencesFromResource(R.xml.compass_privacy_preference);
            // The preference may be absent from the XML, so the listener is attached only when it
            // is found.
            Preference preference = findPreference("privacy_content");
            if (null != preference) {
                preference.setOnPreferenceClickListener(this);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Turns off the over-scroll glow and stretch effect on the preference list.
            if (getListView() != null) {
                getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            FragmentActivity activity = getActivity();
            // With no attached activity there is no context to build the intent, so the click is
            // ignored.
            if (activity == null) {
                return false;
            }
            String key = preference.getKey();
            if ("privacy_content".equals(key)) {
                Intent intent = new Intent(activity, PrivacyContentActivity.class);
                startActivity(intent);
            }
            // Returns false even after launching the activity, so the click is reported as
            // unhandled.
            return false;
        }
    }
}
