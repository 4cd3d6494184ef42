/*
 * Builds a horizontal title bar in code: a fixed-size left button, a single-line bold title that
 * takes the remaining width, and a row for the right icons. Every button starts INVISIBLE, so it
 * keeps its slot and the title does not shift when the button appears. A right icon needs
 * initRightIconButton, then setIconViewDrawableRes, and the row itself needs showRightButton
 * before anything on the right is seen.
 */
package com.vivo.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.toolbar.R;

/**
 * Title bar of the older screens: a left button, a centred title and up to two right icon
 * buttons. The buttons stay hidden until shown.
 */
public class BbkTitleView extends LinearLayout {
    /** Left-button icon: the back arrow. */
    public static final int TITLE_BTN_BACK = 1;
    public static final int RIGHT_ICON_FIRST = 0;
    public static final int RIGHT_ICON_SEC = 1;

    private final ImageButton leftButton;
    private final TextView centerView;
    private final LinearLayout rightButtons;
    private final ImageButton[] rightIcons = new ImageButton[2];

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels, rounded; at density 3.0 this is 144 px, used as both the width and the
        // height of the left button and the height of the right row.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        leftButton = newButton(context);
        addView(leftButton, new LayoutParams(size, size));
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setTypeface(Typeface.DEFAULT_BOLD);
        centerView.setSingleLine();
        // Width 0 with weight 1 gives the title all the space left after the fixed-size button and
        // the row's wrapped width.
        addView(centerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButtons = new LinearLayout(context);
        rightButtons.setVisibility(INVISIBLE);
        addView(rightButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    private static ImageButton newButton(Context context) {
        ImageButton button = new ImageButton(context);
        // Drops the stock button background so only the icon shows.
        button.setBackground(null);
        button.setVisibility(INVISIBLE);
        return button;
    }

    public void setCenterText(CharSequence text) {
        centerView.setText(text);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonIcon(int icon) {
        // Only TITLE_BTN_BACK sets an image; any other value leaves the current icon unchanged.
        if (icon == TITLE_BTN_BACK) {
            leftButton.setImageResource(R.drawable.widgets_nav_back);
        }
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void showRightButton() {
        rightButtons.setVisibility(VISIBLE);
    }

    /** Puts the two right icon buttons in place, once. */
    public void initRightIconButton() {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < rightIcons.length; i++) {
            // The null check means repeated calls add nothing, so the row never holds more than
            // the two slots.
            if (rightIcons[i] == null) {
                rightIcons[i] = newButton(getContext());
                rightButtons.addView(rightIcons[i], new LayoutParams(size, size));
            }
        }
    }

    /** Shows the given right icon (RIGHT_ICON_FIRST or RIGHT_ICON_SEC) with the drawable. */
    public void setIconViewDrawableRes(int which, int resId) {
        // which must be 0 or 1, or the array access throws; before initRightIconButton the slot is
        // null and the call does nothing.
        ImageButton icon = rightIcons[which];
        if (icon != null) {
            icon.setImageResource(resId);
            icon.setVisibility(VISIBLE);
        }
    }
}
