package com.torviria.core.utils;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 类描述: 动画插补器工具类
 */
public abstract class InterpolationUtils {
    /**
     * Shared instance, usable by any caller since it has no state.
     */
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * 根据输入的比例来线段化两点间
     *
     * @param startValue 动画起点值
     * @param endValue   动画结束值
     * @param fraction   当前动画运行到哪个位置的比例，值是0~1
     * @return 当前动画运行到这个位置的对应值
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        // fraction is not clamped, so lerp(0, 100, 1.5) gives 150.
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * 对2个起始值和结束值进行插值,计算在给定startBound和endBound范围内的中间值
     *
     * @param fromValue       起始值
     * @param toValue         结束值
     * @param startBound      输入阈值的起始边界
     * @param endBound        输入阈值的结束边界
     * @param input           输入值
     * @param clampOutOfRange 当输入值不在边界范围内时，为false则结果取起始值或结束值
     */
    public static float interpolate(float fromValue, float toValue, float startBound, float endBound, float input, boolean clampOutOfRange) {
        return interpolateWithBounds(fromValue, toValue, startBound, endBound, input, clampOutOfRange, null);
    }


    /**
     * 输入边界扭曲后的插补
     *
     * @param startValue      起点值
     * @param endValue        结束值
     * @param startBound      输入边界起点值
     * @param endBound        输入边界结束值
     * @param input           输入值
     * @param clampOutOfRange 是否限制输入值超过边界限时，数值依旧会赋值渐变变化，还是保留有边界数值（false就是保留为有边界数值）
     * @param interpolator    动画插补器
     */
    public static float interpolateWithBounds(float startValue, float endValue, float startBound, float endBound, float input, boolean clampOutOfRange, TimeInterpolator interpolator) {
        // Bounds may run in either direction. Reversed bounds swap which side counts as below the
        // range.
        if (startBound > endBound) {
            if (input > startBound) {
                // When clampOutOfRange is true, the result continues the linear gradient beyond the
                // bounds.
                return clampOutOfRange ? lerp(startValue, endValue, (input - startBound) / (endBound - startBound)) : startValue;
            } else if (input < endBound) {
                return clampOutOfRange ? lerp(startValue, endValue, (input - startBound) / (endBound - startBound)) : endValue;
            }
        } else {
            if (input < startBound) {
                return clampOutOfRange ? lerp(startValue, endValue, (input - startBound) / (endBound - startBound)) : startValue;
            } else if (input > endBound) {
                return clampOutOfRange ? lerp(startValue, endValue, (input - startBound) / (endBound - startBound)) : endValue;
            }
        }
        // Example: bounds 0..200, input 50 and values 0..1 give 0.25. Equal bounds make the
        // divisor zero.
        float fraction = (input - startBound) / (endBound - startBound);
        // The interpolator reshapes the normalised fraction.
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return lerp(startValue, endValue, fraction);
    }

    /**
     * lerp 输入前使用插值器插补
     *
     * @param startValue   开始值
     * @param endValue     结束值
     * @param fraction     当前动画运行到哪个位置的比例，值是0~1
     * @param insInterpolator 插值器
     * @return 当前动画运行到这个位置的对应值
     */
    public static float lerpInterpolated(float startValue, float endValue, float fraction, TimeInterpolator insInterpolator) {
        // A null interpolator means plain linear lerp.
        return lerp(startValue, endValue, insInterpolator != null ? insInterpolator.getInterpolation(fraction) : fraction);
    }
}
