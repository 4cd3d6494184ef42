/*
 * Draws a draggable scroll thumb for a host view and turns thumb drags into scrolling. The host
 * supplies live scroll metrics. layoutThumb rebuilds the thumb rectangle from those metrics, the
 * padding, the offsets and the over-scroll percent on every draw and every touch, so no thumb
 * position is stored between frames. The thumb exists only while both enabled and show are set.
 * Each setter invalidates the host so the next draw reflects it. A touch-down near the thumb
 * starts a drag, each move scrolls the host by the finger's travel times a scale, and up or cancel
 * ends the drag.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A draggable scroll bar thumb drawn over a scrolling view. The host tells it its vertical scroll
 * range, offset and extent; dragging the thumb scrolls the host in proportion.
 */
public class FastScroller {
    /** The host's vertical scroll metrics (View's computeVerticalScroll* values). */
    public interface ScrollMetrics {
        int range();

        int offset();

        int extent();
    }

    private final View host;
    private final ScrollMetrics metrics;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();
    private final RectF thumb = new RectF();
    private final float density;
    /**
     * The thumb needs both this and show to be true, so enabling alone does not make it visible.
     */
    private boolean enabled;
    private boolean show;
    private int offsetTop;
    private int offsetBottom;
    /**
     * Ranges from 0 to 1 and shortens the thumb by up to half while the content is over-scrolled.
     */
    private float overScrollPercent;
    private boolean dragging;
    /**
     * The drag start point and the scroll offset at that moment. Moves are measured from these, so
     * rounding in one move does not carry into the next.
     */
    private float dragStartY;
    private int dragStartOffset;

    public FastScroller(View host, ScrollMetrics metrics) {
        this.host = host;
        this.metrics = metrics;
        density = host.getResources().getDisplayMetrics().density;
    }

    public void setScrollBarPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        host.invalidate();
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        host.invalidate();
    }

    void setShow(boolean show) {
        this.show = show;
        host.invalidate();
    }

    void setOffset(int top, int bottom) {
        offsetTop = top;
        offsetBottom = bottom;
        host.invalidate();
    }

    void setOverScrollPercent(float percent) {
        // The sign is dropped, so over-scroll in either direction shrinks the thumb equally. For
        // example, -1.4 becomes 1 and halves the thumb.
        overScrollPercent = Math.min(1f, Math.abs(percent));
        host.invalidate();
    }

    private int trackTop() {
        return padding.top + offsetTop;
    }

    private int trackLength() {
        // This is zero or negative when the padding and offsets use up the host's height, and
        // layoutThumb then draws nothing.
        return host.getHeight() - trackTop() - padding.bottom - offsetBottom;
    }

    /** Places the thumb; false when there is nothing to scroll or the bar is off. */
    private boolean layoutThumb() {
        int range = metrics.range();
        int extent = metrics.extent();
        int track = trackLength();
        // The range <= extent check also keeps range - extent below from being zero.
        if (!enabled || !show || range <= extent || track <= 0) {
            return false;
        }
        // The thumb is proportional to the visible share, with a floor of 40dp. With density 2,
        // track 1000, extent 500 and range 5000, the proportional length is 100 px against a floor
        // of 80, giving 100; an over-scroll of 0.5 then makes it 75.
        float length = Math.max(40 * density, track * (float) extent / range) * (1f - overScrollPercent / 2);
        // The thumb slides across track minus its length. With the numbers above and an offset of
        // 2250, top = trackTop + 900 * 2250 / 4500 = trackTop + 450. An offset of range - extent
        // puts the thumb's bottom at the track's end.
        float top = trackTop() + (track - length) * metrics.offset() / (float) (range - extent);
        // The thumb is 4dp wide and sits 2dp in from the right padding.
        float right = host.getWidth() - padding.right - 2 * density;
        thumb.set(right - 4 * density, top, right, top + length);
        return true;
    }

    /** Draws the thumb on the host's canvas, whose origin is the host's scroll position. */
    public void draw(Canvas canvas) {
        if (!layoutThumb()) {
            return;
        }
        paint.setColor(dragging ? 0x99000000 : 0x4D000000);
        canvas.save();
        // The thumb's coordinates are in view space. Translating by the scroll cancels the
        // canvas's scroll offset, so the thumb stays fixed on screen while the content moves.
        canvas.translate(host.getScrollX(), host.getScrollY());
        canvas.drawRoundRect(thumb, 2 * density, 2 * density, paint);
        canvas.restore();
    }

    /** True while the event drags the thumb; the host then does not handle it. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area reaches 20dp left of the thumb and has no right limit, but
                // vertically the touch must fall within the thumb. Calling layoutThumb first makes
                // the rectangle current and rejects the touch when no thumb is shown.
                dragging = layoutThumb() && event.getX() >= thumb.left - 20 * density
                        && event.getY() >= thumb.top && event.getY() <= thumb.bottom;
                dragStartY = event.getY();
                dragStartOffset = metrics.offset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && layoutThumb()) {
                    // Maps thumb travel to content scroll as scrollable range over free track. For
                    // example, 4500 / (1000 - 100) = 5, so a 10 px finger move scrolls 50 px. The
                    // floor of 1 avoids dividing by zero when the thumb fills the track.
                    float scale = (metrics.range() - metrics.extent()) / Math.max(1f, trackLength() - thumb.height());
                    int target = dragStartOffset + Math.round((event.getY() - dragStartY) * scale);
                    // Scrolls by the difference from the current offset, so the host ends at the
                    // target offset even if it scrolled since the drag began.
                    host.scrollBy(0, target - metrics.offset());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    host.invalidate();
                    // Reports the up or cancel that ends a drag as handled, so the host does not
                    // also react to it.
                    return true;
                }
                break;
            default:
                break;
        }
        // On a down this reports whether a drag started, and for moves it stays true for as long
        // as the drag lasts.
        return dragging;
    }
}
