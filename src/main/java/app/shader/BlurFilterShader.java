/*
 * Builds an AGSL RuntimeShader from a raw text resource and manages its uniforms. The constructor
 * runs ShaderInitializer, reads and compiles the source, then sets fixed starting uniforms. After
 * that, setCustomParams and setBlurSize push per-use values, and getShader hands out the same
 * shader. applyMaterial does not touch the shader: it reads the global ShaderConfig, which must be
 * set beforehand, and passes its values to a view by reflection.
 */
package app.shader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.view.View;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.widget.button.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BlurFilterShader {
    private final RuntimeShader shader;

    public BlurFilterShader(Context context) {
        ShaderInitializer.initialize();
        String agsl = getShaderSource(context);
        shader = ShaderFactory.createShader(agsl);
        // Runs after shader is assigned, since the setters write into it.
        initUniforms();
    }

    /**
     * Scales 0..255 channels to 0..1, so {255, 128, 0} becomes about {1.0, 0.502, 0.0}; only the
     * first three entries are read.
     */
    private static float[] toNormalizedRgb(int[] rgb) {
        return new float[]{rgb[0] / 255.0f, rgb[1] / 255.0f, rgb[2] / 255.0f};
    }

    private static String getShaderSource(Context context) {
        return readRawResource(context, R.raw.blur_filter_shader_radius);
    }

    private void initUniforms() {
        // Set once per instance; the other setters never change uType or uSaturation.
        UniformInt.setIntUniform(shader, "uType", 2);
        UniformFloat.setFloatUniform(shader, "uSaturation", 0f);
    }

    /**
     * Returns the whole resource as UTF-8 text; on any exception it prints the stack trace and
     * returns an empty string instead of throwing.
     */
    private static String readRawResource(Context mContext, int resId) {
        try {
            InputStream inputStream = mContext.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Throws if no global config was set. It sends threshold and offset first, then colour params
     * 0, 1 and 2 in turn, each as an opaque packed colour from its rgb followed by opacity and
     * size, and finally intensity and mode. The view's method must take exactly this argument
     * order, and colorParams needs at least three entries.
     */
    public void applyMaterial(View card) throws Exception {
        ShaderConfig instance = ShaderConfig.getInstance();
        if(instance == null) throw new Exception("Must initialize global config first!");
        ColorParam topLeftTopRightColorParam = instance.colorParams[0];
        ColorParam bottomRightColorParam = instance.colorParams[1];
        ColorParam bottomLeftColorParam = instance.colorParams[2];
        // Hands the global config to the view's material setter by reflection
        ReflectionUtils.invokeMethod(card, "setMaterialCustomized", new Object[]{
                instance.threshold,
                instance.offset,
                Color.rgb(topLeftTopRightColorParam.getRgb()[0], topLeftTopRightColorParam.getRgb()[1],
                        topLeftTopRightColorParam.getRgb()[2]),
                topLeftTopRightColorParam.getOpacity(),
                topLeftTopRightColorParam.getSize(),
                Color.rgb(bottomRightColorParam.getRgb()[0], bottomRightColorParam.getRgb()[1],
                        bottomRightColorParam.getRgb()[2]),
                bottomRightColorParam.getOpacity(),
                bottomRightColorParam.getSize(),
                Color.rgb(bottomLeftColorParam.getRgb()[0], bottomLeftColorParam.getRgb()[1],
                        bottomLeftColorParam.getRgb()[2]),
                bottomLeftColorParam.getOpacity(),
                bottomLeftColorParam.getSize(),
                instance.intensity,
                instance.mode
        });
    }

    public RuntimeShader getShader() {
        return shader;
    }

    /**
     * Expects exactly five ColorParam entries; any other count logs an error and leaves every
     * uniform unchanged. Entry i sends its normalized rgb to its own uniform, uCustomMask(i+1), so
     * entry 0 goes to uCustomMask1. Sizes and opacities are gathered into two five-slot arrays and
     * set once after the loop.
     */
    public void setCustomParams(List customParams) {
        int[] uCustomFusion = new int[5];
        float[] uCustomOpacity = new float[5];
        if(customParams.size() != 5) {
            TorviRiaLog.errorWithException("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        }
        for(int i = 0; i < customParams.size(); i++) {
            ColorParam ccp = (ColorParam) customParams.get(i);
            uCustomFusion[i] = ccp.getSize();
            uCustomOpacity[i] = ccp.getOpacity();
            float[] uRgb = toNormalizedRgb(ccp.getRgb());
            UniformFloatArrays.setFloatArrayUniform(shader, "uCustomMask" + (i + 1), uRgb);
        }
        UniformIntArrays.setIntArrayUniform(shader, "uCustomFusion", uCustomFusion);
        UniformFloatArrays.setFloatArrayUniform(shader, "uCustomOpacity", uCustomOpacity);
    }

    /**
     * One radius fills all four components, so setBlurSize(12, 300, 200) sets uRadius to (12, 12,
     * 12, 12).
     */
    public void setBlurSize(float blurSize, float w, float h) {
        UniformFloat4.setFloat4Uniform(shader, "uRadius", blurSize, blurSize, blurSize, blurSize);
        UniformFloat.setFloatUniform(shader, "uWidth", w);
        UniformFloat.setFloatUniform(shader, "uHeight", h);
    }
}
