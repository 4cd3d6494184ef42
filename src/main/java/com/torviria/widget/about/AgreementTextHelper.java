package com.torviria.widget.about;

import android.content.Context;

/**
 * Keeps the About page's agreement text so that VAboutView can set it again, with fresh spans,
 * after a configuration change. The phone OS's privacy-update notice service is not part of this
 * build, so no update is ever reported.
 */
public final class AgreementTextHelper {

    private static AgreementTextHelper instance;

    public static synchronized AgreementTextHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AgreementTextHelper();
        }
        return instance;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean hasPrivacyUpdate(Context context) {
        return false;
    }

    public CharSequence getAgreementText(VAboutView view) {
        return view.getAgreementPolicyView().getText();
    }

    public synchronized void release() {
        if (instance == this) {
            instance = null;
        }
    }
}
