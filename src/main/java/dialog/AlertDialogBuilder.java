package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.g_2;

/**
 * Builder with the stock AlertDialog.Builder names over the library's dialog.
 */
public class AlertDialogBuilder {
    private final g_2 builder;

    public AlertDialogBuilder(Activity activity, int style) {
        builder = new g_2(activity, style);
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.l(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.G(textId, listener);
        return this;
    }

    public Dialog create() {
        VDialog dialog = builder.c();
        dialog.create();
        return dialog;
    }
}
