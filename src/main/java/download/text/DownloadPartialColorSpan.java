/*
 * Draws a run of text in two colours, split at a point that follows a progress value, as a span
 * that stands in for the text it covers. getSize reports the measured text width and copies the
 * paint's font metrics so the line keeps its height. draw then picks one of three paints: plain
 * background colour, plain progress colour, or a hard-edged two-colour gradient. The gradient
 * comes from updateLinearGradientPosition, which caches the shader between frames. The setters
 * only store values and do not request a redraw themselves.
 */
package download.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import com.torviria.core.utils.TorviRiaLog;

public class DownloadPartialColorSpan extends ReplacementSpan {

    private int backgroundColor;

    private int progressColor;

    private float progress = 0;

    /**
     * Scales progress into the fill length, as coverLength = progress * coverRatio.
     */
    private float coverRatio;

    public DownloadPartialColorSpan(int bgColor, int pColor, float ratio) {
        backgroundColor = bgColor;
        progressColor = pColor;
        coverRatio = ratio;
    }

    /**
     * Cached shader and the inputs it was built from; the -1 sentinels force a build on first use.
     */
    private LinearGradient mLinearGradient;
    private final int[] mLinearGradientColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};
    private final float[] mLinearGradientPositions = new float[]{0f, 0f};
    private float mLinearGradientNumber = -1f;
    private float mLinearGradientWidth = -1f;

    private void updateLinearGradientPosition(float textWidth, float number, int startColor, int endColor) {
        // The gradient is rebuilt when the colours or width change, or when the split fraction
        // moves by more than 1/1000; otherwise the cached shader is reused.
        if (mLinearGradient == null || Math.abs(mLinearGradientNumber - number) > (1 / 1000f)
                || mLinearGradientColors[0] != startColor || mLinearGradientColors[1] != endColor
                || mLinearGradientWidth != textWidth) {

            mLinearGradientColors[0] = startColor;
            mLinearGradientColors[1] = endColor;

            mLinearGradientPositions[0] = Math.max(0f, Math.min(1f, number));
            // The second stop sits 1/1000 past the first, so the switch from start colour to end
            // colour is nearly a hard edge, and CLAMP extends each colour to its side.
            mLinearGradientPositions[1] = Math.min(1f, mLinearGradientPositions[0] + 1 / 1000f);

            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("DownloadPartialColorSpan", "mLinearGradientPositions[0]:" + number + "------mLinearGradientPositions[1]:" + number + 1 / 1000f);
            }

            mLinearGradient = new LinearGradient(0f, 0f, textWidth, 0f, mLinearGradientColors, mLinearGradientPositions
                    , Shader.TileMode.CLAMP);
            mLinearGradientNumber = number;
            mLinearGradientWidth = textWidth;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setCoverRatio(float coverRatio) {
        this.coverRatio = coverRatio;
    }

    private int textWidth = 0;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        float textWidth = paint.measureText(text, start, end);
        float coverLength = progress * coverRatio;
        // coverStart and coverEnd are where the text's left and right edges fall when the text is
        // centred on a length of progress, and coverLength is how far the fill reaches along that
        // same length.
        float coverStart = progress / 2f - textWidth / 2f;
        float coverEnd = textWidth / 2f + progress / 2f;
        float coverTextLength = textWidth / 2f - progress / 2f + coverLength;

        if (TorviRiaLog.debug) {
            TorviRiaLog.debug("DownloadPartialColorSpan", "coverTextLength:" + coverTextLength + "----" + "coverLength:" + coverLength + "----" + "textWidth:" + textWidth);
        }

        // Fraction of the text width that is covered: with width 100, progress 200 and ratio 0.5,
        // coverLength is 100, the edges are 50 and 150, and number is (50 - 100 + 100) / 100 =
        // 0.5, so the left half is drawn in progress colour.
        float number = coverTextLength / textWidth;
        if (progress <= 0) {
            paint.setShader(null);
            paint.setColor(backgroundColor);
        } else if (coverLength <= coverStart) {
            paint.setShader(null);
            paint.setColor(backgroundColor);
        } else if (coverLength <= coverEnd && coverLength > coverStart) {
            updateLinearGradientPosition(textWidth, number, progressColor, backgroundColor);
            paint.setShader(mLinearGradient);
            // setColor also sets alpha to 0, so alpha is raised back to 255 to keep the shader's
            // colours opaque.
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(255);
        } else {
            paint.setShader(null);
            paint.setColor(progressColor);
        }
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Stored as a truncated int, while draw measures the text again as a float.
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = paintFm.top;
            fm.ascent = paintFm.ascent;
            fm.descent = paintFm.descent;
            fm.bottom = paintFm.bottom;
        }
        return textWidth;
    }

}
