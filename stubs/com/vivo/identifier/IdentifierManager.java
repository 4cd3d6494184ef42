package com.vivo.identifier;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the phone OS's identifier service. The app-scoped id (VAID) is the platform's
 * per-app, per-user ANDROID_ID, which is what stock Android offers for the same purpose.
 */
public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static String getVAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
