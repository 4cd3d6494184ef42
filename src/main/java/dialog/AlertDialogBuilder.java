/*
 * Forwards the stock builder calls to VDialogBuilder and returns this for chaining, so callers
 * written against AlertDialog.Builder keep working.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;

/**
 * Builder with the stock AlertDialog.Builder names over the library's dialog.
 */
public class AlertDialogBuilder {
    private final VDialogBuilder builder;

    public AlertDialogBuilder(Activity activity, int style) {
        builder = new VDialogBuilder(activity, style);
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public Dialog create() {
        VDialog dialog = builder.create();
        // Dialog.create() builds the dialog's views right away, so they can be reached before the
        // first show.
        dialog.create();
        return dialog;
    }
}
