package com.vivo.compass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.AppIconHelper;
import com.torviria.core.utils.NightModeHelper;
import com.torviria.widget.about.VAboutView;
import com.vivo.compass.R;
import com.vivo.compass.base.BaseActivity;
import com.vivo.compass.fragment.CompassAboutFragment;

import java.util.Locale;

import vivo.util.VLog;

import app.compass.support.AppInfoUtils;
import app.compass.support.DeviceUtils;
import app.compass.support.DisplayUtils;

public class AboutActivity extends BaseActivity {

    /**
     * Overseas, the text is the license string alone, so the license span covers all of it: a
     * 10-character license text gives span 0 to 10. Otherwise the formatted resource embeds both
     * strings, and each span starts at the first occurrence of its text. The license lookup
     * assumes the text is present, while the privacy lookup checks for -1 and skips its span.
     */
    private CharSequence buildAgreementText() {
        String privacyText = this.getString(2131820874);
        String licenseText = this.getString(2131820822);
        String fullText;
        if (DeviceUtils.isOverseas()) {
            fullText = licenseText;
        } else {
            fullText = this.getString(2131820863, privacyText, licenseText);
        }

        int licenseStartIndex = fullText.indexOf(licenseText);
        int licenseEndIndex = licenseStartIndex + licenseText.length();
        SpannableString spannable = new SpannableString(fullText);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any exception, such as having no activity to handle the view intent, is logged
                // instead of crashing the screen.
                try {
                    startActivity(buildLicenseIntent());
                } catch (Exception e) {
                    VLog.e("CompassAbout", "Exception e: " + e.getMessage());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling and the next line removes only the
                // underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, licenseStartIndex, licenseEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!DeviceUtils.isOverseas()) {
            int privacyStartIndex = fullText.indexOf(privacyText);
            if (privacyStartIndex != -1) {
                int privacyEndIndex = privacyStartIndex + privacyText.length();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        DisplayUtils.openPrivacyPolicy(AboutActivity.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Overseas, the brand check picks the domain, type and package name in the query. Otherwise
     * the query uses a fixed package name and the inner type. Both take the language of the
     * default locale. FLAG_ACTIVITY_NEW_TASK is set on the intent. It is pinned to a specific
     * browser package only when that package is installed; otherwise any handler may open it.
     */
    private Intent buildLicenseIntent() {
        Intent intent = new Intent();
        Uri uri;

        if (DeviceUtils.isOverseas()) {
            String jumpDomain = DeviceUtils.isBrand("JOVI") ? "altbrand" : "vendor";
            String type = DeviceUtils.isBrand("JOVI") ? "compliance" : "export";

            uri = Uri.parse(String.format(
                    "https://ospo.%s.example/outer/license/detail?name=%s&version=6.6.0.2&platform=phone&type=%s&language=%s",
                    jumpDomain,
                    DeviceUtils.isBrand("JOVI") ? "com.jovi.compass" : "com.vivo.compass",
                    type,
                    Locale.getDefault().getLanguage()));
        } else {
            uri = Uri.parse(String.format(
                    "https://ospo.vendor.example/outer/license/detail?name=com.vivo.compass&version=15.5.0.2&platform=phone&type=inner&language=%s",
                    Locale.getDefault().getLanguage()));
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (AppInfoUtils.isAppInstalled(this, "com.vivo.browser")) {
            intent.setPackage("com.vivo.browser");
        }

        return intent;
    }

    private void setupViews() {
        VAboutView aboutView = findViewById(R.id.about_view);

        NightModeHelper.setNightMode(aboutView, 0);

        aboutView.setTitleBarText(this.getString(2131820640));
        aboutView.setNavigationOnClickListener(view -> this.onNavigationClick(view));

        Bitmap appIcon = AppIconHelper.createAppIconBitmap(this, null, true, true, null);
        if (appIcon == null) {
            // Used only when no icon bitmap could be built; useSecondaryIcon picks which drawable
            // resource to load.
            int iconResId = DeviceUtils.useSecondaryIcon() ? 2131230872 : 2131230856;
            aboutView.setAppIcon(ContextCompat.getDrawable(this, iconResId));
        } else {
            aboutView.setAppIcon(new BitmapDrawable(this.getResources(), appIcon));
        }

        // The name comes from the application label rather than a string resource.
        aboutView.setAppName(getApplicationInfo().loadLabel(getPackageManager()).toString());
        // The version name fills the placeholder of a string resource template.
        aboutView.setAppVersion(String.format(this.getString(2131820573), AppInfoUtils.getVersionName()));
        aboutView.setAgreementPolicy(buildAgreementText());

        // The registration line is shown only outside overseas builds.
        if (!DeviceUtils.isOverseas()) {
            aboutView.setIcp(String.format(this.getString(2131820688), this.getString(2131820687)));
        }

        aboutView.setFollowSystemColor(true);
        aboutView.setPrivacyDefaultTextColor(getColor(2131099793));

        if (!DeviceUtils.isBrand("JOVI")) {
            aboutView.setCopyRight(this.getString(2131820656));
        }

        CompassAboutFragment aboutFragment = new CompassAboutFragment();
        // replace swaps any fragment already in the container, such as one restored after
        // recreation. Because the transaction stays off the back stack, Back closes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.about_preference_container, aboutFragment)
                .disallowAddToBackStack().commit();

        aboutView.setPreferenceVisible(true);
    }

    private void onNavigationClick(View view) {
        // The toolbar navigation button simply closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setupViews, which looks up about_view in this layout.
        setContentView(2131492892);
        setupViews();
    }
}
