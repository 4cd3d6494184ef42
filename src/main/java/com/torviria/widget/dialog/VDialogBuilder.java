package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builder of the library's dialog {@link VDialog}. The style argument selects a theme resource when
 * it is one; the library's negative style codes (-1, -2) use the default dialog theme.
 */
public class VDialogBuilder {
    private final VDialog dialog;

    public VDialogBuilder(Context context, int style) {
        dialog = new VDialog(context, style);
    }

    /** Title text. */
    public VDialogBuilder setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    /** Title from a string resource. */
    public VDialogBuilder setTitle(int titleId) {
        dialog.setTitleText(dialog.getContext().getString(titleId));
        return this;
    }

    /** Sub title from a string resource, shown under the title. */
    public VDialogBuilder setSubTitle(int subTitleId) {
        dialog.setSubTitle(dialog.getContext().getString(subTitleId));
        return this;
    }

    /** Description text, shown under the message. */
    public VDialogBuilder setDescription(String description) {
        dialog.setDescription(description);
        return this;
    }

    /** Custom content view. */
    public VDialogBuilder setView(View view) {
        dialog.setCustomView(view);
        return this;
    }

    /** Message text. */
    public VDialogBuilder setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    /** Positive button. */
    public VDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
        return this;
    }

    /** Negative button. */
    public VDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
        return this;
    }

    /** The dialog, not yet shown. */
    public VDialog create() {
        return dialog;
    }
}
