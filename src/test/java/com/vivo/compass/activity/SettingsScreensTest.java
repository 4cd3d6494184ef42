/*
 * Drives the settings, About, personal-information and web-page screens through Robolectric. Each
 * test builds an activity to its resumed state with start and clicks a preference or a link. The
 * intent that the click started is taken from the shadow, and the tests check its target class.
 * pressBackArrow finds the toolbar's first ImageButton, checks that it lies fully inside the
 * window vertically, and clicks it to confirm that the screen finishes.
 */
package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.torviria.widget.about.VAboutView;
import com.vivo.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.compass.support.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent is allowed; setup() takes the activity through create, start, resume and
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the preference with this key in the fragment in the container; returns what it started. */
    private static Intent clickPreference(FragmentActivity activity, int container, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(container);
        // findPreference returns null for an unknown key, so a missing preference fails here with
        // a NullPointerException.
        fragment.findPreference(key).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would return the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses the toolbar's navigation (back) arrow, which must lie within the window, and checks that the screen closes. */
    private static void pressBackArrow(Activity activity, View toolbar) {
        View arrow = findButton(toolbar);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing shows. top ≥ 0 rules out a button pushed
        // above the window. An equal height rules out a button clipped at the top or bottom.
        assertTrue(arrow.getGlobalVisibleRect(shown) && shown.top >= 0 && shown.height() == arrow.getHeight());
        arrow.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first, in child order, with the view itself checked first; it returns the first
     * ImageButton found or null, and pressBackArrow then fails on null.
     */
    private static View findButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        // A view that is not a ViewGroup skips the loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsListsAboutWhichOpensTheAboutPage() {
        CompassSetting settings = start(CompassSetting.class, null);
        Intent about = clickPreference(settings, R.id.setting, "preferences_about");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The settings toolbar is searched for its button; on the About page the title bar of the
        // about view is searched instead.
        pressBackArrow(settings, settings.findViewById(R.id.vToolbar));
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensTheChecklist() {
        AboutActivity about = start(AboutActivity.class, null);
        VAboutView view = about.findViewById(R.id.about_view);
        assertEquals("Compass", ((TextView) view.findViewById(com.torviria.widget.about.R.id.vigour_app_name))
                .getText().toString());
        assertEquals("Version 16.0.1.0", view.getAppVersionView().getText().toString());
        Intent checklist = clickPreference(about, R.id.about_preference_container, "preferences_checklist");
        assertEquals(PersonalInformationActivity.class.getName(), checklist.getComponent().getClassName());
        pressBackArrow(about, view.getTitleBar());
    }

    @Test
    public void aboutOnPadsHasNoChecklist() {
        // The pad flag is static and lasts for the whole JVM, so the finally block resets it for
        // the tests that follow.
        DeviceUtils.setScreenAsPad(true);
        try {
            AboutActivity about = start(AboutActivity.class, null);
            PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) about.getSupportFragmentManager()
                    .findFragmentById(R.id.about_preference_container);
            assertNull(fragment.findPreference("preferences_checklist"));
        } finally {
            DeviceUtils.setScreenAsPad(false);
        }
    }

    @Test
    public void personalInformationListShowsAndGoesBack() {
        PersonalInformationActivity list = start(PersonalInformationActivity.class, null);
        ArrayList<View> title = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(title,
                list.getString(R.string.personal_information_collection_checklist), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the checklist title, so a duplicated heading fails as well.
        assertEquals(1, title.size());
        pressBackArrow(list, list.findViewById(R.id.vToolbar));
    }

    /** Clicks the privacy link of the About page and opens the page that it asks for. */
    private static LoadWebActivity openPrivacyPage() {
        AboutActivity about = start(AboutActivity.class, null);
        Spanned text = (Spanned) ((VAboutView) about.findViewById(R.id.about_view)).getAgreementPolicyView().getText();
        // The index of the policy label inside the agreement text; the span lookup on the next
        // line covers only its first character.
        int privacy = text.toString().indexOf(about.getString(R.string.private_policy));
        // Clicking the span needs no view here, so null is passed; [0] fails if no clickable span
        // covers the label.
        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(null);
        // The intent the link started is used to build the web page, so its extras reach
        // LoadWebActivity as they would on a device.
        return start(LoadWebActivity.class, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void privacyLinkLoadsTheLightPage() {
        LoadWebActivity page = openPrivacyPage();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/web/en_US/privacy_statement.html", shadowOf(web).getLastLoadedUrl());
        pressBackArrow(page, page.findViewById(R.id.v_tool_bar));
    }

    @Test
    @Config(qualifiers = "night")
    public void privacyLinkLoadsTheNightPageInDarkMode() {
        WebView web = openPrivacyPage().findViewById(R.id.webView);
        assertEquals("file:///android_asset/web/en_US/privacy_statement_night.html", shadowOf(web).getLastLoadedUrl());
    }
}
