/*
 * Sets one named int uniform on a RuntimeShader.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class UniformInt {
    public static void setIntUniform(RuntimeShader shader, String name, int val) {
        shader.setIntUniform(name, val);
    }
}
