package util;

import callback.SpanClickCallback;

/**
 * How one marked part of a text is shown: its color, bold or underlined, and, with a callback,
 * clickable. Used by CommonUtils.setSpanText.
 */
public class SpanStyle {
    public final int colorId;
    public final SpanClickCallback callback;
    public final boolean bold;
    public final boolean underline;

    public SpanStyle(int colorId, boolean bold, boolean underline) {
        this(colorId, null, bold, underline);
    }

    public SpanStyle(int colorId, SpanClickCallback callback, boolean bold, boolean underline) {
        this.colorId = colorId;
        this.callback = callback;
        this.bold = bold;
        this.underline = underline;
    }
}
