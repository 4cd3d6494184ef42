package popup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble of a given width beside an anchor view. The arrow gravity names the bubble's
 * side that points at the anchor: BOTTOM puts the bubble above the anchor, END aligns its end
 * with the anchor's end. With auto-dismiss on, it closes by itself after a few seconds.
 */
public class GpsHintPopup {
    private static final long AUTO_DISMISS_MS = 3000;

    private final PopupWindow popupWindow;
    private final TextView contentView;
    private final int width;
    private int arrowGravity = Gravity.TOP | Gravity.START;
    private final Runnable dismissRunnable = this::dismiss;
    private boolean autoDismiss;

    public GpsHintPopup(Context context, int width) {
        this.width = width;
        float density = context.getResources().getDisplayMetrics().density;
        contentView = new TextView(context);
        int padding = Math.round(12 * density);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextColor(0xFFFFFFFF);
        contentView.setTextSize(13);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6333333);
        bubble.setCornerRadius(8 * density);
        contentView.setBackground(bubble);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void showAtAnchor(View anchor, int xOffset, int yOffset) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = xOffset;
        int layoutDirection = anchor.getLayoutDirection();
        if ((Gravity.getAbsoluteGravity(arrowGravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x += anchor.getWidth() - width;
        }
        // showAsDropDown already aligns the right edges in right-to-left layouts.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            x -= anchor.getWidth() - width;
        }
        int y = yOffset;
        if ((arrowGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y -= anchor.getHeight() + contentView.getMeasuredHeight();
        }
        popupWindow.showAsDropDown(anchor, x, y);
        if (autoDismiss) {
            anchor.removeCallbacks(dismissRunnable);
            anchor.postDelayed(dismissRunnable, AUTO_DISMISS_MS);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
