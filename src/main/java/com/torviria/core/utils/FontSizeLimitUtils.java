package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Font size levels: the system font scale falls into one of the OS's levels (1-based); a size can
 * be kept from growing past a given level.
 */
public abstract class FontSizeLimitUtils {
    private static float[] levelScales;

    /** The OS's level table ("0.8;0.9;..." in a property), else its default seven levels. */
    private static float[] getLevelScales() {
        if (levelScales == null) {
            try {
                String[] split = SystemPropertyUtils.getProperty("persist.vivo.font_size_level", "").split(";");
                float[] scales = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    scales[i] = Float.parseFloat(split[i]);
                }
                levelScales = scales;
            } catch (NumberFormatException e) {
                levelScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
            }
        }
        return levelScales;
    }

    public static int getFontLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] scales = getLevelScales();
        for (int i = 0; i < scales.length; i++) {
            if (fontScale < scales[i] + 0.001f) {
                return i + 1;
            }
        }
        return scales.length;
    }

    /** The size scaled by the font scale, but by no more than the scale of maxLevel. */
    public static float getLimitedSize(Context context, float size, int maxLevel) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] scales = getLevelScales();
        float limit = scales[Math.max(1, Math.min(maxLevel, scales.length)) - 1];
        return size * Math.min(fontScale, limit);
    }

    public static float getFontSizeIfNeeded(Context context, float size, int maxLevel) {
        return getLimitedSize(context, size, maxLevel);
    }

    /** Shrinks the text back to the scale of maxLevel when the font level is above it. */
    public static void limitTextSize(Context context, TextView textView, int maxLevel) {
        if (textView == null || getFontLevel(context) <= maxLevel) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLimitedSize(context, textView.getTextSize() / fontScale, maxLevel));
    }
}
