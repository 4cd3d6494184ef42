/*
 * Global material settings held in a static slot that stays null until setInstance is called. A
 * new config starts with three white colour params of zero size and opacity, threshold 0.04,
 * offset 0, intensity 1 and mode 0.
 */
package app.shader;

import java.util.List;

public class ShaderConfig {
    public ColorParam[] colorParams = new ColorParam[]{
            new ColorParam(0, new int[]{255, 255, 255}, 0),
            new ColorParam(0, new int[]{255, 255, 255}, 0),
            new ColorParam(0, new int[]{255, 255, 255}, 0),
    };

    public float threshold = 0.04f;
    // Fab button blur radius as a share of the button's width, set by FabButtonAnimator.
    public float blurRadius;

    public float offset = 0.0f;
    public float intensity = 1.0f;
    public int mode = 0;
    public List customParams;

    private static ShaderConfig instance;

    public ShaderConfig() {}

    public static ShaderConfig getInstance() {
        return instance;
    }

    public static void setInstance(ShaderConfig config) {
        instance = config;
    }
}
