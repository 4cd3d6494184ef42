package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The concrete consent page; all behaviour lives in VBasePrivacyComplianceView.
 */
public class VPrivacyComplianceView extends VBasePrivacyComplianceView {
    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrivacyComplianceListener(PrivacyComplianceListener listener) {
        setViewCallback(listener);
    }

    /** For a host that forwards its window focus change: runs the page's focus handling. */
    public void handleWindowFocusChanged() {
        onWindowFocusChanged(hasWindowFocus());
    }
}
