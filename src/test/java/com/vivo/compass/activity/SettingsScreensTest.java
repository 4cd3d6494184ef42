package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.vivo.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.compass.support.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses the toolbar's navigation (back) arrow and checks that the screen closes. */
    private static void pressBackArrow(Activity activity, View toolbar) {
        findButton(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View findButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void personalInformationListShowsAndGoesBack() {
        PersonalInformationActivity list = start(PersonalInformationActivity.class, null);
        ArrayList<View> title = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(title,
                list.getString(R.string.personal_information_collection_checklist), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        pressBackArrow(list, list.findViewById(R.id.vToolbar));
    }

    /** Opens the privacy page the way the About page's privacy link does. */
    private static LoadWebActivity openPrivacyPage() {
        Activity host = start(Activity.class, null);
        DisplayUtils.openPrivacyPolicy(host);
        return start(LoadWebActivity.class, shadowOf(host).getNextStartedActivity());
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
