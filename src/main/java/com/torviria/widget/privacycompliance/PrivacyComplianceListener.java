package com.torviria.widget.privacycompliance;

/**
 * The consent page's listener under its older names: agree, disagree and checkbox state. It is a
 * {@link PrivacyComplianceCallback}, so the page calls it like any other callback.
 */
public interface PrivacyComplianceListener extends PrivacyComplianceCallback {
    void onAgree();

    void onStateChanged(String text, boolean checked);

    void onDisagree();

    @Override
    default void onPositiveClick() {
        onAgree();
    }

    @Override
    default void onCheckboxClick(String text, boolean checked) {
        onStateChanged(text, checked);
    }

    @Override
    default void onNegativeClick() {
        onDisagree();
    }
}
