package shader;

import android.graphics.RuntimeShader;

/**
 * Checks involving RuntimeShader.
 */
public abstract class RuntimeShaderChecks {
    /**
     * Returns true if the provided object is a RuntimeShader.
     */
    public static boolean isRuntimeShader(Object shader) {
	// Returns false for null.
	return shader instanceof RuntimeShader;
    }
}
