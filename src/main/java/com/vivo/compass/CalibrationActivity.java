/*
 * Decides at launch whether to show a privacy-consent screen or go straight to CompassActivity. It
 * skips the screen on overseas devices and whenever the stored first_in_for_gdpr flag is false.
 * Otherwise it builds the consent view with a clickable policy link and plays its entrance
 * animation once the window gains focus. Either button reports analytics, saves the choice and
 * clears the first-launch flag. It then starts CompassActivity with extras describing the choice
 * and finishes, so later launches skip the screen.
 */
package com.vivo.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torviria.core.utils.AppIconHelper;
import com.torviria.core.utils.VGlobalSwitches;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.privacycompliance.PrivacyComplianceCallback;
import com.torviria.widget.privacycompliance.VBasePrivacyComplianceView;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.compass.base.BaseActivity;

import java.util.HashMap;
import java.util.Locale;

import app.compass.support.Analytics;
import app.compass.support.DeviceUtils;
import app.compass.support.DisplayUtils;
import app.compass.support.Logger;
import app.compass.support.ReflectUtils;
import app.compass.support.SpUtils;
import app.compass.support.SpannableUtils;
import app.compass.support.StatusBarUtils;

public class CalibrationActivity extends BaseActivity {
    /**
     * Assigned in onCreate before setupPrivacyView runs, which needs it for the button colour and
     * in handlePrivacyChoice.
     */
    private Context context;
    /**
     * True until a consent choice has been saved; a missing preference counts as true.
     */
    private boolean firstIn;
    private VPrivacyComplianceView privacyView;

    /**
     * Starts at 0, so the first tap passes unless uptime is still under 500 ms.
     */
    private long lastClickTime;

    /**
     * Returns true when a tap comes within 500 ms of the last accepted one, and only accepted taps
     * move the timestamp. Example: accepted at 1000, a tap at 1300 is blocked (300), a tap at 1600
     * passes (600) and becomes the new reference. A gap of exactly 500 is still blocked.
     */
    private boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    /**
     * The index is sent as a string under btn_name; callers pass 1 for agree and 2 for decline.
     */
    private void reportButtonClick(int button) {
        HashMap<String, String> params = new HashMap<>();
        params.put("btn_name", String.valueOf(button));
        Analytics.reportEvent("A105|3|1|10", params);
    }

    private void setupPrivacyView() {
        privacyView = findViewById(R.id.privacy_compliance_view);
        privacyView.setFollowEdgeToEdge(true);
        // When no icon bitmap can be built, a drawable resource id is used instead.
        Bitmap icon = AppIconHelper.createAppIconBitmap(this, null, true, true, null);
        if (icon == null) {
            privacyView.setAppIcon(2131230856);
        } else {
            privacyView.setAppIcon(icon);
        }
        privacyView.setAppName(getString(2131820590));
        privacyView.setAppSlogan(getString(2131820864));
        privacyView.setNegativeButtonText(getString(2131820869));
        privacyView.setPositiveButtonText(getString(2131820868));
        privacyView.setPositiveButtonColor(context.getResources().getColor(2131099793, null));

        // Must run after privacyView is assigned above, because setPrivacyContent writes into it.
        setPrivacyContent();

        privacyView.setViewCallback(new PrivacyComplianceCallback() {
            @Override
            public void onPositiveClick() {
                handlePrivacyChoice(true);
            }

            @Override
            public void onCheckboxClick(String text, boolean isLeftButton) {
            }

            @Override
            public void onNegativeClick() {
                handlePrivacyChoice(false);
            }
        });
    }

    @Override
    protected void applyBackgroundColor() {
    }

    @Override
    protected void setupWindowInsets() {
    }

    /**
     * Both buttons follow the same path and differ only in the analytics calls and the stored and
     * passed value. The preferences are written before CompassActivity starts, so the next
     * onCreate already reads firstIn as false. access_tips keeps the choice itself, even a
     * refusal.
     */
    private void handlePrivacyChoice(boolean agreed) {
        if (agreed) {
            Analytics.reportAccessAgreed();
            reportButtonClick(1);
        } else {
            reportButtonClick(2);
        }

        HashMap<String, Boolean> params = new HashMap<>();
        params.put("access_tips", agreed);
        params.put("first_in_for_gdpr", Boolean.FALSE);
        SpUtils.putAllBooleans(this, params);

        Logger.debug("CalibrationActivity", "setButtonTag  isAgree : " + agreed);

        Intent intent = new Intent(this, CompassActivity.class);
        // These extras tell CompassActivity it was opened from this screen and whether the user
        // agreed.
        intent.putExtra("from_network_permission", true);
        intent.putExtra("from_permission_agree", agreed);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        ReflectUtils.removeCaptureDataForColdStart(context);

        // Finishing removes this screen from the task, so Back cannot return to it.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("CalibrationActivity", "onWindowFocusChanged : hasFocus ： " + hasFocus + ", firstIn : " + firstIn);
        // The animation plays only on the consent path. privacyView stays null when onCreate
        // jumped straight to the compass, hence the null check.
        if (hasFocus && firstIn) {
            VBasePrivacyComplianceView currentPrivacyView = privacyView;
            if (currentPrivacyView != null) {
                currentPrivacyView.startAnimation();
            }
        }
    }

    /**
     * Fills the single placeholder of the format resource with the section text.
     * SpannableUtils.applyClickableSpan is then given that same section string to make clickable.
     * A tap opens the privacy policy unless isFastClick rejects it as a repeat within 500 ms.
     */
    private void setPrivacyContent() {
        String privacyFormat = getResources().getString(2131820577);
        String section = getResources().getString(2131820646);
        String privacyText = String.format(Locale.getDefault(), privacyFormat, section);

        SpannableString spannableString = new SpannableString(privacyText);
        SpannableString result = SpannableUtils.applyClickableSpan(spannableString, section, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFastClick()) {
                    DisplayUtils.openPrivacyPolicy(CalibrationActivity.this);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });

        Logger.info("CalibrationActivity", "<setExplainContent>  contentTitle1=" + result);
        privacyView.setPrivacyState(result);
        ((ClickableSpanTextView) privacyView.getPrivacyStateView()).setDefaultColor(SpannableUtils.getHighlightColor());
    }

    /**
     * Passing 0, 0 after finish suppresses the transition animation for this hand-off.
     */
    private void jumpToCompass() {
        startActivity(new Intent(this, CompassActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated consent layout uses it.
        setTheme(2131886861);
        if (VGlobalSwitches.isNewRom(this)) {
            VGlobalSwitches.setFollowSystemColor(true);
            VGlobalSwitches.setFollowSystemFillet(true);
            VGlobalSwitches.setFollowSystemBlur(true);
        }

        StatusBarUtils.setImmersiveStyle(getWindow(), this);
        this.context = this;
        Analytics.trackSingleEvent("A105|3|1|7", null);

        // Defaults to true when the key has never been written, such as on a first launch.
        firstIn = SpUtils.getBooleanWithDefault(this, "first_in_for_gdpr", true);
        Logger.debug("CalibrationActivity", "onCreate firstIn:" + firstIn);

        // Overseas devices skip the consent screen whatever the stored flag says.
        if (DeviceUtils.isOverseas() || !firstIn) {
            jumpToCompass();
        } else {
            setContentView(2131492901);
            setupPrivacyView();
        }
    }
}
