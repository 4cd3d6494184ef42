/*
 * Compiles AGSL text into a RuntimeShader, whose constructor throws if compiling fails.
 */
package app.shader;

import android.graphics.RuntimeShader;

public abstract class ShaderFactory {
    public static RuntimeShader createShader(String source) {
        return new RuntimeShader(source);
    }
}
