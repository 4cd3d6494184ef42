package com.torviria.widget.button.fab;

import android.graphics.RenderEffect;
import android.view.View;

import app.shader.BlurFilterShader;
import app.shader.ShaderConfig;

/**
 * Puts the blur filter shader on a fab button (runtime shaders need API 33): its five custom
 * colours are ShaderConfig's customParams, its blur radius is ShaderConfig's blurRadius times the
 * button's width.
 */
public class AbsFabButtonHelper {
    private final View view;
    private final BlurFilterShader blurFilterShader;

    AbsFabButtonHelper(View view) {
        this.view = view;
        blurFilterShader = new BlurFilterShader(view.getContext());
    }

    void applyShaderConfig() {
        ShaderConfig config = ShaderConfig.getInstance();
        blurFilterShader.setCustomParams(config.customParams);
        blurFilterShader.setBlurSize(config.blurRadius * view.getWidth(), view.getWidth(), view.getHeight());
        view.setRenderEffect(RenderEffect.createRuntimeShaderEffect(blurFilterShader.getShader(), "uContent"));
    }
}
