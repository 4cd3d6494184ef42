package shader;

import android.graphics.RuntimeShader;

/**
 * Set uniforms.
 */
public abstract class RuntimeShaderUniforms {
    /**
     * Update the value of float uniform
     */
    public static void setFloatUniform(RuntimeShader runtimeShader, String uniformName, float value1, float value2) {
        // Sets a two-component float uniform. The name must be declared in the shader source.
        runtimeShader.setFloatUniform(uniformName, value1, value2);
    }
}
