/*
 * First-run consent screen that shows the app icon and name, a compass-source chooser view, a
 * privacy statement, and agree and disagree buttons. Inside the statement, the policy name is a
 * clickable span that opens PrivacyContentActivity. Either button stores two flags in the
 * "compass_file" preferences and then moves on to CompassActivity, finishing this screen. Agreeing
 * also looks up a privacy terms id and reports the consent state.
 */
package com.vivo.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviria.widget.button.VButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;

import app.compass.support.ReflectUtils;

import com.vivo.compass.activity.CompassActivity;

import util.CommonUtils;

public class PrivacyComplianceActivity extends Activity {
    private SharedPreferences.Editor mEditor;
    private VPrivacyComplianceView privacyView;

    /**
     * Formats access_tips_new with the policy name, finds that name in the result
     * case-insensitively, and makes that range a clickable span with no underline.
     */
    private CharSequence buildPrivacyText() {
        String privacyClauseName = getString(R.string.compass_privacy_policy);
        int index;
        Object[] paramsArr = {privacyClauseName};
        String source = getString(R.string.access_tips_new);
        String privacyText = getString(R.string.access_tips_new, paramsArr);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(privacyText);
        index = indexOfIgnoreCase(privacyText, privacyClauseName);
        // When the name is not found, the span's start falls back to the unformatted template's
        // length plus two.
        if (-1 == index) {
            index = source.length() + 2;
        }
        strBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyContent();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index, index + privacyClauseName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strBuilder;
    }

    /**
     * Tries each start position in turn until too few characters remain, comparing with
     * regionMatches while ignoring case. For example, "Read the Policy" and "policy" return 9; no
     * match returns -1.
     */
    public static int indexOfIgnoreCase(String originalStr, String sourcePart) {
        for (int i = 0; i < originalStr.length(); i++) {
            if (i <= originalStr.length() - sourcePart.length()) {
                if (originalStr.regionMatches(true, i, sourcePart, 0, sourcePart.length())) {
                    return i;
                }
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Looks up the platform's status bar height dimension by name at run time.
     */
    private int getStatusBarHeight() {
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        return getResources().getDimensionPixelSize(statusBarHeightId);
    }

    private void openCompassActivity() {
        Intent intent = new Intent(this, CompassActivity.class);
        startActivity(intent);
        // Fades the compass screen in with no exit animation for this one.
        overridePendingTransition(android.R.anim.fade_in, 0);
        // Finishing keeps the consent screen out of the back stack.
        finish();
    }

    private void openPrivacyContent() {
        Intent intent = new Intent(this, PrivacyContentActivity.class);
        // Passes this activity's class name under the extra key "source".
        intent.putExtra("source", getClass().getName());
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is read from the application context, and the theme is set before
        // super.onCreate so that the layout inflates with it.
        if (!ReflectUtils.isNightMode(getApplicationContext())) {
            setTheme(R.style.ThemeVivo);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_compliance);
        SharedPreferences sharedPreferences =
                getApplicationContext().getSharedPreferences("compass_file",
                        Context.MODE_PRIVATE);
        // One editor is kept for both consent callbacks; each callback writes both flags and then
        // calls apply(), which saves asynchronously.
        mEditor = sharedPreferences.edit();
        privacyView = findViewById(R.id.privacy_compliance_view);
        privacyView.setAppIcon(R.drawable.compass);
        privacyView.setAppName(getString(R.string.app_name));

        // Inflated without a parent; the three source rows then have their start and end margins
        // cleared so they line up inside the consent widget.
        View appOperate = View.inflate(this, R.layout.choose_compass_source, null);
        if (null != appOperate) {
            VListContent vListContent = appOperate.findViewById(R.id.compass_gravity_labe);
            if (null != vListContent) {
                vListContent.setMarginStartAndEnd(0);
            }
            vListContent = appOperate.findViewById(R.id.compass_sensor_labe);
            if (null != vListContent) {
                vListContent.setMarginStartAndEnd(0);
            }
            vListContent = appOperate.findViewById(R.id.compass_magnetic_labe);
            if (null != vListContent) {
                vListContent.setMarginStartAndEnd(0);
            }
        }
        privacyView.setAppOperate(appOperate);
        privacyView.setPrivacyState(buildPrivacyText());
        privacyView.setNegativeButtonText(getString(R.string.privacy_disagree));
        privacyView.setPositiveButtonText(getString(R.string.privacy_agree));
        if (null != privacyView) {
            RelativeLayout.LayoutParams privacyViewLayoutParams = (RelativeLayout.LayoutParams)
                    privacyView.getLayoutParams();
            // Moves the widget up by the status bar height, which is taken from its layout margin.
            privacyViewLayoutParams.topMargin -= getStatusBarHeight();
            privacyView.setLayoutParams(privacyViewLayoutParams);
            VButton positiveButton = privacyView.getPositiveButton();
            VButton negativeButton = privacyView.getNegativeButton();
            if (null != positiveButton) {
                // Keeps long button labels on a single line.
                positiveButton.setMaxLines(1);
            }
            if (null != negativeButton) {
                negativeButton.setMaxLines(1);
            }
        }
        privacyView.setPrivacyComplianceListener(new com.torviria.widget.privacycompliance.PrivacyComplianceListener() {
            @Override
            public void onAgree() {
                // Agreeing clears first_in_for_gdpr and sets first_in_for_taiwan; disagreeing
                // clears both flags.
                mEditor.putBoolean("first_in_for_gdpr", false);
                mEditor.putBoolean("first_in_for_taiwan", true);
                mEditor.apply();
                // Looks up the terms id stored under the given key and reports it along with the
                // consent state.
                String versionName = CommonUtils.getPrivacyTermsId(getApplicationContext(),
                        "privacy_terms_version_12500");
                CommonUtils.reportPrivacyState(getApplicationContext(), versionName,
                        12500, 1);
                openCompassActivity();
            }

            @Override
            public void onStateChanged(String s, boolean b) {

            }

            @Override
            public void onDisagree() {
                mEditor.putBoolean("first_in_for_gdpr", false);
                mEditor.putBoolean("first_in_for_taiwan", false);
                mEditor.apply();
                openCompassActivity();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to the consent widget.
        privacyView.handleWindowFocusChanged();
    }
}
