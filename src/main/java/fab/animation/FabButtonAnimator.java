/*
 * Drives a floating button's press and release feedback: show() shrinks it to the pressed scale
 * while fading a shader color from white to black and tightening the blur values, and hide() runs
 * the reverse back to scale 1. Each public call lazily builds its own ValueAnimator, loads it with
 * named float properties and starts it; every frame reads those names back, scales the view about
 * its centre, writes the color and blur radius into the shared ShaderConfig singleton, and hands
 * the other blur values to the button. Starting one animation cancels the other and begins from
 * its current scale, so reversing mid-way does not jump.
 */
package fab.animation;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.widget.button.fab.VFabButton;

import java.util.Arrays;
import java.util.List;

import app.shader.ColorParam;
import app.shader.ShaderConfig;

/**
 * FAB（悬浮按钮）按下/抬起时的缩放、颜色和模糊动画控制器
 *
 * 动画初始状态为 scaleX = 1, scaleY = 1
 */
public class FabButtonAnimator {

    // 按下时的缩放比例
    private float pressedScaleX;
    /**
     * Both axes shrink to 0.9 when pressed, so a 200-pixel-wide button appears about 180 pixels
     * wide; hide() returns them to 1.0.
     */
    private float pressedScaleY;

    // 显示动画和隐藏动画的插值器
    private final Interpolator showInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
    /**
     * Both animators use identical cubic Bézier control points, so press and release ease the same
     * way despite their different durations.
     */
    private final Interpolator hideInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);

    /**
     * 显示动画
     */
    private ValueAnimator showAnimator;

    /**
     * 隐藏动画
     */
    private ValueAnimator hideAnimator;

    // 颜色过渡计算器，用于在动画过程中动态计算颜色值
    private ArgbEvaluator argbEvaluator;

    {
        // The instance initializer runs before any constructor body, so these defaults are set
        // before show() or hide() can read them.
        pressedScaleX = 0.9F;
        pressedScaleY = 0.9F;
        argbEvaluator = new ArgbEvaluator();
    }


    /**
     * 处理显示动画的每一帧
     * @param view      动画作用的视图
     * @param animation  动画值
     *
     * 以视图中心为轴缩放，再更新颜色、模糊参数
     */
    private void applyShowFrame(VFabButton view, ValueAnimator animation){
        // 以视图中心为缩放中心
        view.setPivotX((float)(view.getWidth() >> 1));
        // The shift halves and truncates, so a width of 101 puts the pivot at 50; setting it every
        // frame keeps scaling about the current centre even if the size changes mid-animation.
        view.setPivotY((float)(view.getHeight() >> 1));

        // 缩放至按下时的比例
        float scaleX = (Float)animation.getAnimatedValue("scaleX");
        // These names must match the PropertyValuesHolder names set in show(); an unknown name
        // yields null from getAnimatedValue, and unboxing it would throw.
        float scaleY = (Float)animation.getAnimatedValue("scaleY");

        // 直接控制view的缩放
        view.setScaleX(scaleX);
        // Scale is applied before the color and blur steps, so applyBlurLimit receives the same
        // scaleX the view now has.
        view.setScaleY(scaleY);

        // 色彩渐变
        applyColorAndAlpha(view, animation, true);

        // 模糊变化
        applyBlurLimit(view, animation, scaleX);

        // 触发重绘
        view.invalidate();

    }


    /**
     * 处理隐藏动画的每一帧
     * @param view       动画作用的视图
     * @param animation  动画值
     *
     * 以视图中心为轴缩放，再更新颜色、模糊参数
     */
    private void applyHideFrame(VFabButton view, ValueAnimator animation){
        // 直接设置为view的中心
        view.setPivotX((float)(view.getWidth() >> 1));
        // Same frame logic as applyShowFrame except that the color runs black to white, and the
        // names read here must match those set in hide().
        view.setPivotY((float)(view.getHeight() >> 1));

        // 获取缩放比例
        float scaleX = (Float)animation.getAnimatedValue("scaleX");
        float scaleY = (Float)animation.getAnimatedValue("scaleY");
        // 直接控制view的缩放
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);


        // 色彩渐变
        applyColorAndAlpha(view, animation, false);

        // 模糊变化
        applyBlurLimit(view, animation, scaleX);


        // 触发重绘
        view.invalidate();


    }

    /**
     * 应用颜色和模糊的渐变，没有 AbsFabButtonHelper 时不处理
     *
     * @param view                fab按钮
     * @param animation             动画引擎
     * @param fabChangesToWhite     为 true 时由白色过渡到黑色，否则由黑色过渡到白色
     */
    private void applyColorAndAlpha(VFabButton view, ValueAnimator animation, boolean fabChangesToWhite){

        // Without a helper the color and blur-radius step is skipped, but applyBlurLimit still
        // runs for that frame.
        if(!(view.getAbsFabButtonHelper() != null))
            return;

        // ShaderConfig 中的颜色和模糊参数
        List<ColorParam> list = ShaderConfig.getInstance().customParams;
        float alphaAnimator = (Float)animation.getAnimatedValue("alphaAnimator");;
        float blurAnimator = (Float)animation.getAnimatedValue("blurAnimator");;
        // This offset runs 0 to 1 in both show() and hide(), so the fade direction is chosen by
        // the flag below rather than by the offset range.
        float mArgbEvaluatorOffset = (Float)animation.getAnimatedValue("mArgbEvaluatorOffset");

        int colorAnimator;

        // With the flag true the evaluator returns pure white at offset 0 and pure black at 1;
        // with it false the ends swap. Both ends are fully opaque, so only the RGB channels
        // change.
        if(fabChangesToWhite){
            // 从白色过渡到黑色
            ArgbEvaluator evaluator = argbEvaluator;
            int black = 0xff000000;
            int white = 0xffffffff;
            colorAnimator = (Integer)evaluator.evaluate(mArgbEvaluatorOffset, white, black);

        }else{
            // 从黑色过渡到白色
            ArgbEvaluator evaluator = argbEvaluator;
            int white = 0xffffffff;
            int black = 0xff000000;
            colorAnimator =  (Integer)evaluator.evaluate(mArgbEvaluatorOffset, black, white);

        }

        //调试信息，输出当前动画的颜色值。
        if (TorviRiaLog.debugEnabled) {
            // The log strings are built only when debugging is enabled, so normal frames do no
            // string building.
            TorviRiaLog.debug(
                    "VFabAnimUtils",
                    (new StringBuilder())
                            .append("colorAnimator:").append(Integer.toHexString(colorAnimator))
                            .toString()
            );

            TorviRiaLog.debug(
                    "VFabAnimUtils",
                    (new StringBuilder())
                            .append("int[]:")
                            .append(Arrays.toString(splitRgb(colorAnimator)))
                            .append("---")
                            .append("blurAnimator")
                            .append(blurAnimator)
                            .append("----")
                            .append("mArgbEvaluatorOffset")
                            .append(mArgbEvaluatorOffset)
                            .append("----")
                            .append("alphaAnimator")
                            .append(alphaAnimator)
                            .toString()
            );
        }

        // 设置颜色的 RGB 分量和模糊
        list.get(4).setRgb(splitRgb(colorAnimator));
        // The color was just written into the fifth customParams entry, which requires the list to
        // hold at least five items; the blur radius goes into the same singleton, so every reader
        // of ShaderConfig sees both values.
        ShaderConfig.getInstance().blurRadius = blurAnimator; // 应用模糊
        // Called only after both fields are written, so the view applies the color and blur radius
        // of the same frame.
        view.applyShaderConfig();
    }

    /**
     * 应用模糊效果的限制
     */
    private void applyBlurLimit(VFabButton view, ValueAnimator animation, float scaleX){
        // In show() mLimitX stays at 1 throughout while the other three move, for example mLimitY
        // from 8 to 5 and mRadiusBlur from 15 to 12.
        float mLimitX = (float) animation.getAnimatedValue("mLimitX");
        float mLimitY = (float) animation.getAnimatedValue("mLimitY");
        float mRadiusBlur = (float) animation.getAnimatedValue("mRadiusBlur");
        float mRadiusProportional = (float) animation.getAnimatedValue("mRadiusProportional");
        if (TorviRiaLog.debugEnabled)
            TorviRiaLog.debug(
                    "VFabAnimUtils",
                    (new StringBuilder())
                            .append("mLimitX:")
                            .append(mLimitX)
                            .append("---")
                            .append("mLimitY:")
                            .append(mLimitY)
                            .append("---")
                            .append("mRadiusBlur:")
                            .append(mRadiusBlur)
                            .append("---")
                            .append("mRadiusProportional:")
                            .append(mRadiusProportional)
                            .append("-----")
                            .append("scaleX:")
                            .append(scaleX)
                            .toString()
            );
        // The argument order is proportion, radius, limitX, limitY, scale, which differs from the
        // order the values are read above.
        view.updateBlurParams(mRadiusProportional, mRadiusBlur, mLimitX, mLimitY, scaleX);
    }

    /**
     * 播放showAnimator动画
     * @param view  fab按钮
     */
    public void show(VFabButton view){
        if(view == null)
            return;

        // 初始化动画
        if(showAnimator == null){
            // Built once, on the first call; the update listener captures the view passed then, so
            // later calls with a different view still drive the first one.
            showAnimator = new ValueAnimator();
            // 200 ms for the press, against 250 ms for the release in hide().
            showAnimator.setDuration(200L);
            showAnimator.setInterpolator(showInterpolator);

            // 设置更新监听，用于在动画过程中更新视图
            showAnimator.addUpdateListener(animation -> applyShowFrame(view, animation));
        }

        // 获取动画起始值（如果正在执行隐藏动画，则使用其当前值）
        float startScaleX = 1.0F;
        // The default start is the resting scale 1.0; if hide is mid-flight at, say, 0.95, the
        // press animates from 0.95 to 0.9 instead of snapping back to 1.0 first.
        float startScaleY = 1.0F;
        if (hideAnimator != null && hideAnimator.isRunning()) {
            startScaleX = (Float) hideAnimator.getAnimatedValue("scaleX");
            startScaleY = (Float) hideAnimator.getAnimatedValue("scaleY");
            // The cancel comes after both reads, so they see the running animation's current
            // frame.
            hideAnimator.cancel(); // 取消隐藏动画，避免冲突

        }

        // 设置PropertyValuesHolder并启动
        showAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", startScaleX, pressedScaleX),
                PropertyValuesHolder.ofFloat("scaleY", startScaleY, pressedScaleY),
                PropertyValuesHolder.ofFloat("alphaAnimator", 0.1F, 0.15F),
                PropertyValuesHolder.ofFloat("blurAnimator", 0.04F, 0.03F),
                PropertyValuesHolder.ofFloat("mLimitX", 1.0F, 1.0F),
                PropertyValuesHolder.ofFloat("mLimitY", 8F, 5F),
                PropertyValuesHolder.ofFloat("mRadiusBlur", 15F, 12F),
                PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7F, 0.82F),
                PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0F, 1.0F)
        );

        // setValues replaces every property holder on each call, so the start scale is recomputed
        // each time show() runs.
        showAnimator.start();
    }

    /**
     * 播放hideAnimator动画
     * @param view 按钮fab
     */
    public void hide(VFabButton view){
        // Built lazily like showAnimator, and its listener likewise captures the view from the
        // first call.
        if(hideAnimator == null){
            hideAnimator = new ValueAnimator();
            hideAnimator.setDuration(250L);
            hideAnimator.setInterpolator(hideInterpolator);
            hideAnimator.addUpdateListener(animation -> applyHideFrame(view, animation));
        }

        // 获取动画起始值（如果正在执行放大动画，则使用其当前值）
        float startScaleX = pressedScaleX;
        // The default start is the pressed scale 0.9, so a release is taken to follow a finished
        // press unless show() is still running.
        float startScaleY = pressedScaleY;
        if (showAnimator != null && showAnimator.isRunning()) {
            startScaleX = (Float) showAnimator.getAnimatedValue("scaleX");
            startScaleY = (Float) showAnimator.getAnimatedValue("scaleY");
            showAnimator.cancel(); // 取消放大动画，避免冲突
        }

        // 设置PropertyValuesHolder并启动
        hideAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1.0F),
                PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1.0F),
                PropertyValuesHolder.ofFloat("alphaAnimator", 0.15F, 0.1F),
                PropertyValuesHolder.ofFloat("blurAnimator", 0.03F, 0.04F),
                PropertyValuesHolder.ofFloat("mLimitX", 1.0F, 1.0F),
                PropertyValuesHolder.ofFloat("mLimitY", 5F, 8F),
                PropertyValuesHolder.ofFloat("mRadiusBlur", 12F, 15F),
                PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82F, 0.7F),
                PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0F, 1.0F)
        );

        // Every other property runs the reverse of show()'s range, while mArgbEvaluatorOffset
        // still goes 0 to 1 and the false flag in applyHideFrame reverses the color.
        hideAnimator.start();
    }




    /**
     * Extracts the RGB channels and drops alpha: 0xff336699 gives {51, 102, 153}. Masking after
     * each shift also clears the sign bits that the arithmetic shift copies in for opaque colors.
     */
    public int[] splitRgb(int color){
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        return (new int[] {
            red, green, blue
        });
    }



}
