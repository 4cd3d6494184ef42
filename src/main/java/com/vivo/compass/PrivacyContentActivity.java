/*
 * Shows the privacy terms screen and switches between two states stored under the boolean key
 * first_in_for_taiwan in SharedPreferences. onCreate first resolves night mode into the static
 * ThemeState.isNightMode, stores the application context, and then calls initViews, which depends
 * on both. When the flag is false, the agree button sets it to true, swaps the texts and reports
 * state 1. When it is true, the button opens a dialog whose positive action clears the flag and
 * reports state 0. A source extra naming PrivacyComplianceActivity hides the title and the button.
 */
package com.vivo.compass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.toolbar.VToolbar;

import java.util.ArrayList;
import java.util.List;

import callback.SpanClickCallback;

import theme.ThemeState;

import app.compass.support.AppInfoUtils;
import app.compass.support.AssetPathUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.Logger;
import app.compass.support.ReflectUtils;

import util.CommonUtils;
import util.FileUtils;
import util.SpanStyle;

public class PrivacyContentActivity extends BaseSettingsActivity implements View.OnClickListener {
    /**
     * The application context, set in onCreate before initViews uses it for preferences.
     */
    private Context context;
    private VDialog privacyDialog;
    private RelativeLayout rootLayout;
    private VToolbar toolbar;
    private TextView titleText;
    private VButton agreeButton;
    private SharedPreferences preferences;
    /**
     * A boxed Boolean, but it is only filled from getBoolean and literals, so it is never null
     * when unboxed.
     */
    private Boolean firstInForTaiwan;
    private String termsFileName = "privacy_terms_version_12500.html";
    private String contentPath;
    private String contentHtml;

    private void initViews() {
        toolbar = (VToolbar) findViewById(R.id.privacy_content_toolBar);
        toolbar.setNavigationIcon(3909);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.layout_Privacy_content);
        titleText = (TextView) findViewById(R.id.text_title);
        contentPath = AssetPathUtils.getAssetWebPath(this, termsFileName);
        contentHtml = FileUtils.readFileContent(this, contentPath);

        // Needs context to be set first; onCreate assigns it just before calling initViews.
        preferences = context.getSharedPreferences("compass_file", Context.MODE_PRIVATE);
        firstInForTaiwan = preferences.getBoolean("first_in_for_taiwan", false);
        agreeButton = findViewById(R.id.agree);

        // Reads the static flag that onCreate set immediately before this call.
        if (ThemeState.isNightMode) {
            rootLayout.setBackgroundResource(R.drawable.night_theme_bj);
        } else {
            rootLayout.setBackgroundResource(R.drawable.day_theme_bj);
        }
        agreeButton.setOnClickListener(this);
        // The title and button texts mirror the stored flag, so they match what the button will do
        // next.
        if (firstInForTaiwan) {
            titleText.setText(getString(R.string.privacy_compliance_title));
            agreeButton.setText(getString(R.string.privacy_compliance_known));
        } else {
            titleText.setText(getString(R.string.privacy_compliance_title_ui74));
            agreeButton.setText(getString(R.string.privacy_compliance_agree));
        }

        // Built once here and only shown later from onClick.
        privacyDialog = new VDialogBuilder(PrivacyContentActivity.this,
                -1)
                .setTitle(R.string.privacy_compliance_known)
                .setMessage(getString(R.string.privacy_compliance_agree_or_not))
                .setPositiveButton(R.string.privacy_compliance_agreeable_action, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                // The positive action returns to the not-yet-known state. apply
                                // writes in the background, and the report passes 0 for this
                                // state.
                                firstInForTaiwan = false;
                                preferences.edit().putBoolean("first_in_for_taiwan", firstInForTaiwan).apply();
                                titleText.setText(getString(R.string.privacy_compliance_title_ui74));
                                agreeButton.setText(getString(R.string.privacy_compliance_agree));
                                CommonUtils.reportPrivacyState(getApplicationContext(),
                                        CommonUtils.getPrivacyTermsId(getApplicationContext(), "privacy_terms_version_12500"), 12500, 0);
                            }
                        }
                ).setNegativeButton(R.string.se_to_exit, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                // Only dismisses the dialog, and the flag stays true.
                                if (!isFinishing()) {
                                    dialogInterface.dismiss();
                                }

                            }
                        }
                ).create();
        // Outside taps cannot close the dialog; only its buttons can.
        privacyDialog.setCanceledOnTouchOutside(false);

        try {
            Intent intent = getIntent();
            // getStringExtra gives null when the extra is absent, so equals throws; the catch logs
            // it and every view stays visible.
            String className = intent.getStringExtra("source");
            if (className.equals(PrivacyComplianceActivity.class.getName())) {
                toolbar.setTitle(null);
                titleText.setVisibility(View.GONE);
                agreeButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.error("PrivacyContentActivity", "getIntent Exception e: " + ex.getMessage());
        }

        TextView privacyContentTitle = findViewById(R.id.privacy_content_title);
        TextView privacyContentTitle2 = findViewById(R.id.privacy_content_title2);
        TextView privacyContentTitle3 = findViewById(R.id.privacy_content_title3);
        // Each sub-title gets its own style list with one entry.
        List<SpanStyle> tripartiteList = new ArrayList<>();
        tripartiteList.add(new SpanStyle(R.color.color_0064f5, false, true));
        CommonUtils.setSpanText(this, R.string.privacy_compliance_sub_title_one, privacyContentTitle, tripartiteList, false);

        List<SpanStyle> tripartiteList2 = new ArrayList<>();
        tripartiteList2.add(new SpanStyle(R.color.color_0064f5, false, true));
        CommonUtils.setSpanText(this, R.string.privacy_compliance_sub_title_two, privacyContentTitle2, tripartiteList2, false);

        int colorForPrivacyContent;
        // Night mode is queried again here instead of reading ThemeState.
        if (ReflectUtils.isNightMode(this)) {
            colorForPrivacyContent = R.color.color_fff45c5e;
        } else {
            colorForPrivacyContent = R.color.color_ff020426;
        }
        int finalColorId = colorForPrivacyContent;
        List<SpanStyle> tripartiteList3 = new ArrayList<>();
        tripartiteList3.add(
                new SpanStyle(finalColorId, new SpanClickCallback() {
                    @Override
                    public void onSpanClick() {
                        try {
                            String url;
                            // Picks one of three policy pages: the brand check first, then the
                            // secondary-brand check, then a default.
                            if (DeviceUtils.isBrand("JOVI")) {
                                url = "https://www.brand-one.example/global/privacy-policy";
                            } else if (CommonUtils.isSecondaryBrand()) {
                                url = "https://www.brand-two.example/global/privacy-policy";
                            } else {
                                url = "https://www.brand-main.example/global/privacy-policy";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If the browser package checked here is installed, the intent is
                            // pinned to it; otherwise any handler for the link may open it.
                            boolean isBrowserExisted = AppInfoUtils.isAppInstalled(context, "com.vivo.browser");
                            if (isBrowserExisted) {
                                intent.setPackage("com.vivo.browser");
                            }
                            // Fails if no app handles the link; the catch only logs the failure.
                            startActivity(intent);
                        } catch (Exception ex) {
                            Logger.error("PrivacyContentActivity", "Exception e: " + ex.getMessage());
                        }
                    }
                }, false, false));
        CommonUtils.setSpanText(this, R.string.privacy_compliance_sub_title_three, privacyContentTitle3, tripartiteList3, true);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            if (firstInForTaiwan) {
                // Guards against showing on a finishing activity and against showing the dialog
                // twice.
                if (!isFinishing() && privacyDialog != null && !privacyDialog.isShowing()) {
                    privacyDialog.show();
                }
            } else {
                // The first tap switches to the known state, persists it, and reports state 1.
                firstInForTaiwan = true;
                preferences.edit().putBoolean("first_in_for_taiwan", firstInForTaiwan).apply();
                titleText.setText(getString(R.string.privacy_compliance_title));
                agreeButton.setText(getString(R.string.privacy_compliance_known));
                CommonUtils.reportPrivacyState(getApplicationContext(),
                        CommonUtils.getPrivacyTermsId(getApplicationContext(), "privacy_terms_version_12500"), 12500, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to take effect; in night
        // mode the activity keeps its declared theme.
        if (!ReflectUtils.isNightMode(getApplicationContext())) {
            setTheme(R.style.DayNightTheme_VToolbar_Transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_content);
        context = getApplicationContext();
        // ThemeState.isNightMode is static, so this value is shared beyond this activity.
        if (ReflectUtils.isNightMode(context)) {
            ThemeState.isNightMode = true;
        } else {
            ThemeState.isNightMode = false;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
