/*
 * Full-size view that fills its bounds with a runtime shader and blurs its whole output with a
 * RenderEffect. The shader is fed the view size, a result rectangle and ball positions and colors.
 * init loads the shader source from a raw resource, builds the paint and a FluidBallRenderer, and
 * prepares a one-second accelerating 0-to-1 animator. startAnimation runs the animator, and each
 * frame pushes the progress and freshly stepped ball state into the shader, then redraws.
 * Rectangle uniforms are written only once setCircleResultRect supplies a rectangle, and both that
 * call and size changes recompute them through updateShaderUniforms.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.shader.ShaderFactory;
import app.shader.ShaderInitializer;
import app.shader.UniformFloat;
import app.shader.UniformFloatArrays;

import fluidball.FluidBallRenderer;

import com.vivo.systemlighteffect.R;

import effectutil.EffectLog;
import effectutil.ResourceUtils;

import lightutil.BallState;

import shader.RuntimeShaderUniforms;

public class CircleSearchTransitionView extends View {
    private RuntimeShader shader;
    private Paint paint;

    private Path resultPath = new Path();
    private RectF resultRect;
    private int resultWidth;
    private int resultHeight;
    private FluidBallRenderer ballRenderer;
    private BallState ballState;
    private int viewWidth;
    private int viewHeight;
    /**
     * Passed to the ball renderer when it is created.
     */
    private int frameRate = 30;
    private ValueAnimator animator;
    private float ballSize;
    /**
     * Scale factor handed to the FluidBallRenderer constructor.
     */
    private final float scale = 2.0f;

    public CircleSearchTransitionView(Context context) {
        super(context);
        init(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds half up: 12 dp at density 2.625 gives 31.5 + 0.5 = 32.0, cast to 32 px.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    private void initBallRenderer() {
        ballRenderer = new FluidBallRenderer(mContext, null, scale);
        ballRenderer.setFrameRate(frameRate);
    }

    /**
     * Runs from every constructor. The shader must exist before updateShaderUniforms and
     * setShader, and here the size is still 0 and no rectangle is set, so only resolution (0, 0)
     * is written.
     */
    private void init(Context context) {
        ballState = new BallState();
        ballSize = dpToPx(48);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);

        ShaderInitializer.init();
        String shaderCode = ResourceUtils.readRawText(getContext(),R.raw.cicle_transition_light_gradient_effect);
        shader = ShaderFactory.createShader(shaderCode);

        updateShaderUniforms();
        paint.setShader(shader);
        initBallRenderer();

        // 初始化动画
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000); // 1秒动画时长
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            onAnimationUpdate(animation);
        });
        // Blurs the whole view output, shader fill included, by 12 dp on both axes with clamped
        // edges.
        RenderEffect blurEffect = RenderEffect.createBlurEffect(dpToPx(12), dpToPx(12), Shader.TileMode.CLAMP);
        setRenderEffect(blurEffect);

    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Progress runs from 0 to 1 over one second and speeds up toward the end.
        float progress = (float) animation.getAnimatedValue();
        if (shader == null) {
            return;
        }
        UniformFloat.setFloatUniform(shader, "progress", progress);
        updateBallUniforms();
        invalidate();
    }

    private void updateShaderUniforms() {
        // Resolution is always sent; everything else waits for a result rectangle.
        RuntimeShaderUniforms.setFloatUniform(shader, "resolution", viewWidth, viewHeight);
        if (resultRect != null) {
            // The outer quad grows the rectangle by 100 px on each side. For example, left 200 and
            // right 600 give outer x 100 and 700, borderWidth (400 + 200) * 0.3 = 180 and
            // rectBorderWidth 400 * 0.3 = 120.
            int offset  = 100;

            RuntimeShaderUniforms.setFloatUniform(shader, "rectTopLeft", resultRect.left - offset, resultRect.top - offset);
            RuntimeShaderUniforms.setFloatUniform(shader, "rectTopRight", resultRect.right+ offset, resultRect.top - offset);
            RuntimeShaderUniforms.setFloatUniform(shader, "rectBottomRight", resultRect.right + offset, resultRect.bottom + offset);
            RuntimeShaderUniforms.setFloatUniform(shader, "rectBottomLeft",resultRect.left - offset, resultRect.bottom + offset);


            RuntimeShaderUniforms.setFloatUniform(shader, "rect2TopLeft", resultRect.left, resultRect.top);
            RuntimeShaderUniforms.setFloatUniform(shader, "rect2TopRight", resultRect.right, resultRect.top);
            RuntimeShaderUniforms.setFloatUniform(shader, "rect2BottomRight", resultRect.right, resultRect.bottom);
            RuntimeShaderUniforms.setFloatUniform(shader, "rect2BottomLeft",resultRect.left, resultRect.bottom);

            float demoCornerRadius = dpToPx(12);
            float demoBorderWidth = (resultRect.right-resultRect.left+offset*2)* 0.3f;
            float demoRectBorderWidth = (resultRect.right-resultRect.left)*0.3f;
            UniformFloat.setFloatUniform(shader, "borderWidth", demoBorderWidth);
            UniformFloat.setFloatUniform(shader, "rectBorderWidth", demoRectBorderWidth);
            UniformFloat.setFloatUniform(shader, "cornerRadius", demoCornerRadius);
            // Ball arrays are sent here too, so the shader has them before the first animation
            // frame.
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallPos", ballState.getPositions());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallCenterColor", ballState.getCenterColors());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBallEdgeColor", ballState.getEdgeColors());
            UniformFloatArrays.setFloatArrayUniform(shader, "uBackColor", ballState.getBackColors());
        }
    }

    private void updateBallUniforms() {
        // Steps the ball state once per animation frame before its arrays are uploaded.
        ballState.update();
        UniformFloatArrays.setFloatArrayUniform(shader, "uBallPos", ballState.getPositions());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBallCenterColor", ballState.getCenterColors());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBallEdgeColor", ballState.getEdgeColors());
        UniformFloatArrays.setFloatArrayUniform(shader, "uBackColor", ballState.getBackColors());
    }

    public void startAnimation() {
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the ball renderer exists; after that, one rectangle over the
        // whole view carries the shader.
        if (ballRenderer == null) {
            return;
        }
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The ball renderer and the resolution uniform follow every size change.
        ballRenderer.setSize(w, h);
        updateShaderUniforms();
    }

    /**
     * recf must be non-null. The same object is kept, so changes the caller makes to it later show
     * up at the next uniform update.
     */
    public void setCircleResultRect(RectF recf) {
        EffectLog.debug("CircleSearchTransitionView", "setCircleResultRect recf:" + recf);
        resultRect = recf;
        resultPath.reset();
        resultPath.addRect(recf, Path.Direction.CW);
        resultWidth = (int)recf.width();
        resultHeight = (int)recf.height();
        updateShaderUniforms();
        invalidate();
    }
}
