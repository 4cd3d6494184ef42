package shader;

import android.graphics.RuntimeShader;

/**
 * Allows a cast to RuntimeShader.
 */
public abstract class RuntimeShaderCasts {
    public static RuntimeShader cast(Object shader) {
    // Throws ClassCastException for other shader types. Null passes through unchanged.
    return (RuntimeShader) shader;
    }
}
