package com.torviria.widget.privacycompliance;

/**
 * Receives the consent page's button and checkbox taps.
 */
public interface PrivacyComplianceCallback {
    void onPositiveClick();

    void onCheckboxClick(String text, boolean checked);

    void onNegativeClick();
}
