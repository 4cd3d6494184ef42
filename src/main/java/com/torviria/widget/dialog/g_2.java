package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builder of the library's dialog {@link VDialog}. The style argument selects a theme resource when
 * it is one; the library's negative style codes (-1, -2) use the default dialog theme.
 */
public class g_2 {
    private final VDialog dialog;

    public g_2(Context context, int style) {
        dialog = new VDialog(context, style);
    }

    /** Title text. */
    public g_2 r(String title) {
        dialog.setTitleText(title);
        return this;
    }

    /** Title from a string resource. */
    public g_2 J(int titleId) {
        dialog.setTitleText(dialog.getContext().getString(titleId));
        return this;
    }

    /** Sub title from a string resource, shown under the title. */
    public g_2 N(int subTitleId) {
        dialog.setSubTitle(dialog.getContext().getString(subTitleId));
        return this;
    }

    /** Description text, shown under the message. */
    public g_2 M(String description) {
        dialog.setDescription(description);
        return this;
    }

    /** Custom content view. */
    public g_2 s(View view) {
        dialog.setCustomView(view);
        return this;
    }

    /** Message text. */
    public g_2 l(String message) {
        dialog.setMessage(message);
        return this;
    }

    /** Positive button. */
    public g_2 G(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
        return this;
    }

    /** Negative button. */
    public g_2 n(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
        return this;
    }

    /** The dialog, not yet shown. */
    public VDialog c() {
        return dialog;
    }
}
