package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.compass.support.SystemPropertyUtils;

/**
 * Privacy-terms bookkeeping and the styled texts of the privacy screens.
 */
public class CommonUtils {
    private static final String PRIVACY_FILE = "privacy_state";

    /**
     * The terms id under the given name: the string resource of that name when the app has one,
     * else the name itself.
     */
    public static String getPrivacyTermsId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    /**
     * Records on the device which terms (id and version) the user accepted (state 1) or withdrew
     * from (state 0).
     */
    public static void reportPrivacyState(Context context, String termsId, int version, int state) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRIVACY_FILE, Context.MODE_PRIVATE).edit();
        editor.putString("terms_id", termsId);
        editor.putInt("terms_version", version);
        editor.putInt("terms_state", state);
        editor.apply();
    }

    /** A device sold under a second brand of its maker: its brand is not the maker's name. */
    public static boolean isSecondaryBrand() {
        String brand = SystemPropertyUtils.getSystemPropertyWithDefault("ro.product.brand", "");
        String maker = SystemPropertyUtils.getSystemPropertyWithDefault("ro.product.manufacturer", "");
        return !brand.isEmpty() && !maker.isEmpty() && !brand.equalsIgnoreCase(maker);
    }

    /**
     * Shows the string in textView. Each part of it between "[" and "]" takes the style of the
     * same position in styles (the brackets are dropped); parts without a style stay plain. With
     * clickable set, styles with a callback answer taps.
     */
    public static void setSpanText(Context context, int stringId, TextView textView, List<SpanStyle> styles, boolean clickable) {
        String text = context.getString(stringId);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int index = 0;
        int from = 0;
        int open;
        while ((open = text.indexOf('[', from)) != -1) {
            int close = text.indexOf(']', open);
            if (close == -1) {
                break;
            }
            builder.append(text, from, open);
            int start = builder.length();
            builder.append(text, open + 1, close);
            if (index < styles.size()) {
                applyStyle(context, builder, styles.get(index), start, builder.length(), clickable);
            }
            index++;
            from = close + 1;
        }
        builder.append(text.substring(from));
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void applyStyle(Context context, SpannableStringBuilder builder, final SpanStyle style, int start, int end, boolean clickable) {
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        builder.setSpan(new ForegroundColorSpan(context.getColor(style.colorId)), start, end, flags);
        if (style.bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        }
        if (style.underline) {
            builder.setSpan(new UnderlineSpan(), start, end, flags);
        }
        if (clickable && style.callback != null) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    style.callback.onSpanClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(style.underline);
                }
            }, start, end, flags);
        }
    }
}
