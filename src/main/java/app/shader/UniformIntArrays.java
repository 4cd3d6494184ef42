/*
 * Sets a named int uniform from an array of values.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class UniformIntArrays {
    public static void setIntArrayUniform(RuntimeShader shader, String name, int[] val) {
        shader.setIntUniform(name, val);
    }
}
