/*
 * Flashes a white 8 px outline over the preview's area while a capture runs: setCapturing(true)
 * redraws and schedules its own reset after CAPTURE_MS, and onDraw fits the stored preview size
 * into this view to place the rectangle.
 */
package com.vivo.compass.truenorth.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the preview: while a capture runs, a white frame around the preview area (the preview
 * size fitted into this view) for CAPTURE_MS.
 */
public class CaptureAnimationOverlay extends View {

    private static final long CAPTURE_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int previewWidth;
    private int previewHeight;
    private boolean capturing;

    public CaptureAnimationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
        invalidate();
        // Only the true case schedules the reset; the delayed false call redraws, and onDraw then
        // returns without drawing.
        if (capturing) {
            postDelayed(() -> setCapturing(false), CAPTURE_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!capturing || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        // Scales the preview to fit while keeping its ratio, then centres it: a 1080x2000 view and
        // a 1080x1440 preview give scale 1, left 0 and top 280, so the frame spans 280 to 1720
        // vertically.
        float scale = Math.min((float) getWidth() / previewWidth, (float) getHeight() / previewHeight);
        float left = (getWidth() - previewWidth * scale) / 2;
        float top = (getHeight() - previewHeight * scale) / 2;
        canvas.drawRect(left, top, getWidth() - left, getHeight() - top, paint);
    }
}
