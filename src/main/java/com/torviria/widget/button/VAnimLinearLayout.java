/*
 * Gives a LinearLayout press feedback: every touch event passes through handleTouch before normal
 * dispatch, ACTION_DOWN builds and starts a press AnimatorSet, and ACTION_UP, CANCEL or OUTSIDE
 * builds a release set. Bits of animType choose which effects join each set: scale, background
 * tint, alpha and stroke width. The press listeners record the current tint, stroke width, scale
 * and alpha in fields, and the release set starts from those fields, so a release continues from
 * wherever the press stopped. The stroke is drawn in onDraw as a rectangle inset by half its rest
 * width, and most settings come from the AnimLayout styleable attributes.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VersionUtils;

@Deprecated
public class VAnimLinearLayout extends LinearLayout {

    private float scaleXEnd = 0.95f;//缩放的X结束值
    private float scaleYEnd = 0.95f;//缩放的Y结束值
    private float alphaEnd = 0.3f;//透明度end
    /**
     * Its attribute default equals DEFAULT_SHADOW_COLOR, so unless shadowColorEnd is set in XML
     * the tint animation stays on a single color.
     */
    private int shadowColorEnd;//叠加色end
    private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#B2B2B2");//叠加色开始(恢复态)

    private long playedTime;//按下动画已经播放的时间，用来处理快速点击
    private int durationDown;//按下动画时间
    private int durationUp;//抬起动画时间
    private Interpolator interpolatorDown;//按下插值器
    private Interpolator interpolatorUp;//抬起插值器

    private AnimatorSet downAnimSet;
    private AnimatorSet upAnimSet;
    private int tintColor;//当前叠加色
    private float scaleXValue;//当前的X值，此处的缩放只会在按下和抬起的过程中缩放，所以这里存屏最新的缩放值
    private float scaleYValue;//当前的Y值，此处的缩放只会在按下和抬起的过程中缩放，所以这里存屏最新的缩放值
    private float alphaValue;//透明度当前值
    private boolean animEnable;//动效生效使能(不生效的话按下不会有效果)
    /**
     * Bit 0 (1) scales X and Y, bit 1 (2) tints the background, bit 2 (4) fades alpha and bit 3
     * (8) animates stroke width; with none of the low four bits set, touches start no animation.
     * For example, 5 scales and fades together.
     */
    private int animType = 0;//动效类型

    //特效
    private boolean strokeEnable = false;//线宽效果使能(默认不开)
    private boolean strokeAnimEnable = false;//线宽动画使能(默认没有从细到粗的动画，只会按目标粗细值画线)
    private Paint strokePaint;//画笔
    private int strokeColor = 0xff579cf8;//描边颜色
    private float strokeCurrentWidth;//当前描边宽度
    private int strokeWidth = DensityUtils.dp2px(3);//描边宽度，恢复态线宽值
    private int strokeEndWidth = DensityUtils.dp2px(2);//描边宽度终值(用于动画切换)，按下态线宽值
    /**
     * drawStroke uses this for both corner axes; 0 gives square corners.
     */
    private int cornerRadius = 0;//描边圆角
    private boolean filletEnable = false;
    private int cornerFillet = 0;//圆角

    public VAnimLinearLayout(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        //获取自定义属性，指定默认值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 200);//按下时间周期(默认200ms)
        durationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 200);//抬起时间周期(默认200ms)
        //按下插值器，指定默认按下插值器
        int interpolatorDownId = typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0);
        // The cast requires the interpolator resource to inflate to a PathInterpolator; any other
        // type throws ClassCastException here.
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context, interpolatorDownId);
        //抬起插值器
        int interpolatorUpId = typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0);
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context, interpolatorUpId);

        scaleXEnd = typedArray.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);//x缩放比例
        scaleYEnd = typedArray.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);//y缩放比例
        animEnable = typedArray.getBoolean(R.styleable.AnimLayout_enableAnim, false);//动效使能开关
        alphaEnd = typedArray.getFloat(R.styleable.AnimLayout_alpahEnd, alphaEnd);//透明度end
        shadowColorEnd = typedArray.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));//叠加色end

        animType = typedArray.getInt(R.styleable.AnimLayout_animType, animType);//动效类型
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);//恢复态线宽
        strokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);//按下态线宽
        strokeEnable = typedArray.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnable);//线宽效果使能
        strokeAnimEnable = typedArray.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnable);//线宽动画使能(默认没有从细到粗的动画，只会按目标粗细值画线)
        // The first draw, before any touch, therefore uses the rest width.
        strokeCurrentWidth = strokeWidth;//待退出时，从当前宽度动画
        filletEnable = typedArray.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnable);
        cornerFillet = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);
        strokeColor = typedArray.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);//线宽颜色
        typedArray.recycle();
        // onDraw draws the stroke, so it must run even without a background.
        setWillNotDraw(false);
        checkRom();
    }

    private float getRomVersion() {
        return 0.0f;
    }

    private void handleTouch(MotionEvent event) {
        // Even when skipped, the event still reaches super.dispatchTouchEvent. ACTION_MOVE and
        // other actions change nothing, so dragging off the view does not start the release.
        if(!this.isEnabled() || !animEnable || (animType & 0x0F) == 0){
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDownAnim();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                startUpAnim();
                break;
        }
    }

    /**
     * The press animators start from fixed rest values (1.0 scale and alpha, DEFAULT_SHADOW_COLOR,
     * strokeWidth), so a press during a release jumps back to rest before shrinking again.
     */
    private void startDownAnim(){
        //按下不处理快速点击
        cancelAnims();
        downAnimSet = createDownAnimator();
        if(downAnimSet != null){
            downAnimSet.start();
        }
    }

    private void startUpAnim(){
        //抬起处理快速点击的时间
        if(downAnimSet != null){
            // Read before cancelAnims so it reflects how far the press got: a release 60 ms into
            // the press gives a 60 ms release instead of durationUp.
            playedTime = downAnimSet.getCurrentPlayTime();
        }else{
            playedTime = 0;
        }
        cancelAnims();
        upAnimSet = createUpAnimator();
        if(upAnimSet != null){
            upAnimSet.start();
        }
    }

    private void drawStroke(Canvas canvas){
        if(strokeEnable){
            if(strokePaint == null){
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//初始化画笔(开启抗锯齿，开启位图过滤)
            }
            strokePaint.setStyle(Paint.Style.STROKE);//设置画笔类型
            // Disabled views draw the stroke at 30% of its alpha through withAlpha.
            int strokeColorEnd = this.isEnabled() ? strokeColor:withAlpha(strokeColor, 0.3f);
            strokePaint.setColor(strokeColorEnd);
            strokePaint.setStrokeWidth(strokeCurrentWidth);//设置描边宽度
            // Integer division: a 3 px strokeWidth insets by 1 px, not 1.5. The inset uses the
            // rest width, not strokeCurrentWidth, so the rectangle stays put while the drawn line
            // grows or shrinks around it.
            float startX = strokeWidth/2;//描边的起始X坐标，first+描边宽度一半
            float startY = strokeWidth/2;//描边的起始Y坐标
            float endX = (float)this.getWidth() - strokeWidth / 2;//描边的结束X坐标
            float endY = (float)this.getHeight() - strokeWidth / 2;//描边的结束Y坐标
            canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, strokePaint);
        }
    }

    private int withAlpha(int color, float alpha) {
        // Scales only the alpha byte and keeps RGB: 0xff579cf8 at 0.3 gives about 76.5, truncated
        // to 76 (0x4C), so the result is 0x4C579CF8. The shift binds before &, and & before |.
        int alphaValue = (int)((float)Color.alpha(color) * alpha);
        return alphaValue << 24 | 16777215 & color;
    }

    private void checkRom(){
        if(VersionUtils.isVos()){
            getRomVersion();
        }
    }

    private void cancelAnims(){
        // Only running sets are cancelled; cancel leaves each property at its current
        // mid-animation value rather than jumping to the end.
        if(downAnimSet != null && downAnimSet.isRunning()){
            downAnimSet.cancel();
        }
        if(upAnimSet != null && upAnimSet.isRunning()){
            upAnimSet.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handling events in dispatchTouchEvent rather than onTouchEvent lets the layout see them
        // even when a child consumes them; the return value is super's, unchanged.
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    protected AnimatorSet createDownAnimator() {
        //初始化动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        //构造背景叠加色动画ValueAnimator
        ValueAnimator tintAnimator = ValueAnimator.ofArgb(DEFAULT_SHADOW_COLOR, shadowColorEnd);
        //构造描边动画ValueAnimator
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);

        ValueAnimator animScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0f, scaleXEnd});
        ValueAnimator animScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0f, scaleYEnd});
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, alphaEnd});
        // Each playTogether call adds one animator without ordering, so all chosen animators start
        // together; the stroke animator also needs strokeEnable and strokeAnimEnable.
        if((animType & (1<<0)) != 0){
            animatorSet.playTogether(animScaleX);
            animatorSet.playTogether(animScaleY);
        }
        if((animType & (1<<2)) != 0){
            animatorSet.playTogether(alphaAnimator);
        }
        if((animType & (1<<1)) != 0){
            animatorSet.playTogether(tintAnimator);
        }
        if((animType & (1<<3)) != 0 && strokeEnable && strokeAnimEnable){
            animatorSet.playTogether(strokeAnimator);
        }

        //设置动画集合参数
        animatorSet.setDuration(durationDown);
        // The set's duration and interpolator are applied to every child animator, replacing their
        // own.
        animatorSet.setInterpolator(interpolatorDown);

        // These listeners write the fields on each frame so createUpAnimator can start from the
        // latest values; the scale and alpha listeners only record, since ObjectAnimator already
        // sets the view property.
        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tintColor = (int) animation.getAnimatedValue();
                setTintColor(tintColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeCurrentWidth = (float) animation.getAnimatedValue();//通过变动线宽造成动态视觉效果
                invalidate();//刷新绘制
            }
        });

        animScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleXValue = (float) animation.getAnimatedValue();
            }
        });
        animScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleYValue = (float) animation.getAnimatedValue();
            }
        });
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaValue = (float) animation.getAnimatedValue();
            }
        });
        return animatorSet;
    }

    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each release animator starts from the field last written during the press and ends at
        // the rest value.
        ValueAnimator tintAnimator = ValueAnimator.ofArgb(tintColor, DEFAULT_SHADOW_COLOR);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(strokeCurrentWidth, strokeWidth);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{scaleXValue, 1.0f});
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{scaleYValue, 1.0f});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{alphaValue, 1.0f});
        if((animType & (1<<0)) != 0){
            animatorSet.playTogether(animScaleX);
            animatorSet.playTogether(animScaleY);
        }
        if((animType & (1<<2)) != 0){
            animatorSet.playTogether(alphaAnimator);
        }
        if((animType & (1<<1)) != 0){
            animatorSet.playTogether(tintAnimator);
        }
        if((animType & (1<<3)) != 0 && strokeEnable && strokeAnimEnable){
            animatorSet.playTogether(strokeAnimator);
        }

        // A playedTime of 0, as when no press set exists, falls back to durationUp.
        if(playedTime > 0){
            animatorSet.setDuration(playedTime);
        } else{
            animatorSet.setDuration(durationUp);
        }
        animatorSet.setInterpolator(interpolatorUp);

        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tintColor = (int) animation.getAnimatedValue();
                setTintColor(tintColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeCurrentWidth = (float) animation.getAnimatedValue();
                invalidate();//刷新绘制
            }
        });
        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before onDraw and children after it, so the stroke sits above
        // the background and beneath child views.
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    public void setTintColor(int color){
        // A single-color list applies in every state; MULTIPLY darkens the background by the tint,
        // and nothing shows without a background drawable.
        this.setBackgroundTintList(ColorStateList.valueOf(color));
        this.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    public void setAnimType(int type){
        // Both sets are rebuilt on each touch, so a new type applies from the next press.
        this.animType = type;
    }

    public void setStrokeAnimEnable(boolean strokeAnimEnable) {
        this.strokeAnimEnable = strokeAnimEnable;
    }

    public void setStrokeColor(int strokeColor) {
        // No invalidate here; the new color appears on the next redraw.
        this.strokeColor = strokeColor;
    }

    public void setStrokeEnable(boolean strokeEnable) {
        this.strokeEnable = strokeEnable;
    }
}
