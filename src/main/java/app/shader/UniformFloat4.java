/*
 * Sets a named four-float uniform on a RuntimeShader in one call.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class UniformFloat4 {
    public static void setFloat4Uniform(RuntimeShader shader, String name, float val0, float val1, float val2,
                                        float val3) {
        shader.setFloatUniform(name, val0, val1, val2, val3);
    }
}
