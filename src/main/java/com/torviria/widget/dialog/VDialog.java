/*
 * Builds its whole layout in the constructor: a vertical root holding four TextViews, a hidden
 * custom panel, and a button row with the negative button before the positive one. Every text
 * view, the panel and both buttons start as GONE, and each appears only once a setter gives it
 * content, so the dialog shows just what was set. The package-private setters are used by
 * VDialogBuilder in the same package.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * The library's dialog: title, optional sub title, message, description and custom view, then a
 * row of negative and positive buttons. A button click calls its listener and then dismisses.
 * Built by {@link VDialogBuilder}.
 */
public class VDialog extends Dialog {
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView messageView;
    private final TextView descriptionView;
    private final LinearLayout customPanel;
    private final VButton positiveButton;
    private final VButton negativeButton;

    public VDialog(Context context, int theme) {
        // A theme of zero or less becomes 0, which lets Dialog fall back to the context's default
        // dialog theme.
        super(context, theme > 0 ? theme : 0);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(24 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is halved because the button row adds the other half above itself: at
        // 24dp that is 12dp plus 12dp.
        root.setPadding(padding, padding, padding, padding / 2);
        // The call order here sets the on-screen order: title, sub title, message, then
        // description.
        titleView = addText(root, 18, Typeface.BOLD);
        subTitleView = addText(root, 16, Typeface.BOLD);
        messageView = addText(root, 15, Typeface.NORMAL);
        descriptionView = addText(root, 14, Typeface.NORMAL);
        customPanel = new LinearLayout(context);
        customPanel.setOrientation(LinearLayout.VERTICAL);
        customPanel.setVisibility(View.GONE);
        root.addView(customPanel);
        LinearLayout buttonPanel = new LinearLayout(context);
        buttonPanel.setPadding(0, padding / 2, 0, 0);
        negativeButton = addButton(buttonPanel, DialogInterface.BUTTON_NEGATIVE);
        positiveButton = addButton(buttonPanel, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttonPanel);
        setContentView(root);
    }

    private TextView addText(LinearLayout root, int sizeSp, int style) {
        TextView view = new TextView(getContext());
        // The one-argument setTextSize uses sp, so 18 means 18sp.
        view.setTextSize(sizeSp);
        // A null typeface keeps the default font family and applies only the style.
        view.setTypeface(null, style);
        view.setPadding(0, 0, 0, Math.round(8 * getContext().getResources().getDisplayMetrics().density));
        view.setVisibility(View.GONE);
        root.addView(view);
        return view;
    }

    private VButton addButton(LinearLayout panel, int which) {
        VButton button = new VButton(getContext());
        button.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row equally between the buttons; a GONE button gives
        // up its share to the other one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int margin = Math.round(4 * getContext().getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        panel.addView(button, params);
        return button;
    }

    /**
     * Null or empty text hides the view, so clearing a field also collapses its space.
     */
    static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    void setTitleText(CharSequence title) {
        setText(titleView, title);
    }

    void setSubTitle(CharSequence subTitle) {
        setText(subTitleView, subTitle);
    }

    void setDescription(CharSequence description) {
        setText(descriptionView, description);
    }

    void setCustomView(View view) {
        // Only one custom view is kept, and a new one replaces the old. Once shown, the panel
        // stays visible.
        customPanel.removeAllViews();
        customPanel.addView(view);
        customPanel.setVisibility(View.VISIBLE);
    }

    void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        VButton button = getButton(which);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before dismiss, so the dialog is still showing when it is called; a
        // null listener only dismisses.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
    }

    /** Sets the message line. */
    public void setMessage(String message) {
        setText(messageView, message);
    }

    /** Library style on: a rounded card in the theme's background color for the window. */
    public void setLibraryStyle(boolean libraryStyle) {
        if (libraryStyle && getWindow() != null) {
            GradientDrawable card = new GradientDrawable();
            TypedValue value = new TypedValue();
            // The background is accepted only when colorBackground resolves to a colour integer;
            // otherwise the card is white.
            boolean themed = getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            card.setColor(themed ? value.data : Color.WHITE);
            card.setCornerRadius(16 * getContext().getResources().getDisplayMetrics().density);
            getWindow().setBackgroundDrawable(card);
        }
    }

    /** The button for DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public VButton getButton(int which) {
        // Any value other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, returns the negative
        // button.
        return which == DialogInterface.BUTTON_POSITIVE ? positiveButton : negativeButton;
    }
}
