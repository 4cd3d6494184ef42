/*
 * Drives the launcher activity through first-run consent: one test opens the policy link and
 * refuses, one agrees and relaunches, one refuses on the consent activity started directly. Each
 * checks the next started activity, the flags stored in compass_file and that the screen finishes.
 */
package com.vivo.compass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: first-run privacy consent, then the compass.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    /** Starts what the manifest's launcher intent resolves to, focused, and lets its entry animation end. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is found by resolving the main launcher intent within the app's package, so
        // the test follows whatever activity the manifest marks rather than a fixed class.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String nextStarted(Activity activity) {
        // Each call takes one recorded started intent off the queue, so consecutive calls see
        // consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("compass_file", 0);
    }

    @Test
    public void firstLaunchShowsConsentThenStoresRefusalAndOpensCompass() throws Exception {
        Activity activity = launch();
        VPrivacyComplianceView view = activity.findViewById(R.id.privacy_compliance_view);
        TextView state = view.getPrivacyStateView();
        // The consent text must name the privacy policy, and the positive button must read the
        // agree string.
        assertTrue(state.getText().toString().contains(activity.getString(R.string.compass_privacy_policy)));
        assertEquals(activity.getString(R.string.privacy_agree), view.getPositiveButton().getButtonTextView().getText().toString());
        // Alpha 1 shows the entry animation has finished and the buttons are fully visible.
        assertEquals(1f, view.getButtonArea().getAlpha(), 0f);

        ((Spanned) state.getText()).getSpans(0, state.length(), ClickableSpan.class)[0].onClick(state);
        // The first clickable span of the consent text is the policy link; tapping it must open
        // the web page activity.
        assertEquals("com.vivo.compass.activity.LoadWebActivity", nextStarted(activity));

        // Refusing still opens the compass, marked as coming from the network permission step.
        view.getNegativeButton().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vivo.compass.activity.CompassActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_network_permission", false));
        // Both flags are read with true as default, so false proves the refusal was written, not
        // merely absent.
        assertFalse(prefs().getBoolean("access_tips", true));
        assertFalse(prefs().getBoolean("first_in_for_gdpr", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeIsStoredAndTheNextLaunchGoesStraightToCompass() throws Exception {
        Activity first = launch();
        ((VPrivacyComplianceView) first.findViewById(R.id.privacy_compliance_view)).getPositiveButton().performClick();
        assertEquals("com.vivo.compass.activity.CompassActivity", nextStarted(first));
        // Read with false as default, so true proves the agreement was stored.
        assertTrue(prefs().getBoolean("access_tips", false));

        // The second launch sees the stored flag: no consent view is inflated, and the launcher
        // forwards at once and finishes.
        Activity second = launch();
        assertNull(second.findViewById(R.id.privacy_compliance_view));
        assertEquals("com.vivo.compass.activity.CompassActivity", nextStarted(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void consentScreenLeavesTheBackStackAfterAChoice() {
        // Started directly, not through the launcher, to check the consent activity on its own.
        PrivacyComplianceActivity activity = Robolectric.buildActivity(PrivacyComplianceActivity.class).setup().get();
        ((VPrivacyComplianceView) activity.findViewById(R.id.privacy_compliance_view)).getNegativeButton().performClick();
        assertEquals("com.vivo.compass.activity.CompassActivity", nextStarted(activity));
        assertTrue(activity.isFinishing());
    }
}
