package vivo.util;

import android.util.Log;

/** Stand-in for the phone OS's log class: it writes through android.util.Log. */
public final class VLog {

    private VLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
