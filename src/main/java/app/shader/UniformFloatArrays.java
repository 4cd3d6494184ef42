/*
 * Sets a named float uniform from an array of values.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class UniformFloatArrays {
    public static void setFloatArrayUniform(RuntimeShader shader, String name, float[] val) {
        shader.setFloatUniform(name, val);
    }
}
