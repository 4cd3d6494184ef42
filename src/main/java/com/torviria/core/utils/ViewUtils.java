/*
 * Static helpers for Android views. Most are null-tolerant setters that skip the call when the
 * value is unchanged; the rest build color state lists, read margins and paddings, and drive press
 * feedback. Press feedback works through two shared touch listeners installed by
 * setTouchAnimationListener. Their onTouch calls startDownAnimation and startUpAnimation, which
 * keep the animators, animation type, target scale and alpha, and any chained custom listener in
 * view tags, so the listeners hold no per-view state. startAnimatedDrawable loops an animated
 * vector drawable and stopAnimatedDrawable ends it, both through one tag whose value type tells
 * which looping path is active. Reflection handles, transition-alpha support, compat availability
 * and the font version are cached in static fields.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviria.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视图操作工具类
 */
public abstract class ViewUtils {
    /**
     * Decelerating cubic curve used as the interpolator of both the press and the release
     * animators.
     */
    private static final Interpolator decelerateInterpolator = CubicBezierUtils.create(0.25f, 0.45f, 0.3f, 1f);
    private static final Interpolator standardInterpolator = CubicBezierUtils.create(0.33f, 0.1f, 0.67f, 1f);

    /**
     * Two shared listeners, one for each performClickOnUp value. setTouchAnimationListener
     * compares against these exact instances so it never stores one of them as a view's custom
     * listener, which would make onTouch call itself.
     */
    private static final AnimatedTouchListener enabledTouchListener = new AnimatedTouchListener(true);
    private static final AnimatedTouchListener disabledTouchListener = new AnimatedTouchListener(false);
    /**
     * Filled on first use by getOnTouchListener and shared by all views, so later calls skip the
     * reflective lookup.
     */
    private static Method listenerInfoMethod;
    private static Field touchListenerField;

    /**
     * Modes for createColorStateListByMode, choosing how the pressed, disabled and selected color
     * is derived from the base color.
     */
    private static final int COLOR_STATE_LIST_MODE_DARK = -1;
    private static final int COLOR_STATE_LIST_MODE_NORMAL = 0;
    private static final int COLOR_STATE_LIST_MODE_LIGHT = 1;

    // -1: 未检测, 0: 不可用, 1: 可用
    private static int compatAvailability = -1;
    /**
     * Cached result of getFontVersion; -1 means it has not been looked up yet.
     */
    private static int fontVersion = -1;

    /**
     * A tag that is present but null counts the same as a missing one, so elseValue comes back for
     * a null view, an unset id or a stored null.
     */
    public static Object getTagOrDefault(View v, int id, Object elseValue) {
        if (v == null) {
            return elseValue;
        }

        Object valueObj = v.getTag(id);
        if (valueObj == null) {
            return elseValue;
        }

        return valueObj;
    }

    public static void setMinWidth(View v, int minSize) {
        if (v == null) {
            return;
        }

        if (v.getMinimumWidth() == minSize) {
            return;
        }

        v.setMinimumWidth(minSize);
    }

    /**
     * When no content description is set, a TextView's text is used instead. Otherwise the content
     * description comes back as it is, which may be null or empty.
     */
    public static CharSequence getAccessibleDescription(View v) {
        if (v == null) {
            return null;
        }

        CharSequence contentDescription = v.getContentDescription();
        if (!TextUtils.isEmpty(contentDescription)) {
            return contentDescription;
        }

        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (!VStringUtils.isEmpty("" + text)) {
                return text;
            }
        }

        return contentDescription;
    }

    public static void setMinimumSize(View v, int minWidth, int minHeight) {
        if (v == null) {
            return;
        }

        if (v.getMinimumHeight() != minHeight) {
            v.setMinimumHeight(minHeight);
        }

        if (v.getMinimumWidth() != minWidth) {
            v.setMinimumWidth(minWidth);
        }
    }

    public static CharSequence getTextSafe(TextView v) {
        if (v == null) {
            return null;
        }

        return v.getText();
    }

    /**
     * setOnClickListener on a view makes it clickable. A null listener here also clears clickable,
     * so the view stops reacting to taps.
     */
    public static void setOnClickListenerSafe(View v, View.OnClickListener ls) {
        if (v == null) {
            return;
        }

        v.setOnClickListener(ls);

        if (ls == null) {
            v.setClickable(false);
        }
    }

    /**
     * Shared across all views. Once any call throws NoSuchMethodError, both getTransitionAlphaSafe
     * and setTransitionAlphaClamped stop trying the transition-alpha methods.
     */
    private static boolean transitionAlphaSupported = true;

    /**
     * A null view gives 0. Below Android Q, or once the method is known to be missing, the result
     * is 1, fully opaque.
     */
    public static float getTransitionAlphaSafe(View v) {
        if (v == null) {
            return 0;
        }

        if (transitionAlphaSupported) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return v.getTransitionAlpha();
                }
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }

        return 1;
    }

    /**
     * Returns true only when the padding actually changed, so callers can skip follow-up work. It
     * compares relative start and end, matching what setPaddingRelative writes.
     */
    public static boolean setPaddingRelativeIfChanged(View v, int start, int top, int end, int bottom) {
        if (v == null) {
            return false;
        }

        if (start == v.getPaddingStart() && top == v.getPaddingTop() && end == v.getPaddingEnd() && bottom == v.getPaddingBottom()) {
            return false;
        }

        v.setPaddingRelative(start, top, end, bottom);
        return true;
    }

    /**
     * Both specs carry size 0. mode becomes the width spec's mode and expectedSize is used as the
     * height spec's mode. Passing MeasureSpec.UNSPECIFIED for both lets the view report its
     * unconstrained size in the returned {width, height}.
     */
    public static int[] measureView(View v, int mode, int expectedSize) {
        int[] sizes = new int[2];
        if (v == null) {
            return sizes;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, mode);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, expectedSize);
        v.measure(widthMeasureSpec, heightMeasureSpec);

        sizes[0] = v.getMeasuredWidth();
        sizes[1] = v.getMeasuredHeight();

        return sizes;
    }

    /**
     * Keeps the current top and bottom padding and changes only start and end.
     */
    public static void setPaddingHorizontal(View v, int paddingStart, int paddingEnd) {
        setPaddingRelativeIfChanged(v, paddingStart, v.getPaddingTop(), paddingEnd, v.getPaddingBottom());
    }

    /**
     * View has no getter for the listener set through setOnTouchListener. This invokes a method
     * named getListenerInfo, found through ReflectionUtils, and reads the mOnTouchListener field
     * of its result. Both reflective handles are cached in statics.
     */
    public static View.OnTouchListener getOnTouchListener(View view) {
        if (view == null) {
            return null;
        }
        // Any exception is swallowed, so callers just see no existing listener; a value that is
        // not an OnTouchListener also gives null.
        try {
            if (listenerInfoMethod == null) {
                listenerInfoMethod = ReflectionUtils.getMethod(view, "getListenerInfo", new Class[0]);
            }

            Object listenerInfo = null;
            if (listenerInfoMethod != null) {
                listenerInfoMethod.setAccessible(true);
                listenerInfo = listenerInfoMethod.invoke(view);
            }

            if (touchListenerField == null) {
                touchListenerField = ReflectionUtils.getField(listenerInfo, "mOnTouchListener");
            }

            Object valueObj = null;
            if (touchListenerField != null) {
                touchListenerField.setAccessible(true);
                valueObj = touchListenerField.get(listenerInfo);
            }

            return valueObj instanceof View.OnTouchListener ? (View.OnTouchListener) valueObj : null;
        } catch (Exception ignore) {
        }
        return null;
    }

    public static void setScaleTypeSafe(View v, ImageView.ScaleType scaleType) {
        if (!(v instanceof ImageView)) {
            return;
        }

        ((ImageView) v).setScaleType(scaleType);
    }

    public static int[] getMeasuredSize(View v) {
        if (v == null) {
            return new int[2];
        }

        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    public static void setSingleLineSafe(View v, boolean singleLine) {
        if (!(v instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) v;
        // isSingleLine exists only from Q on, so on older releases the setter runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (textView.isSingleLine() == singleLine) {
                return;
            }
        }

        textView.setSingleLine(singleLine);
    }

    /**
     * A null view reports GONE, so callers treat it as not shown.
     */
    public static int getVisibilitySafe(View v) {
        if (v == null) {
            return View.GONE;
        }

        return v.getVisibility();
    }

    /*
     * 将状态为 {state_enabled, stateAttr} 的第一项颜色替换为 ColorStateList.getDefaultColor() 的颜色。
     */
    public static void replaceEnabledColor(ColorStateList colorStateList, int stateAttr) {
        // Finds the first state set whose first two entries are exactly state_enabled and then
        // stateAttr, the shape buildColorStateList produces. Sets with another order or other
        // leading states are not matched.
        int findColorIndex = -1;
        int[][] states = colorStateList.getStates();
        for (int i = 0; i < states.length; i++) {
            int[] stateSet = states[i];
            if (stateSet != null && stateSet.length > 1
                    && stateSet[0] == android.R.attr.state_enabled
                    && stateSet[1] == stateAttr) {
                findColorIndex = i;
                break;
            }
        }
        if (findColorIndex == -1) {
            return;
        }

        // Writes the default color into the array returned by getColors, at the matched index.
        // With no match, nothing is written.
        int[] colors = colorStateList.getColors();
        colors[findColorIndex] = colorStateList.getDefaultColor();
    }

    public static void startDownAnimation(View view) {
        // Per-view settings come from tags. Bit 1 of the animation type scales and bit 2 fades;
        // the defaults are type 2 (fade only), scale 0.9 and alpha 0.3. With the check tag absent
        // or true, a disabled or unclickable view gets no press feedback.
        boolean changeClickableScaleOrAlpha = VStringUtils.getBooleanOrDefault(getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        // 不改变可点击状态的缩放或透明度，或者view是可点击的，可点击
        boolean isClickable = !changeClickableScaleOrAlpha || isClickableEnabled(view);

        if (!isClickable) {
            return;
        }

        Object downAnimatorObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upAnimatorObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animTypeObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);

        ValueAnimator downAnimator = downAnimatorObj instanceof ValueAnimator ? (ValueAnimator) downAnimatorObj : null;
        ValueAnimator upAnimator = upAnimatorObj instanceof ValueAnimator ? (ValueAnimator) upAnimatorObj : null;
        int animType = animTypeObj instanceof Integer ? (int) animTypeObj : 2;
        float scale = scaleObj instanceof Float ? (float) scaleObj : 0.9f;
        float alpha = alphaObj instanceof Float ? (float) alphaObj : 0.3f;

        // The down animator is reused across presses. Clearing its listeners stops closures from
        // earlier presses from also writing to the view.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }

        // If a release is still animating, the press starts from the release's current values
        // instead of jumping to 1. Example: a release currently at alpha 0.65 makes the press fade
        // from 0.65 to 0.3.
        float scaleXFrom = 1;
        float scaleYFrom = 1;
        float alphaFrom = 1;
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                scaleXFrom = (float) upAnimator.getAnimatedValue("scaleX");
                scaleYFrom = (float) upAnimator.getAnimatedValue("scaleY");
                alphaFrom = (float) upAnimator.getAnimatedValue("alpha");
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }

        // Created lazily and stored in a tag, so the next startUpAnimation can find it and read
        // its current values.
        if (downAnimator == null) {
            downAnimator = new ValueAnimator();
            downAnimator.setInterpolator(decelerateInterpolator);
            setTagValue(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnimator);
        }

        downAnimator.setDuration(200);

        int finalAnimType = animType;
        // Each frame, both pivots are set to the view's center so scaling shrinks toward the
        // middle. Alpha goes through transition alpha, which leaves the view's own alpha untouched
        // where transition alpha is supported.
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((finalAnimType & 1) != 0) {
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }

                if ((finalAnimType & 2) != 0) {
                    setTransitionAlphaClamped(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // The property names of View.SCALE_X, SCALE_Y and ALPHA are "scaleX", "scaleY" and
        // "alpha", the keys that getAnimatedValue reads here and in startUpAnimation.
        downAnimator.setValues(
                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleXFrom, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleYFrom, scale),
                PropertyValuesHolder.ofFloat(View.ALPHA, alphaFrom, alpha));

        downAnimator.start();
    }

    public static void setTagValue(View view, int id, Object value) {
        if (view == null) {
            return;
        }

        view.setTag(id, value);
    }

    public static void startUpAnimation(View view) {
        long duration = 0;
        // The duration stays 0 unless the view passes the clickable check, so an unclickable view
        // snaps back at once. Otherwise the duration tag is used, with 250 ms as the default.
        boolean changeClickableScaleOrAlpha = VStringUtils.getBooleanOrDefault(getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        // 仅在检查可点击状态且view可点击时，才使用抬起动画时长
        if (changeClickableScaleOrAlpha && isClickableEnabled(view)) {
            duration = VStringUtils.getLongOrDefault(getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250);
        }

        Object downAnimatorObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upAnimatorObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animTypeObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaObj = getTagSafe(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);

        ValueAnimator downAnimator = downAnimatorObj instanceof ValueAnimator ? (ValueAnimator) downAnimatorObj : null;
        ValueAnimator upAnimator = upAnimatorObj instanceof ValueAnimator ? (ValueAnimator) upAnimatorObj : null;
        int animType = animTypeObj instanceof Integer ? (int) animTypeObj : 2;
        // Without a running press, the release starts from the configured press values (default
        // scale 0.9 and alpha 0.3); both scales start from the single scale tag.
        float scaleXFrom = scaleObj instanceof Float ? (float) scaleObj : 0.9f;
        float scaleYFrom = scaleXFrom;
        float alphaFrom = alphaObj instanceof Float ? (float) alphaObj : 0.3f;

        // An interrupted press hands over its current values, so a quick tap reverses from
        // wherever the press reached rather than from the full press values.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                scaleXFrom = (float) downAnimator.getAnimatedValue("scaleX");
                scaleYFrom = (float) downAnimator.getAnimatedValue("scaleY");
                alphaFrom = (float) downAnimator.getAnimatedValue("alpha");

                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }

        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }

        if (upAnimator == null) {
            upAnimator = new ValueAnimator();
            upAnimator.setInterpolator(decelerateInterpolator);
            setTagValue(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
        }

        upAnimator.setDuration(duration);
        upAnimator.removeAllUpdateListeners();

        int finalAnimType = animType;
        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((finalAnimType & 1) != 0) {
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }

                if ((finalAnimType & 2) != 0) {
                    setTransitionAlphaClamped(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Every release ends at scale 1 and alpha 1, the resting state. The type bits only decide
        // which of these values are applied to the view.
        upAnimator.setValues(
                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleXFrom, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleYFrom, 1),
                PropertyValuesHolder.ofFloat(View.ALPHA, alphaFrom, 1));

        upAnimator.start();
    }

    /**
     * Holds only performClickOnUp. Everything per view is read from tags, so the two shared
     * instances can serve any number of views.
     */
    private static final class AnimatedTouchListener implements View.OnTouchListener {
        private boolean performClickOnUp;

        private AnimatedTouchListener(boolean performClickOnUp) {
            this.performClickOnUp = performClickOnUp;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down starts the press animation, and up and cancel both start the release. Other
            // actions, such as move, trigger no animation.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ViewUtils.startDownAnimation(v);
                    break;
                case MotionEvent.ACTION_UP:
                    // The click fires only when the finger lifts inside the view's bounds and this
                    // instance performs clicks. The event's coordinates are local to the view.
                    if (ViewUtils.isMotionInside(v, event) && performClickOnUp) {
                        v.performClick();
                    }

                    ViewUtils.startUpAnimation(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ViewUtils.startUpAnimation(v);
                    break;
            }

            // The custom listener receives every event after the animation step, including actions
            // the switch does not handle.
            Object customListener = getTagSafe(v, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14);
            // With no custom listener, the event is consumed only by the instance that performs
            // clicks. A custom listener's return value can only add to this.
            boolean handle = performClickOnUp;
            if (customListener instanceof View.OnTouchListener) {
                handle = ((View.OnTouchListener) customListener).onTouch(v, event) || handle;
            }

            return handle;
        }
    }

    public static void setTextSafe(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }

        view.setText(text);
    }

    public static int indexOfChildSafe(ViewGroup viewGroup, View view) {
        if (viewGroup == null) {
            return -1;
        }

        if (view == null) {
            return -1;
        }

        return viewGroup.indexOfChild(view);
    }

    public static void setTextColorSafe(TextView view, int color) {
        if (view == null) {
            return;
        }

        view.setTextColor(color);
    }

    /**
     * With isListener false, the drawable itself is asked whether it is running. With isListener
     * true, the result only says whether the loop tag is set, which startAnimatedDrawable sets
     * while looping and stopAnimatedDrawable clears.
     */
    public static boolean isAnimatedDrawableRunning(View v, Drawable drawable, boolean isListener) {
        if (isAnimatedVectorDrawable(drawable) && v != null) {
            Animatable animated = (Animatable) drawable;

            Object mAnimationCallbackObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (!isListener) {
                return animated.isRunning();
            } else if (mAnimationCallbackObj != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares by identity, so an equal but distinct ColorStateList still triggers setTextColor.
     */
    public static void setTextColorList(TextView view, ColorStateList colorList) {
        if (view == null || colorList == null) {
            return;
        }

        if (view.getTextColors() == colorList) {
            return;
        }

        view.setTextColor(colorList);
    }

    /**
     * The compat type is referenced only after isAnimatedVectorCompatAvailable found its class.
     */
    public static boolean isAnimatedVectorDrawable(Drawable drawable) {
        if (drawable instanceof AnimatedVectorDrawable) {
            return true;
        }
        if (!isAnimatedVectorCompatAvailable()) {
            return false;
        }

        return drawable instanceof AnimatedVectorDrawableCompat;
    }

    public static void setTextColorResource(TextView view, int colorId) {
        // Resource ids that DeviceUtils.isValidResId rejects are ignored.
        if (view == null || !DeviceUtils.isValidResId(colorId)) {
            return;
        }

        setTextColorSafe(view, DeviceUtils.getColor(view.getContext(), colorId));
    }

    public static boolean isMotionInside(View v, MotionEvent event) {
        return isMotionInsideView(v, event, false);
    }

    public static void setTextSizeSafe(TextView textView, int unit, float size) {
        setTextSizeIfChanged(textView, unit, size);
    }

    /**
     * The point is built from the event's x and y, which are relative to the view that receives
     * the event.
     */
    public static boolean isMotionInsideView(View view, MotionEvent event, boolean useHitRect) {
        return isPointInside(view, new float[]{event.getX(), event.getY()}, useHitRect);
    }

    public static boolean setTextSizeIfChanged(TextView textView, int unit, float size) {
        // Sizes below -1 are rejected. The requested size is converted to pixels with the display
        // metrics and compared with getTextSize, which is in pixels. Example: unit COMPLEX_UNIT_PX
        // and size 14 against a current 14 px text returns false and sets nothing.
        if (textView == null || size < -1) {
            return false;
        }

        float sp = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());

        if (textView.getTextSize() == sp) {
            return false;
        }

        textView.setTextSize(unit, size);
        return true;
    }

    public static boolean isPointInside(View v, float[] point, boolean useHitBox) {
        // A detached view, one with no parent, is never hit. Without the hit box, the point is
        // checked in view-local coordinates against (0, 0, width, height). With it, the point is
        // checked against getHitRect, which is in the parent's coordinates.
        if (v == null || v.getParent() == null) {
            return false;
        }

        if (point == null || point.length < 2) {
            return false;
        }

        if (useHitBox) {
            Rect hitBox = new Rect();
            v.getHitRect(hitBox);
            // Coordinates are rounded, and Rect.contains excludes the right and bottom edges. On a
            // 100x50 view, x 99.6 rounds to 100 and misses.
            return hitBox.contains(Math.round(point[0]), Math.round(point[1]));
        }

        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        return rect.contains(Math.round(point[0]), Math.round(point[1]));
    }

    public static void setTransitionAlphaClamped(View view, float alpha) {
        if (view == null) {
            return;
        }
        // Clamped to [0, 1] first, so 1.2 becomes 1 and -0.1 becomes 0; the call is skipped when
        // that value is already set.
        alpha = Math.max(0, Math.min(1, alpha));

        if (transitionAlphaSupported) {
            try {
                if (view.getTransitionAlpha() == alpha) {
                    return;
                }
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError ignore) {
                transitionAlphaSupported = false;
            }
        }

        // Once transition alpha is known to be missing, the regular view alpha is used instead.
        setAlphaClamped(view, alpha);
    }

    public static boolean isVectorDrawable(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return true;
        }

        // Uses the same compat guard as isAnimatedVectorDrawable before referencing the compat
        // class.
        if (isAnimatedVectorCompatAvailable()) {
            if (drawable instanceof VectorDrawableCompat) {
                return true;
            }
        }

        return false;
    }

    public static void setTranslationXIfChanged(View view, float translationX) {
        if (view == null) {
            return;
        }

        if (view.getTranslationX() == translationX) {
            return;
        }

        view.setTranslationX(translationX);
    }

    public static boolean isEnabledSafe(View view) {
        return view != null && view.isEnabled();
    }

    public static void setAlphaClamped(View view, float alpha) {
        if (view == null || view.getAlpha() == alpha) {
            return;
        }
        // Clamped into [0, 1] before setting, so 1.5 is applied as 1.
        alpha = Math.max(0, Math.min(1, alpha));
        view.setAlpha(alpha);
    }

    /**
     * A null view counts as not clickable; the view must be both enabled and clickable.
     */
    public static boolean isClickableEnabled(View view) {
        return isEnabledSafe(view) && view.isClickable();
    }

    public static void setVisibilityIfChanged(View v, int visibility) {
        if (v == null || v.getVisibility() == visibility) {
            return;
        }

        v.setVisibility(visibility);
    }

    /**
     * The view's position on screen in px. A null view gives {0, 0}.
     */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }

        return location;
    }

    /**
     * Records in a tag of the view the host view that it is shown in.
     */
    public static void bindHostView(View view, View host) {
        setTagValue(view, R.id.torviria_vcore_host_view, host);
    }

    /**
     * An icon button gets the alpha press feedback of setTouchAnimation.
     */
    public static void prepareImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        setTouchAnimation(imageView);
    }

    public static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Writes back through setLayoutParams so that a new layout is requested. Views without layout
     * params are left alone.
     */
    public static void setLayoutWidth(View v, int width) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams.width == width) {
            return;
        }

        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
    }

    public static void performClickSafe(View view) {
        if (view == null) {
            return;
        }

        view.performClick();
    }

    public static void setLayoutSize(View v, int width, int height) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams.width == width && layoutParams.height == height) {
            return;
        }

        layoutParams.width = width;
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }

    public static void refreshDrawableStateIfChanged(View v, Drawable drawable) {
        if (drawable == null || v == null) {
            return;
        }

        // Refreshes only when the drawable's state array differs from the view's current drawable
        // state.
        if (Arrays.equals(drawable.getState(), v.getDrawableState())) {
            return;
        }

        v.refreshDrawableState();
    }

    /**
     * The listener tag on v marks that a loop is running and also tells which path runs it. It
     * holds an Animatable2.AnimationCallback for a platform AnimatedVectorDrawable and an
     * AnimatorSet for the compat drawable.
     */
    public static void startAnimatedDrawable(View v, Drawable drawable, boolean loop) {
        if (!isAnimatedVectorDrawable(drawable) || v == null) {
            return;
        }

        Animatable animated = (Animatable) drawable;

        // Without loop, any platform callback is removed, the drawable plays once and the tag is
        // cleared. Clearing the tag also stops a pending restart, since both loop handlers check
        // it.
        if (!loop) {
            Object oldListenerObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (oldListenerObj instanceof Animatable2.AnimationCallback && animated instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) animated).unregisterAnimationCallback((Animatable2.AnimationCallback) oldListenerObj);
            }
            animated.start();

            setTagValue(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
            return;
        }

        if (animated instanceof AnimatedVectorDrawable) {
            Object listenerObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // An already registered callback means the loop is in place. Starting again just
            // replays it without adding a second callback.
            if (listenerObj instanceof Animatable2.AnimationCallback) {
                animated.start();
                return;
            }

            Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Restarts at each end while the tag is still set. stopAnimatedDrawable clears
                    // the tag first, so this callback then ends the loop.
                    Object listenerObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (listenerObj == null) {
                        return;
                    }

                    animated.start();
                }

            };
            ((AnimatedVectorDrawable) animated).registerAnimationCallback(callback);

            setTagValue(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, callback);
            animated.start();
        } else {
            Object mListenerObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A stored AnimatorSet is replayed as it is rather than building another.
            if (mListenerObj instanceof AnimatorSet) {
                ((AnimatorSet) mListenerObj).start();
                return;
            }

            // The compat drawable's internal animator list is read through reflection. When any
            // step fails, the drawable is started once without looping.
            Object mAnimatedVectorState = ReflectionUtils.getFieldValue(animated, "mAnimatedVectorState");
            if (mAnimatedVectorState == null) {
                animated.start();
                return;
            }

            Object mAnimatorsObj = ReflectionUtils.getFieldValue(mAnimatedVectorState, "mAnimators");
            if (!(mAnimatorsObj instanceof List)) {
                animated.start();
                return;
            }

            List mAnimators = (List) mAnimatorsObj;

            // The internal animators play together in one set, so the set's end marks one full
            // cycle. The drawable is started along with the set so that it draws the animated
            // values.
            AnimatorSet set = new AnimatorSet();
            set.playTogether((ArrayList) mAnimators);
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    animated.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Replays the set after each cycle for as long as the tag holds a value.
                    Object listenerObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (listenerObj == null) {
                        return;
                    }

                    set.start();
                }

            });

            setTagValue(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, set);

            set.start();
        }
    }

    private static boolean isAnimatedVectorCompatAvailable() {
        // Looks up the compat class by name once and keeps 1 or 0 in compatAvailability for later
        // calls.
        if (compatAvailability == -1) {
            Class<?> cls = ReflectionUtils.findClass("androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat");
            compatAvailability = cls != null ? 1 : 0;
        }

        return compatAvailability != 0;
    }

    /**
     * Appends the child with its own layout params, or wrap_content in both directions when it has
     * none.
     */
    public static void addChildView(ViewGroup parentView, View childView) {
        addChildViewAt(parentView, childView, -1, null);
    }

    public static void removeViewFromParent(ViewParent parentView, View view) {
        if (parentView == null || view == null) {
            return;
        }

        // Removes the view only when parentView is its actual parent and is a ViewGroup.
        if (view.getParent() != parentView) {
            return;
        }

        if (!(parentView instanceof ViewGroup)) {
            return;
        }

        ((ViewGroup) parentView).removeView(view);
    }

    public static void setAccessibilityTraversalBeforeSafe(View view, View beforeView) {
        // Traversal order refers to beforeView by its id, so an invalid id stops the call. Both
        // views are first set to mode 1, IMPORTANT_FOR_ACCESSIBILITY_YES, so both take part in
        // traversal.
        if (view == null || beforeView == null || !DeviceUtils.isValidResId(beforeView.getId())) {
            return;
        }

        setImportantForAccessibilitySafe(view, 1);
        setImportantForAccessibilitySafe(beforeView, 1);
        view.setAccessibilityTraversalBefore(beforeView.getId());
    }

    public static void setBackgroundSafe(View v, Drawable background) {
        if (v == null) {
            return;
        }

        v.setBackground(background);
    }

    public static void addOnPreDrawListenerSafe(View view, ViewTreeObserver.OnPreDrawListener listener) {
        // Nothing is registered when the view is null or its observer is no longer alive.
        ViewTreeObserver observer = view != null ? view.getViewTreeObserver() : null;
        if (observer == null || !observer.isAlive()) {
            return;
        }

        // Wraps listener as a one-shot: it removes itself on the first pre-draw, then calls
        // listener. The observer is fetched again inside, because the one used at registration may
        // no longer be alive.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                if (listener != null) {
                    listener.onPreDraw();
                }

                // Returning true lets the frame draw whatever the wrapped listener returned.
                return true;
            }

        });
    }

    public static void stopAnimatedDrawable(View v, Drawable drawable) {
        if (!isAnimatedVectorDrawable(drawable) || v == null) {
            return;
        }

        Animatable animated = (Animatable) drawable;

        // With no loop tag, the drawable is simply stopped. Otherwise the tag is cleared before
        // anything else, so pending end callbacks see null and do not restart.
        Object mAnimationCallbackObj = getTagSafe(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        if (mAnimationCallbackObj == null) {
            animated.stop();
            return;
        }

        setTagValue(v, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);

        if (animated instanceof AnimatedVectorDrawable) {
            // 如果mAnimationCallbackObj不是AnimationCallback，可能是AnimatorSet在运行，而非AnimatedVectorDrawable在运行
            if (!(mAnimationCallbackObj instanceof Animatable2.AnimationCallback)) {
                animated.stop();
                return;
            }

            ((AnimatedVectorDrawable) animated).unregisterAnimationCallback((Animatable2.AnimationCallback) mAnimationCallbackObj);
            animated.stop();
        } else {
            // 如果mAnimationCallbackObj不是AnimatorSet，可能是AnimatedVectorDrawable在运行，而非AnimatorSet在运行
            if (!(mAnimationCallbackObj instanceof AnimatorSet)) {
                animated.stop();
                return;
            }

            ((AnimatorSet) mAnimationCallbackObj).pause();
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (drawable == null) {
            return null;
        }

        // mutate gives the drawable its own state, so the tint does not reach other drawables
        // sharing the same constant state. Callers should use the returned drawable.
        Drawable mutated = drawable.mutate();
        mutated.setTintList(tintList);
        mutated.setTintMode(tintMode);
        return mutated;
    }

    public static void addChildViewWithParams(ViewGroup parent, View childView, ViewGroup.LayoutParams childLp) {
        addChildViewAt(parent, childView, -1, childLp);
    }

    public static void setTouchAnimation(View view) {
        // Type 0x2 is fade only, and clicks fire on release inside the view.
        setTouchAnimationType(view, 0x2, true);
    }

    public static void setBackgroundTintSafe(View view, ColorStateList tintList) {
        if (view == null) {
            return;
        }
        // Compares by identity, like setTextColorList, and sets the SRC_IN tint mode together with
        // the list.
        if (view.getBackgroundTintList() == tintList) {
            return;
        }
        view.setBackgroundTintList(tintList);
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }

    public static void addChildViewAt(ViewGroup parentView, View childView, int index, ViewGroup.LayoutParams childLp) {
        if (parentView == null || childView == null) {
            return;
        }

        // Nothing happens if the child is already in parentView, even at a different index. A
        // child under another parent is detached first, because addView refuses a child that still
        // has a parent.
        if (childView.getParent() == parentView) {
            return;
        }

        if (childView.getParent() != null) {
            removeViewFromParent(childView.getParent(), childView);
        }

        // Layout params come from childLp, else from the child's own params, else wrap_content in
        // both directions.
        if (childLp == null) {
            childLp = childView.getLayoutParams();
            if (childLp == null) {
                childLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // The index is clamped. Anything below -1 becomes -1, which appends; anything above the
        // child count becomes the count. Example: index 10 with 3 children becomes 3.
        if (index < -1) {
            index = -1;
        } else if (index > parentView.getChildCount()) {
            index = parentView.getChildCount();
        }
        parentView.addView(childView, index, childLp);
    }

    public static void setTouchAnimationType(View view, int animationType, boolean performClick) {
        setTouchAnimationListener(view, animationType, performClick, null);
    }

    public static void setTouchAnimationListener(View view, int animationType, boolean performClickOnUp, View.OnTouchListener listener) {
        // With no listener given, the view's current touch listener is fetched, so it keeps
        // receiving events through the custom-listener tag.
        if (listener == null) {
            listener = getOnTouchListener(view);
        }

        setTagValue(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, animationType);

        if (view != null) {
            // A view that already carries either shared listener keeps it unchanged, so a repeat
            // call only updates the type tag.
            if (listener != enabledTouchListener && listener != disabledTouchListener) {
                setTagValue(view, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, listener);
                view.setOnTouchListener(performClickOnUp ? enabledTouchListener : disabledTouchListener);
            }
        }
    }

    public static int withAlpha(int color, float fraction) {
        // Scales the existing alpha rather than replacing it. An opaque color with 0.3 gets alpha
        // (int)(0.3 × 255) = 76; a color at alpha 128 with 0.5 gets 64.
        int alpha = (int) (fraction * Color.alpha(color));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static void setClipEnabled(Object view, boolean enable) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) view;

        // clipChildren and clipToPadding are set to the same value, each only when it differs.
        // Arguments that are not a ViewGroup are ignored.
        if (group.getClipChildren() != enable) {
            group.setClipChildren(enable);
        }

        if (group.getClipToPadding() != enable) {
            group.setClipToPadding(enable);
        }
    }

    public static int darkenColor(int color, float fraction) {
        // 计算暗化后的颜色值
        int alpha = Color.alpha(color);
        // fraction is the share of each channel that is kept, not removed: 0.3 turns red 200 into
        // 60. Alpha is unchanged, and channels are truncated toward zero.
        float newRed = Color.red(color) * fraction;
        float newGreen = Color.green(color) * fraction;
        float newBlue = Color.blue(color) * fraction;

        return Color.argb(
                alpha,
                (int) newRed,
                (int) newGreen,
                (int) newBlue
        );
    }

    public static void setContentDescriptionSafe(View view, CharSequence description) {
        if (view == null) {
            return;
        }

        view.setContentDescription(description);
    }

    public static int lightenColor(int color, float fraction) {
        int alpha = Color.alpha(color);
        // Blends each channel toward 255 by fraction: red 100 with 0.3 gives 100 × 0.7 + 255 × 0.3
        // = 146.5, rounded to 147. Alpha is kept.
        float r = (Color.red(color) * (1 - fraction)) + (Color.red(Color.WHITE) * fraction);
        float g = (Color.green(color) * (1 - fraction)) + (Color.green(Color.WHITE) * fraction);
        float b = (Color.blue(color) * (1 - fraction)) + (Color.blue(Color.WHITE) * fraction);
        return Color.argb(alpha, Math.round(r), Math.round(g), Math.round(b));
    }

    public static Drawable applyAlphaToDrawable(Drawable drawable, float alpha) {
        if (drawable == null) {
            return null;
        }
        int curAlpha = drawable.getAlpha();
        // The fraction is mapped to 0–255 by truncation, so 0.5 gives 127. The drawable is mutated
        // only when the value changes; otherwise the same object comes back.
        int newAlpha = (int) (alpha * 255);
        if (curAlpha != newAlpha) {
            drawable = drawable.mutate();
            drawable.setAlpha(newAlpha);
        }

        return drawable;
    }

    public static ColorStateList createColorStateList(int pressedColor, int disabledColor,
                                                      int normalColor) {
        // normalColor fills the focused and default slots, and pressedColor fills both the pressed
        // and the selected/activated slots.
        return buildColorStateList(normalColor, disabledColor, pressedColor,
                pressedColor, normalColor);
    }

    public static void setEllipsizeSafe(View view, TextUtils.TruncateAt ellipsize) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getEllipsize() == ellipsize) {
            return;
        }

        textView.setEllipsize(ellipsize);
    }

    public static ColorStateList buildColorStateList(int focusedColor, int disabledColor,
                                                     int pressedColor, int selectedColor, int defaultColor) {
        // ColorStateList picks the first entry whose states match, so this order sets priority:
        // enabled+focused, disabled, enabled+pressed, enabled+selected, enabled+activated, then an
        // empty catch-all. A color of 0 drops its entry, so fully transparent black cannot be
        // given for those slots.
        List<int[]> stateSpecs = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (focusedColor != 0) {
            stateSpecs.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
            colors.add(focusedColor);
        }
        if (disabledColor != 0) {
            stateSpecs.add(new int[]{-android.R.attr.state_enabled});
            colors.add(disabledColor);
        }
        if (pressedColor != 0) {
            stateSpecs.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
            colors.add(pressedColor);
        }
        if (selectedColor != 0) {
            stateSpecs.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
            // Selected and activated share one color, so two specs and two colors are added
            // together to keep both lists aligned.
            stateSpecs.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_activated});
            colors.add(selectedColor);
            colors.add(selectedColor);
        }
        // The empty state set matches any state and always comes last, so with every optional
        // color at 0 the list has just this entry.
        stateSpecs.add(new int[]{});
        colors.add(defaultColor);
        int size = stateSpecs.size();
        int[][] states = stateSpecs.toArray(new int[size][0]);
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorArray[i] = colors.get(i);
        }

        return new ColorStateList(states, colorArray);
    }

    public static void setEnabledSafe(View view, boolean enabled) {
        if (view == null) {
            return;
        }

        view.setEnabled(enabled);
    }

    public static ColorStateList createTintColorStateList(int tintColor) {
        return createColorStateListByMode(tintColor, COLOR_STATE_LIST_MODE_NORMAL);
    }

    public static void setFocusableIfChanged(View v, boolean focusable) {
        if (v == null || v.isFocusable() == focusable) {
            return;
        }

        v.setFocusable(focusable);
    }

    /***
     *
     * @param color 默认颜色
     * @param mode 颜色状态模式, -1: 按压状态颜色变暗, 0: 按压状态颜色透明度变为 0.3, 1: 按压颜色变亮
     */
    public static ColorStateList createColorStateListByMode(int color, int mode) {
        int enableColor;
        // Example for mode 0: 0xFF2196F3 becomes 0x4C2196F3 for the pressed, disabled and selected
        // states, while focused and default keep the base color. An unknown mode uses the base
        // color everywhere.
        if (mode == COLOR_STATE_LIST_MODE_NORMAL) {
            enableColor = withAlpha(color, 0.3f);
        } else if (mode == COLOR_STATE_LIST_MODE_LIGHT) {
            enableColor = lightenColor(color, 0.3f);
        } else if (mode == COLOR_STATE_LIST_MODE_DARK) {
            enableColor = darkenColor(color, 0.3f);
        } else {
            enableColor = color;
        }

        return createColorStateList(enableColor, enableColor, color);
    }

    public static void setGravitySafe(View view, int gravity) {
        if (view == null) {
            return;
        }

        // Only TextView compares before setting. LinearLayout and RelativeLayout always get the
        // call, and other view types are ignored.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getGravity() == gravity) {
                return;
            }

            textView.setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;

            linearLayout.setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) view;

            relativeLayout.setGravity(gravity);
        }
    }

    public static ColorStateList createColorStateListFromRes(Context context, int colorId) {
        // An invalid id gives null; otherwise the resolved color is built into a mode-0 list.
        if (!DeviceUtils.isValidResId(colorId)) {
            return null;
        }

        int normalColor = DeviceUtils.getColor(context, colorId);
        return createColorStateListByMode(normalColor, COLOR_STATE_LIST_MODE_NORMAL);
    }

    public static void setLayoutHeight(View v, int height) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams.height == height) {
            return;
        }

        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }

    public static Activity getActivity(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext until an Activity appears.
        // Reaching a context that is not a wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    public static void setImageDrawableSafe(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }

        view.setImageDrawable(drawable);
    }

    /**
     * A null view reports alpha 0.
     */
    public static float getAlphaSafe(View view) {
        if (view == null) {
            return 0;
        }

        return view.getAlpha();
    }

    public static void setImportantForAccessibilitySafe(Object view, int mode) {
        // Accepts any object. Only a View is changed, and only when its mode differs.
        if (view instanceof View) {
            View v = (View) view;
            if (v.getImportantForAccessibility() == mode) {
                return;
            }

            v.setImportantForAccessibility(mode);
        }
    }

    public static View getChildAtSafe(ViewGroup view, int index) {
        // An index outside 0 to childCount - 1 gives null instead of reaching getChildAt.
        if (view == null || index >= view.getChildCount() || index < 0) {
            return null;
        }

        return view.getChildAt(index);
    }

    public static void setBottomMarginSafe(View view, int margin) {
        // Edits the params in place and calls requestLayout rather than setLayoutParams. Views
        // whose params carry no margins are ignored.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams.bottomMargin == margin) {
            return;
        }
        marginLayoutParams.bottomMargin = margin;
        view.requestLayout();
    }

    public static TextUtils.TruncateAt getEllipsizeSafe(View view) {
        if (!(view instanceof TextView)) {
            return null;
        }

        return ((TextView) view).getEllipsize();
    }

    public static void setMarginStartSafe(View view, int marginStart) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams.getMarginStart() == marginStart) {
            return;
        }
        marginLayoutParams.setMarginStart(marginStart);
        // resolveLayoutDirection recomputes the left and right margins from start and end for the
        // view's current direction, so the new start margin is used at the next layout.
        marginLayoutParams.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    public static int getMarginEndSafe(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return marginLayoutParams.getMarginEnd();
    }

    public static void setMarginHorizontal(View view, int marginStart) {
        setMarginStartEnd(view, marginStart, marginStart);
    }

    /**
     * Index 0 holds the start margin and index 1 the end margin, both taken from getMarginRect;
     * views without margin params give {0, 0}.
     */
    public static int[] getHorizontalMargins(View view) {
        int[] margins = new int[2];

        Rect rect = getMarginRect(view);
        margins[0] = rect.left;
        margins[1] = rect.right;
        return margins;
    }

    /**
     * Unlike the other margin setters, this one writes and requests layout even when the values
     * are unchanged.
     */
    public static void setMarginStartEnd(View view, int marginStart, int marginEnd) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStart);
        marginLayoutParams.setMarginEnd(marginEnd);
        marginLayoutParams.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    public static int[] getVerticalMargins(View view) {
        int[] margins = new int[2];

        Rect rect = getMarginRect(view);
        margins[0] = rect.top;
        margins[1] = rect.bottom;
        return margins;
    }

    public static void setTopMarginSafe(View view, int margin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams.topMargin == margin) {
            return;
        }
        marginLayoutParams.topMargin = margin;
        view.requestLayout();
    }

    public static Rect getMarginRect(View view) {
        // left and right hold the start and end margins, not resolved sides: in a right-to-left
        // layout, a start margin of 8 still lands in left. A view without margin params gives an
        // empty rect.
        Rect rect = new Rect();

        if (view != null && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            rect.left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
            rect.top = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            rect.right = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
            rect.bottom = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }

        return rect;
    }

    public static void setMarginsSafe(View view, int marginStart, int marginTop,
                                      int marginEnd, int marginBottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Writes all four margins and requests layout only when at least one of them differs.
        if (marginLayoutParams.topMargin != marginTop
                || marginLayoutParams.bottomMargin != marginBottom
                || marginLayoutParams.getMarginStart() != marginStart
                || marginLayoutParams.getMarginEnd() != marginEnd) {
            marginLayoutParams.setMarginStart(marginStart);
            marginLayoutParams.topMargin = marginTop;
            marginLayoutParams.setMarginEnd(marginEnd);
            marginLayoutParams.bottomMargin = marginBottom;
            view.requestLayout();
        }
    }

    public static int getMaxWidthSafe(View view) {
        if (!(view instanceof TextView)) {
            // A view that is not a TextView reports Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }

        return ((TextView) view).getMaxWidth();
    }

    public static void setMarqueeRepeatLimitSafe(View view, int repeatLimit) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getMarqueeRepeatLimit() == repeatLimit) {
            return;
        }

        textView.setMarqueeRepeatLimit(repeatLimit);
    }

    public static int[] getPaddingHorizontal(View view) {
        // Returns {start, end} padding, or {0, 0} for a null view.
        int[] paddings = new int[2];

        if (view == null) {
            return paddings;
        }

        paddings[0] = view.getPaddingStart();
        paddings[1] = view.getPaddingEnd();
        return paddings;
    }

    public static void setMaxEmsSafe(View view, int maxEms) {
        if (!(view instanceof TextView)) {
            return;
        }

        // Zero or negative values are ignored.
        if (maxEms <= 0) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getMaxEms() == maxEms) {
            return;
        }

        textView.setMaxEms(maxEms);
    }

    public static int[] getPaddingVertical(View view) {
        int[] paddings = new int[2];

        if (view == null) {
            return paddings;
        }

        paddings[0] = view.getPaddingTop();
        paddings[1] = view.getPaddingBottom();
        return paddings;
    }

    public static void setMaxHeightSafe(View view, int maxHeight) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getMaxHeight() == maxHeight) {
            return;
        }

        textView.setMaxHeight(maxHeight);
    }

    public static Rect flipRectForRtl(Rect rect, boolean dstRtl) {
        if (rect == null) {
            return rect;
        }

        // Works in place and returns the same rect. With dstRtl true, left 10 and right 30 become
        // left 30 and right 10; with false, the rect is unchanged.
        int left = rect.left;
        int right = rect.right;
        rect.left = dstRtl ? right : left;
        rect.right = dstRtl ? left : right;
        return rect;
    }

    public static void setMaxLinesSafe(View view, int maxLines) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getMaxLines() == maxLines) {
            return;
        }

        textView.setMaxLines(maxLines);
    }

    public static int getFontVersion() {
        // Invokes a static getFontVersion on a class looked up by name and caches the result. Any
        // failure, including a missing class, caches 1, so the lookup runs only once.
        if (fontVersion != -1) {
            return fontVersion;
        }

        try {
            Class<?> cls = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            Method getFontVersionMethod = cls.getDeclaredMethod("getFontVersion");
            fontVersion = (int) getFontVersionMethod.invoke(null);
        } catch (Exception e) {
            fontVersion = 1;
        }
        return fontVersion;
    }

    public static void setMaxWidthSafe(View view, int maxWidth) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        if (textView.getMaxWidth() == maxWidth) {
            return;
        }

        textView.setMaxWidth(maxWidth);
    }

    /**
     * Same as getTagOrDefault with a null default.
     */
    public static Object getTagSafe(View view, int id) {
        if (view == null) {
            return null;
        }

        return getTagOrDefault(view, id, null);
    }

    public static void setMinimumHeightSafe(View view, int minHeight) {
        if (view == null) {
            return;
        }

        if (view.getMinimumHeight() == minHeight) {
            return;
        }

        view.setMinimumHeight(minHeight);
    }

    public static void setAutoSizePresetSizes(View view, float[] sizes, int unit) {
        // Returns when VCollectionUtils.floatArrayLength reports no elements. Sizes are rounded to
        // ints, so 12.5 becomes 13 and 12.4 becomes 12.
        if (VCollectionUtils.floatArrayLength(sizes) <= 0) {
            return;
        }

        int[] intSizes = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            intSizes[i] = Math.round(sizes[i]);
        }

        // The AutoSizeableTextView interface is tried first so its own implementation handles the
        // call; other TextViews use the framework method.
        if (view instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) view).setAutoSizeTextTypeUniformWithPresetSizes(intSizes, unit);
        } else if (view instanceof TextView) {
            ((TextView) view).setAutoSizeTextTypeUniformWithPresetSizes(intSizes, unit);
        }
    }

    public static void setLayoutSizeDp(View view, int width, int height, int sizeLimits) {
        // Runs only when VersionUtils.isSupported accepts the view's context and getFontVersion is
        // above 1, so the fallback version 1 skips it.
        if (view == null || !VersionUtils.isSupported(view.getContext()) || getFontVersion() <= 1) {
            return;
        }
        // Each dimension goes through FontSizeLimitUtils.getFontSizeIfNeeded with sizeLimits and
        // is truncated to int. Missing layout params are created and existing ones are changed in
        // place, then they are set back so layout runs.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams((int) FontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), width, sizeLimits),
                    (int) FontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), height, sizeLimits));
        } else {
            layoutParams.width = (int) FontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), width, sizeLimits);
            layoutParams.height = (int) FontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), height, sizeLimits);
        }

        view.setLayoutParams(layoutParams);
    }
}
