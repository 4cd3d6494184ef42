/*
 * Shows the camera preview and holds the CameraProxy that feeds it: once the listener is set on
 * this view, a ready surface is handed to the proxy and the camera is opened at the surface size,
 * and size changes rerun the proxy's transform. setPreviewSize stores the preview's ratio, and
 * onMeasure shrinks one side to keep it.
 */
package com.vivo.compass.truenorth.camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import app.camera.CameraProxy;

/**
 * The camera preview: owns the CameraProxy that draws into it, opens the camera once its surface
 * is ready, and keeps the preview's aspect ratio.
 */
public class CameraTextureView extends TextureView {

    private final CameraProxy cameraProxy;
    private int ratioWidth;
    private int ratioHeight;

    public final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            cameraProxy.setSurfaceTexture(surface);
            cameraProxy.openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            cameraProxy.configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or construction throws ClassCastException.
        cameraProxy = new CameraProxy((Activity) context, this);
    }

    public CameraProxy getCameraProxy() {
        return cameraProxy;
    }

    public void setPreviewSize(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        // post queues requestLayout on the view's UI thread, so the new ratio takes effect on the
        // next layout pass.
        post(this::requestLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Fits the ratio inside the given size. With 1080x1920 and ratio 3:4, 1920*3/4 = 1440
            // exceeds 1080, so the result is 1080x1440. With 1080x500 and 16:9, 888 does not
            // exceed 1080, giving 888x500. Integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }
}
