package app.compass.support;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.compass.CompassApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SpannableUtils {

    /**
     * On ROM 14 and later, when VThemeIconUtils.isSystemColorModeOn() returns true, the resource
     * color replaces the theme color even if the theme color is valid.
     */
    public static int getHighlightColor() {
        int dmColor = DeformedManager.getInstance().getColorForMode(1);
        if (AppInfoUtils.isRom14OrLater() && VThemeIconUtils.isSystemColorModeOn()) {
            dmColor = CompassApplication.getInstance().getApplicationContext().getColor(2131099794);
        } else if (dmColor == -1) {
            // No theme color available, fall back to the app's own color
            dmColor = CompassApplication.getInstance().getApplicationContext().getColor(2131099793);
        }
        return dmColor;
    }

    /**
     * Only the first match is styled; without a match the string is returned untouched. The same
     * instance is modified and returned. Both spans share one range, so the highlight color and
     * the click area always coincide.
     */
    public static SpannableString applyClickableSpan(SpannableString spannableString, String regex, ClickableSpan clickableSpan) {
        Matcher matcher = Pattern.compile(regex).matcher(spannableString.toString());
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            spannableString.setSpan(new ForegroundColorSpan(getHighlightColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
