/*
 * Shows the about preference screen and opens PersonalInformationActivity when its checklist entry
 * is tapped. On resume it turns off the list's built-in vertical scrollbar and shows a fast-scroll
 * decoration instead. When DeviceUtils.isScreenAsPad is true no preferences are loaded.
 */
package com.vivo.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.scrollbar.VFastScrollItemDecoration;
import com.torviria.widget.scrollbar.VFastScrollItemDecorationBuilder;
import com.vivo.compass.R;
import com.vivo.compass.activity.PersonalInformationActivity;

import vivo.util.VLog;

import app.compass.support.DeviceUtils;

public class CompassAboutFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * Returns false, reporting the click as not consumed; the activity is started either way.
     */
    private boolean openPersonalInformation(androidx.preference.Preference it) {
        startActivity(new Intent(getContext(), PersonalInformationActivity.class));
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLog.d("CompassAboutFragment", "onCreate.");
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        VLog.d("CompassAboutFragment", "onCreatePreferences.");
        if (!DeviceUtils.isScreenAsPad()) {
            setPreferencesFromResource(R.xml.about_preferences, rootKey);
            PreferenceScreen preferences_checkList = (PreferenceScreen) getPreferenceManager().findPreference("preferences_checklist");
            if (preferences_checkList != null) {
                // Only the entry keyed preferences_checklist gets a listener, and only when that
                // key exists in the loaded XML.
                preferences_checkList.setOnPreferenceClickListener(preference -> openPersonalInformation(preference));
            }
        }
    }

    /**
     * Only logs the key and returns false, leaving the click to default handling.
     */
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        VLog.d("CompassAboutFragment", "onPreferenceClick,key:" + key);
        return false;
    }

    private VFastScrollItemDecoration initScrollbar(RecyclerView recyclerView) {
        // Zero padding on all four sides; the built decoration is returned so the caller can
        // switch it on.
        return new VFastScrollItemDecorationBuilder(recyclerView).setScrollBarPadding(0, 0, 0, 0).enableScrollBar().build();
    }

    public void onResume() {
        super.onResume();
        RecyclerView listView = getListView();
        // The built-in scrollbar is disabled so it does not draw alongside the decoration's; a new
        // decoration is built on each resume.
        listView.setVerticalScrollBarEnabled(false);
        listView.setNestedScrollingEnabled(true);
        initScrollbar(listView).setScrollBarShow(true);
    }
}
