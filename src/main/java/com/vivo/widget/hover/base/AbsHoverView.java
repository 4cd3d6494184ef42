/*
 * Abstract ImageView base for the hover layer that keeps the state its subclasses share: the last
 * pointer position, an optional decor parent, scale, follow and move coefficients, normal and dark
 * alpha ranges, and enter, exit and color-mode flags. Subclasses supply the animation and drawing
 * through the abstract methods such as init, enter, exit, actionDown, actionUp, updateShape and
 * updateBackground. The color and mode setters store the new value first and then call an
 * overridable hook, so the hook sees the updated state.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.widget.hover.R;

/**
 * Abstract HoverView with the basic implements
 */
public abstract class AbsHoverView extends ImageView {
    /**
     * Set through setAxis or setCurrentX and setCurrentY; nothing in this class reads it, it is
     * kept for subclasses.
     */
    protected int mCurrentX;
    protected int mCurrentY;
    /**
     * Set only by setDecor, which also turns isDecorStyle on; no method here turns that flag back
     * off.
     */
    protected ViewGroup mDecor;
    // the scale x and y
    protected float mScaleCoefficient = 1.0f;
    // the basic params for following
    private float followParam1 = 3f;
    /**
     * This class only stores followParam1 and followParam2 (defaults 3 and 1200) and exposes them
     * through getters and setters for subclasses.
     */
    private float followParam2 = 1200f;

    // background color
    protected int mBackgroundColor = R.color.vigour_shadow_light_background;
    // alpha between start and end
    protected float mNormalAlphaStart = 0.08f, mNormalAlphaEnd = 0.15f;
    /**
     * setAlpha replaces any of these four only with a value in (0, 1].
     */
    protected float mDarkAlphaStart = 0.12f, mDarkAlphaEnd = 0.08f;

    protected boolean isDecorStyle = false;

    protected float moveCoefficientX = 0.1f;
    protected float moveCoefficientY = 0.1f;

    protected boolean isFirst = false;

    // whether the dark mode is used or not
    protected boolean useDarkMode = false;
    // whether the light mode is used or not
    protected boolean useLightMode = false;

    protected boolean isExit = false;

    /**
     * Stays null until setAnimatorListener is called.
     */
    protected AnimatorListener mAnimatorListener;

    public AbsHoverView(Context context) {
        super(context);
    }

    public boolean isDecorStyle() {
        return isDecorStyle;
    }

    /**
     * From Android 10 (API 29) the position is updated via setLeftTopRightBottom, before that via layout.
     */
    public void updateLayout(int l, int t, int r, int b) {
        // setLeftTopRightBottom is public View API only from API 29 and sets the bounds directly;
        // older releases use layout() instead.
        if (Build.VERSION.SDK_INT >= 29) {
            setLeftTopRightBottom(l, t, r, b);
        } else {
            layout(l, t, r, b);
        }
    }

    /**
     * Callbacks for the enter and exit phases plus cancel and repeat; which ones fire, and when,
     * is decided by the subclass.
     */
    public interface AnimatorListener {
        void onEnterStart();

        void onEnterEnd();

        void onExitStart();

        void onExitEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        mAnimatorListener = animatorListener;
    }

    public void setAxis(int currentX, int currentY) {
        mCurrentX = currentX;
        mCurrentY = currentY;
    }

    public abstract void init(Rect bounds, int bgColor, Bitmap bmp);

    public abstract void enter(int startX, int startY, int dx, Rect startTarget, Rect endTarget);

    public abstract void exit(int dx, int dy, Rect endTarget);

    public abstract void actionDown(int dx, int dy);

    public abstract void actionUp(int dx, int dy);

    public abstract void endAnimator();

    /**
     * Hooks with empty default bodies; a subclass overrides only the ones it needs.
     */
    public void endUpAnimator(){}

    public void setPivot(int pivotX, int pivotY) {
    }

    public void setCurrentX(int currentX) {
        mCurrentX = currentX;
    }

    public void setCurrentY(int currentY) {
        mCurrentY = currentY;
    }

    public abstract void updateShape(int width, int height);

    public void setScaleCoefficient(float scaleCoefficient) {
        mScaleCoefficient = scaleCoefficient;
    }

    public abstract void updateBackground();

    public abstract boolean isInAnimation();

    @Override
    public void setBackgroundColor(int bgColor) {
        // Overrides ImageView's version without calling super: the int is stored and handed to
        // updateBackground only when it differs from the current value, so repeating the same
        // value does nothing. The initial value is a color resource id, not a resolved color.
        if (mBackgroundColor != bgColor) {
            mBackgroundColor = bgColor;
            updateBackground();
        }
    }

    /**
     * Each argument is checked on its own and written, in order, to mNormalAlphaStart,
     * mNormalAlphaEnd, mDarkAlphaStart and mDarkAlphaEnd; a value outside (0, 1] leaves that field
     * as it was. Example: setAlpha(0.1f, 0f, 0.2f, 1.5f) changes only the normal start to 0.1 and
     * the dark start to 0.2.
     */
    public void setAlpha(float normalAlpha, float invertAlpha, float alphaEd, float normalAlphaEnd) {
        if (normalAlpha > 0 && normalAlpha <= 1.0f) {
            this.mNormalAlphaStart = normalAlpha;
        }
        if (invertAlpha > 0 && invertAlpha <= 1.0f) {
            this.mNormalAlphaEnd = invertAlpha;
        }
        if (alphaEd > 0 && alphaEd <= 1.0f) {
            this.mDarkAlphaStart = alphaEd;
        }
        if (normalAlphaEnd > 0 && normalAlphaEnd <= 1.0f) {
            this.mDarkAlphaEnd = normalAlphaEnd;
        }
    }

    /**
     * Called by HoverManager.attachDecor; isDecorStyle() reports true afterwards even if decor is
     * null.
     */
    public void setDecor(ViewGroup decor) {
        this.mDecor = decor;
        isDecorStyle = true;
    }

    /**
     * update the dark color
     */
    protected void updateDarkColor() {}

    /**
     * update the light color
     */
    protected void updateLightColor() {}

    /**
     * whether use the dark mode or not, default is false
     */
    public void setUseDarkMode(boolean useDarkMode) {
        // The flag is stored before the hook runs so an override of updateDarkColor reads the new
        // value.
        this.useDarkMode = useDarkMode;
        this.updateDarkColor();
    }

    /**
     * whether use the light mode or not, default is false
     */
    public void setUseLightMode(boolean useLightMode) {
        // Same order as setUseDarkMode: flag first, then updateLightColor.
        this.useLightMode = useLightMode;
        this.updateLightColor();
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * More empty default hooks for subclasses to override.
     */
    public void removeCallback() {}

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public void hideSystemPointer() {}

    public void showSystemPointer() {}
}
