package gles;

import android.opengl.GLSurfaceView;

/** GL surface set-up shared by the render views. */
public abstract class GlUtils {

    /** An RGBA 8888 surface with a 16-bit depth buffer and no stencil. */
    public static void configure(GLSurfaceView view) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
}
