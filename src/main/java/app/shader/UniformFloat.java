/*
 * Sets one named float uniform on a RuntimeShader.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class UniformFloat {
    public static void setFloatUniform(RuntimeShader shader, String name, float val) {
        shader.setFloatUniform(name, val);
    }
}
