/*
 * Click listener that stores an action code, a callback and an activity and forwards each click to
 * DialogUtil.handleClick. buildSettingsDialog uses it for its cancel button.
 */
package app.compass.support;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int    action;
    public final Activity activity;
    private final DialogUtil.Callback callback;

    public DialogActionListener(int action, DialogUtil.Callback callback, Activity activity) {
        this.action   = action;
        this.activity = activity;
        this.callback = callback;
    }

    @Override public final void onClick(DialogInterface d, int w) {
        DialogUtil.handleClick(action, callback, activity, d, w);
    }
}
