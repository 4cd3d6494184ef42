package app.shader;

/**
 * Shaders here are the platform's own RuntimeShader (API 33 and later), which needs nothing set
 * up before the first one is built.
 */
public abstract class ShaderInitializer {

    public static void init() {
    }

    public static void initialize() {
        init();
    }
}
