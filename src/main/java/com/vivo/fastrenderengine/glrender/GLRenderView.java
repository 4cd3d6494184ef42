/*
 * Sets up an OpenGL ES 3.0 surface that is its own renderer and draws only on request; the three
 * renderer callbacks and setRender have empty bodies.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import render.GLRenderCallback;

import gles.GlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Whether to use a debug context.
     */

    private boolean useDebugContext = false;

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (useDebugContext) {
            GlUtils.configure(this);
        } else {
            GlUtils.configure(this);
        }
        //use opengles 3.0
        setEGLContextClientVersion(3);

        setRenderer(this);
        // Frames are drawn only after requestRender or a surface change, not in a loop.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // With false, the EGL context may be released while the view is paused.
        setPreserveEGLContextOnPause(false);
    }

    public void setRender(GLRenderCallback render) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
