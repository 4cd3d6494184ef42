/*
 * Draws a hover highlight as a filled rounded rectangle that moves between hover targets and
 * animates its size, corner radius, alpha and color. enter and exit each build one reusable
 * ValueAnimator. Its update listener moves the view with offsetLeftAndRight/offsetTopAndBottom,
 * writes the animated size into mCurrentShape and invalidates so onDraw repaints. Each of the two
 * starts from the other's current animated values and cancels it, so a quick reversal continues
 * smoothly. actionDown and actionUp do the same with a pair of ObjectAnimators that scale the view
 * to 0.92 and back. HoverEffectController.pointerStyle decides color tweening, arrow updates and
 * when the system pointer is hidden.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.animation.PathInterpolator;

import app.hover.HoverStyle;
import app.hover.HsvColorTween;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;

import hover.effect.HoverEffectController;

import util.ArrowHelper;
import util.DebugLog;
import util.ViewHelper;

/**
 * Reads base-class state it does not declare: mBackgroundColor, mDecor, mAnimatorListener,
 * isFirst, useDarkMode, useLightMode and the dark and normal alpha start and end values.
 */
public class MultiShadowView extends AbsHoverView {
    /**
     * Decides whether removeCallback has a pending mCheckTimeout to remove; it is cleared there
     * and when CheckTimeout runs.
     */
    private boolean hasWork;
    private ObjectAnimator mDownAnimator;
    private ValueAnimator mEnterAnimator;
    private ValueAnimator mExitAnimator;
    /**
     * Target shape of enter and start shape of exit. enter replaces it on every call, and
     * updateShape resizes it in place.
     */
    private HoverStyle mInnerShape;
    /**
     * The single runnable instance, so removeCallbacks in removeCallback can find the same object
     * that was posted.
     */
    private final CheckTimeout mCheckTimeout;
    private final Context mContext;
    /**
     * Set by init. It is the start shape of enter and the end shape of exit, except for pointer
     * styles 3 and 4, which use the inner shape with alpha 0.
     */
    private HoverStyle mOuterShape;
    /**
     * Last center applied by the exit animation. Each exit frame moves the view by the difference
     * between the new animated position and this value.
     */
    private int mLastX;
    private int mLastY;
    /**
     * True from the start to the end of an enter or exit animation, as reported by isInAnimation.
     * Press animations do not touch it.
     */
    private boolean inAnimation = false;
    /**
     * Shared by all four animators, each of which runs for 150 ms.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);
    /**
     * Live shape that onDraw paints after the first frame. Both update listeners write to it, and
     * updateShape writes to it as well. It is final, so it is only mutated and never replaced.
     */
    private final HoverStyle mCurrentShape;
    /**
     * Each of these four flags is set when its animator is built and cleared in that animator's
     * end listener. While a flag is set, the matching public entry point returns early instead of
     * restarting the animation.
     */
    private boolean isEntering;
    private boolean isExiting;
    private boolean isUpping;
    private boolean isDowning;
    private ObjectAnimator mUpAnimator;
    private final InputManager mInputManager;
    /**
     * Black-to-white tween used only for pointer style 1 in dark style; exit reverses the
     * direction.
     */
    private final HsvColorTween mDarkColor;
    /**
     * Tween between the two shadow background resource colors, used only for pointer style 2.
     */
    private final HsvColorTween mStyleColor;
    private Paint mPaint;
    /**
     * Center of the drawn rectangle in view coordinates. enter sets it to half the source rect's
     * width and height.
     */
    private int mPivotX;
    private int mPivotY;
    /**
     * Rect the enter update listener moves along with the view, so that each frame's offset is
     * measured from the current position.
     */
    private Rect mEnterSourceRect;

    /**
     * mContext must be assigned before initPaint, because initPaint resolves a color resource
     * through it.
     */
    public MultiShadowView(Context context) {
        super(context);
        mCheckTimeout = new CheckTimeout();
        isEntering = false;
        isExiting = false;
        isUpping = false;
        isDowning = false;
        mContext = context;
        mInnerShape = new HoverStyle();
        mOuterShape = new HoverStyle();
        mCurrentShape = new HoverStyle();
        initPaint();
        ViewHelper.applyViewFlag(this, 0);
        mInputManager = context.getSystemService(InputManager.class);
        mDarkColor = new HsvColorTween();
        mStyleColor = new HsvColorTween();
    }

    /**
     * Builds a single anti-aliased, dithered fill paint whose color comes from the base class's
     * mBackgroundColor resource. Every draw uses this paint, and the color methods below recolor
     * it.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * Tests only the night bits of uiMode. For example, UI_MODE_NIGHT_YES returns true, while
     * NIGHT_NO or NIGHT_UNDEFINED return false.
     */
    private boolean isDarkMode() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Builds the press animation from rest, meaning scale 1 and the start alpha, to scale 0.92 and
     * the end alpha. If the release animation is mid-flight, it starts from that animation's
     * current scale and alpha instead; a release cancelled at scale 0.96 animates 0.96 to 0.92.
     * Cancelling the up animator also fires its onAnimationEnd, which clears isUpping.
     */
    private ObjectAnimator setDownAnimator() {
        isDowning = true;
        float scaleX = 1f;
        float scaleY = 1f;
        float alpha = useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart;
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            scaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            scaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            alpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder scaleXValue = PropertyValuesHolder.ofFloat("scaleX", scaleX, 0.92f);
        PropertyValuesHolder scaleYValue = PropertyValuesHolder.ofFloat("scaleY", scaleY, 0.92f);
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", alpha, useDarkStyle() ? mDarkAlphaEnd : mNormalAlphaEnd);
        // The animator and its listener are created once; later calls swap in new value holders,
        // so the listener is never added twice.
        if (mDownAnimator == null) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXValue, scaleYValue, alphaValue);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150);
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isDowning = false;
                }
            });
        } else {
            mDownAnimator.setValues(scaleXValue, scaleYValue, alphaValue);
        }
        return mDownAnimator;
    }

    /**
     * Prepares the move onto a target. The position goes from the start point to the target
     * center, the size, radius and alpha go to the inner shape, and the arrow value goes from 9 to
     * 1. When the exit animator is running, every start value is taken from its current frame
     * before it is cancelled, so the highlight reverses from where it is.
     */
    private ValueAnimator setEnterAnimator(int startX, int startY, Rect sourceRect, Rect targetRect) {
        DebugLog.log("enter");
        isEntering = true;
        // Color tweens are primed only for style 2, or style 1 in dark style; other styles keep
        // the paint color set by enter.
        if (HoverEffectController.pointerStyle == 2) {
            mStyleColor.setStartColor(mContext.getColor(R.color.vigour_shadow_dark_background));
            mStyleColor.setEndColor(mContext.getColor(R.color.vigour_shadow_light_background));
        }
        if (useDarkStyle() && HoverEffectController.pointerStyle == 1) {
            mDarkColor.setStartColor(Color.parseColor("#000000"));
            mDarkColor.setEndColor(Color.parseColor("#FFFFFF"));
        }

        int startWidth = mOuterShape.getStartColor();
        int startHeight = mOuterShape.getEndColor();
        int startRadius = mOuterShape.getShadowColor();
        float startAlpha = mOuterShape.getAlpha();
        // Styles 3 and 4 start at the inner shape's size with alpha 0, so only the opacity grows
        // and the shape does not shrink from the outer size.
        if (HoverEffectController.pointerStyle == 3 || HoverEffectController.pointerStyle == 4) {
            startWidth = mInnerShape.getStartColor();
            startHeight = mInnerShape.getEndColor();
            startRadius = mInnerShape.getShadowColor();
            startAlpha = 0f;
        }
        int startArrow = 9;
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            startWidth = (int) mExitAnimator.getAnimatedValue("width");
            startHeight = (int) mExitAnimator.getAnimatedValue("height");
            startRadius = (int) mExitAnimator.getAnimatedValue("radius");
            startAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            startArrow = (int) mExitAnimator.getAnimatedValue("arrow");
            mExitAnimator.cancel();
        }
        PropertyValuesHolder startXValue = PropertyValuesHolder.ofInt("positionX", startX, targetRect.centerX());
        PropertyValuesHolder startYValue = PropertyValuesHolder.ofInt("positionY", startY, targetRect.centerY());
        PropertyValuesHolder widthValue = PropertyValuesHolder.ofInt("width", startWidth, mInnerShape.getStartColor());
        PropertyValuesHolder heightValue = PropertyValuesHolder.ofInt("height", startHeight, mInnerShape.getEndColor());
        PropertyValuesHolder radiusValue = PropertyValuesHolder.ofInt("radius", startRadius, mInnerShape.getShadowColor());
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", startAlpha, mInnerShape.getAlpha());
        PropertyValuesHolder colorValue = PropertyValuesHolder.ofFloat("color", 0f, 1f);
        PropertyValuesHolder arrowValue = PropertyValuesHolder.ofInt("arrow", startArrow, 1);
        DebugLog.log(
        "positionX: (" + startX + ", " + targetRect.centerX()
        + ");positionY: (" + startY + ", " + targetRect.centerY()
        + ");width: (" + startWidth + ", " + mInnerShape.getStartColor()
        + ");height: (" + startHeight + ", " + mInnerShape.getEndColor()
        + ");radius: (" + startRadius + ", " + mInnerShape.getShadowColor()
        + ");alpha: (" + startAlpha + ", " + mInnerShape.getAlpha()
        + ");color: (0, 1)" + ";arrow: (" + startArrow + ", 1);");

        mEnterSourceRect = sourceRect;
        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150);
            // This listener is built only once, on the first call, and reads the sourceRect
            // stored on the latest call. Later calls replace the value holders through setValues.
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (HoverEffectController.pointerStyle == 2) {
                        mStyleColor.interpolate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.toColor());
                    }
                    if (useDarkStyle() && HoverEffectController.pointerStyle == 1) {
                        mDarkColor.interpolate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.toColor());
                    }
                    if (HoverEffectController.pointerStyle == 3 || HoverEffectController.pointerStyle == 4) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        ArrowHelper.updateArrow(mContext, mDecor, arrow, HoverEffectController.pointerStyle == 3);
                    }
                    // The offset is measured from the stored rect's center, and that rect is then
                    // moved by the same amount. For example, center 100 and animated 104 move the
                    // view by 4; the next frame at 107 moves it by 3.
                    int positionX = (int) animation.getAnimatedValue("positionX");
                    int positionY = (int) animation.getAnimatedValue("positionY");
                    int offsetLeft = positionX - mEnterSourceRect.centerX();
                    int offsetTop = positionY - mEnterSourceRect.centerY();
                    mCurrentShape.setStartColor((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setEndColor((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setShadowColor((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));
                    mEnterSourceRect.offset(offsetLeft, offsetTop);
                    offsetLeftAndRight(offsetLeft);
                    offsetTopAndBottom(offsetTop);
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });
            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (HoverEffectController.pointerStyle == 1) {
                        setVisibility(VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideSystemPointer();
                            }
                        });
                    } else if (HoverEffectController.pointerStyle == 2) {
                        setVisibility(VISIBLE);
                        hideSystemPointer();
                    } else {
                        setVisibility(VISIBLE);
                    }
                    inAnimation = true;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onEnterStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again here because a cancelled enter still ends through
                    // this callback.
                    setVisibility(VISIBLE);
                    if (HoverEffectController.pointerStyle == 3 ||
                        HoverEffectController.pointerStyle == 4) {
                        hideSystemPointer();
                    }
                    inAnimation = false;
                    isEntering = false;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onEnterEnd();
                    }
                }
            });
        }
        mEnterAnimator.setValues(startXValue, startYValue, widthValue, heightValue, radiusValue, alphaValue, colorValue, arrowValue);
        return mEnterAnimator;
    }

    /**
     * Mirrors setEnterAnimator for leaving a target. It starts from the source rect's center and
     * the inner shape, or from the enter animator's current frame if that is running, which it
     * then cancels. The arrow value runs from 1 to 9.
     */
    private ValueAnimator setExitAnimator(int endX, int endY, Rect sourceRect) {
        DebugLog.log("exit");
        isExiting = true;
        if (HoverEffectController.pointerStyle == 2) {
            mStyleColor.setStartColor(mContext.getColor(R.color.vigour_shadow_light_background));
            mStyleColor.setEndColor(mContext.getColor(R.color.vigour_shadow_dark_background));
        }

        if (useDarkStyle() && HoverEffectController.pointerStyle == 1) {
            mDarkColor.setStartColor(Color.parseColor("#FFFFFF"));
            mDarkColor.setEndColor(Color.parseColor("#000000"));
        }

        int startX = sourceRect.centerX();
        int startY = sourceRect.centerY();
        int startWidth = mInnerShape.getStartColor();
        int startHeight = mInnerShape.getEndColor();
        int startRadius = mInnerShape.getShadowColor();
        float startAlpha = mInnerShape.getAlpha();
        int startArrow = 1;
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            startX = (int) mEnterAnimator.getAnimatedValue("positionX");
            startY = (int) mEnterAnimator.getAnimatedValue("positionY");
            startWidth = (int) mEnterAnimator.getAnimatedValue("width");
            startHeight = (int) mEnterAnimator.getAnimatedValue("height");
            startRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            startAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            startArrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }
        // Seeds the per-frame delta so the first exit frame moves the view only by the distance
        // from the actual start position.
        mLastX = startX;
        mLastY = startY;
        int endWidth = mOuterShape.getStartColor();
        int endHeight = mOuterShape.getEndColor();
        int endRadius = mOuterShape.getShadowColor();
        float endAlpha = mOuterShape.getAlpha();
        // Styles 3 and 4 keep the inner size and fade to alpha 0 instead of growing back to the
        // outer shape.
        if (HoverEffectController.pointerStyle == 3 ||
                HoverEffectController.pointerStyle == 4) {
            endWidth = mInnerShape.getStartColor();
            endHeight = mInnerShape.getEndColor();
            endRadius = mInnerShape.getShadowColor();
            endAlpha = 0f;
        }
        PropertyValuesHolder startXValue = PropertyValuesHolder.ofInt("positionX", startX, endX);
        PropertyValuesHolder startYValue = PropertyValuesHolder.ofInt("positionY", startY, endY);
        PropertyValuesHolder widthValue = PropertyValuesHolder.ofInt("width", startWidth, endWidth);
        PropertyValuesHolder heightValue = PropertyValuesHolder.ofInt("height", startHeight, endHeight);
        PropertyValuesHolder radiusValue = PropertyValuesHolder.ofInt("radius", startRadius, endRadius);
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha);
        PropertyValuesHolder colorValue = PropertyValuesHolder.ofFloat("color", 0f, 1f);
        PropertyValuesHolder arrowValue = PropertyValuesHolder.ofInt("arrow", startArrow, 9);
        DebugLog.log(
        "positionX: (" + startX + ", " + endX
        + ");positionY: (" + startY + ", " + endY
        + ");width: (" + startWidth + ", " + endWidth
        + ");height: (" + startHeight + ", " + endHeight
        + ");radius: (" + startRadius + ", " + endRadius
        + ");alpha: (" + startAlpha + ", " + endAlpha
        + ");color: (0, 1)" + ";arrow: (" + startArrow + ", 9);");

        if (mExitAnimator == null) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (HoverEffectController.pointerStyle == 2) {
                        mStyleColor.interpolate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.toColor());
                    }

                    if (useDarkStyle() && HoverEffectController.pointerStyle == 1) {
                        mDarkColor.interpolate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.toColor());
                    }
                    if (HoverEffectController.pointerStyle == 3 ||
                            HoverEffectController.pointerStyle == 4) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        ArrowHelper.updateArrow(mContext, mDecor, arrow, HoverEffectController.pointerStyle == 3);
                    }
                    int positionX = (int) animation.getAnimatedValue("positionX");
                    int positionY = (int) animation.getAnimatedValue("positionY");
                    int offsetLeft = positionX - mLastX;
                    int offsetTop = positionY - mLastY;
                    mLastX = positionX;
                    mLastY = positionY;
                    mCurrentShape.setStartColor((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setEndColor((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setShadowColor((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));
                    sourceRect.offset(offsetLeft, offsetTop);
                    offsetLeftAndRight(offsetLeft);
                    offsetTopAndBottom(offsetTop);
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    inAnimation = true;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onExitStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // For style 1 the view is hidden first and the pointer is restored one loop
                    // pass later. Other styles restore the pointer before hiding the view.
                    if (HoverEffectController.pointerStyle == 1) {
                        setVisibility(INVISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showSystemPointer();
                            }
                        });
                    } else {
                        showSystemPointer();
                        setVisibility(INVISIBLE);
                    }
                    inAnimation = false;
                    isExiting = false;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onExitEnd();
                    }
                }
            });
        }
        mExitAnimator.setValues(startXValue, startYValue, widthValue, heightValue, radiusValue, alphaValue, colorValue, arrowValue);
        return mExitAnimator;
    }

    /**
     * Release animation, the reverse of setDownAnimator: it goes from scale 0.92 and the end alpha
     * back to scale 1 and the start alpha. It takes over from a running press animation at that
     * animation's current values.
     */
    private ObjectAnimator setUpAnimator() {
        isUpping = true;
        float scaleX = 0.92f;
        float scaleY = 0.92f;
        float alpha = useDarkStyle() ? mDarkAlphaEnd : mNormalAlphaEnd;
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            scaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            scaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            alpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder scaleXValue = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f);
        PropertyValuesHolder scaleYValue = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f);
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", alpha, useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart);
        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXValue, scaleYValue, alphaValue);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150);
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpping = false;
                }
            });
        } else {
            mUpAnimator.setValues(scaleXValue, scaleYValue, alphaValue);
        }
        return mUpAnimator;
    }

    /**
     * Dark style applies if dark is forced, or if the system is in night mode and light is not
     * forced. For example, night mode with useLightMode false gives true, and night mode with
     * useLightMode true gives false.
     */
    private boolean useDarkStyle() {
        return useDarkMode || (isDarkMode() && !useLightMode);

    }

    /**
     * True only when light is forced while the system is in night mode; enter and exit then paint
     * black for pointer style 1.
     */
    private boolean useLightStyle() {
        return isDarkMode() && useLightMode;
    }

    /**
     * A second down during a running press animation is ignored. A down during a release animation
     * is accepted and reverses it.
     */
    @Override
    public void actionDown(int x, int y) {
        if (isDowning) {
            DebugLog.log("downing");
            return;
        }
        setDownAnimator().start();
    }

    @Override
    public void actionUp(int x, int y) {
        if (isUpping) {
            DebugLog.log("upping");
            return;
        }
        setUpAnimator().start();
    }

    /**
     * end(), unlike cancel(), jumps to the final values and runs the end listeners, so visibility,
     * the pointer state and the flags reach their finished state.
     */
    @Override
    public void endAnimator() {
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    @Override
    public void endUpAnimator() {
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mUpAnimator.end();
        }
    }

    /**
     * The paint and the inner shape are refreshed even when an enter is already running, so the
     * target can change mid-flight. The offset argument becomes the third HoverStyle argument, the
     * same slot init fills with a radius.
     */
    @Override
    public void enter(int startX, int startY, int offset, Rect sourceRect, Rect targetRect) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffectController.pointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }

        setInnerShape(new HoverStyle(targetRect.width(), targetRect.height(), offset, useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart));
        int halfWidth = sourceRect.width() / 2;
        int halfHeight = sourceRect.height() / 2;
        setPivot(halfWidth, halfHeight);
        // The inner shape is still updated while an enter is running. The layout and a second
        // start of the animation are skipped.
        if (isEntering) {
            DebugLog.log("entering");
            return;
        }
        // Places the view at the source rect's size, centered on the start point. For example,
        // start (200, 300) with a 40x20 source gives bounds (180, 290, 220, 310).
        updateLayout(startX - halfWidth, startY - halfHeight, halfWidth + startX, halfHeight + startY);
        setEnterAnimator(startX, startY, sourceRect, targetRect).start();
    }

    @Override
    public void exit(int endX, int endY, Rect sourceRect) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffectController.pointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }

        if (isExiting) {
            DebugLog.log("Exiting");
            return;
        }
        setExitAnimator(endX, endY, sourceRect).start();
    }

    @Override
    public void hideSystemPointer() {
        DebugLog.log("hideSystemPointer");
        ViewHelper.setPointerHidden(mDecor, true);
        ViewHelper.setPointerIconType(mInputManager, 0);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, 0));
    }

    @Override
    public void init(Rect rect, int radius, Bitmap icon) {
        setOuterShape(new HoverStyle(rect.width(), rect.height(), radius, 0.5546577f));
        updateLayout(rect.left, rect.top, rect.right, rect.bottom);
        setAlpha(mOuterShape.getAlpha());
    }

    public void initView(Bitmap icon) {
        setImageBitmap(icon);
    }

    @Override
    public boolean isInAnimation() {
        return inAnimation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isFirst) {
            canvas.drawCircle(mOuterShape.getShadowColor(), mOuterShape.getShadowColor(), mOuterShape.getShadowColor(), mPaint);
            isFirst = false;
        } else {
            canvas.drawRoundRect(mPivotX - mCurrentShape.getStartColor() / 2.0f, mPivotY - mCurrentShape.getEndColor() / 2.0f, mPivotX + mCurrentShape.getStartColor() / 2.0f,
                    mPivotY + mCurrentShape.getEndColor() / 2.0f, mCurrentShape.getShadowColor(), mCurrentShape.getShadowColor(), mPaint);
        }
    }

    @Override
    public void removeCallback() {
        if (hasWork) {
            DebugLog.log("remove callback");
            removeCallbacks(mCheckTimeout);
            hasWork = false;
        }
    }

    public void setInnerShape(HoverStyle innerShape) {
        mInnerShape = innerShape;
    }

    public void setOuterShape(HoverStyle outerShape) {
        mOuterShape = outerShape;
    }

    @Override
    public void setPivot(int pivotX, int pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    @Override
    public void showSystemPointer() {
        DebugLog.log("showSystemPointer");
        ViewHelper.setPointerHidden(mDecor, false);
        ViewHelper.setPointerIconType(mInputManager, 1000);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, 1000));
    }

    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    @Override
    protected void updateDarkColor() {
        if (useDarkMode) {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        }
        invalidate();
    }

    @Override
    protected void updateLightColor() {
        if (useLightMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }

    @Override
    public void updateShape(int width, int height) {
        mCurrentShape.setStartColor(width);
        mCurrentShape.setEndColor(height);
        mInnerShape.setStartColor(width);
        mInnerShape.setEndColor(height);
    }

    /**
     * Timeout action that hides the highlight and restores the system pointer one loop pass later,
     * in the same order exit uses for pointer style 1.
     */
    private class CheckTimeout implements Runnable {
        private CheckTimeout() {
        }

        @Override
        public void run() {
            DebugLog.log("run callback");
            hasWork = false;
            setVisibility(INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    showSystemPointer();
                }
            });
        }
    }
}
