/*
 * Collects static helpers used by the compass screens: pixel and angle math, barometric altitude,
 * fonts, locale checks, connectivity state, the data-monitor provider's network block, broadcast
 * receivers, haptics and activity launches. Shared state is a ConnectivityManager taken from the
 * first context passed in, a path-keyed font cache and one lazily loaded asset font. Many helpers
 * catch exceptions and return a fallback (false, null or Typeface.DEFAULT), so callers cannot tell
 * a failure from a negative answer. Several public methods only forward to another, such as
 * getWindowWidth to getScreenWidth and setFontWeight to setTextWeight.
 */
package app.compass.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.activity.LoadWebActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DisplayUtils {
    /**
     * Created from the first Context passed to any connectivity check and reused afterwards,
     * whatever context later calls pass.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Maps a font file path to the Typeface built from it. Only successful loads are stored, so a
     * failing path is retried on each call.
     */
    private final static ConcurrentHashMap systemFontCache;
    /**
     * Holds the asset font after the first getDefaultTypeface call, or Typeface.DEFAULT if that
     * load failed.
     */
    private static Typeface regularFont;

    static {
        systemFontCache = new ConcurrentHashMap<String, Typeface>();
    }

    /**
     * Standard barometric formula with exponent 0.190263 and scale 44330.77 m, and both pressures
     * must use the same unit. Example: 900 hPa against 1013.25 gives (1 - 0.8882^0.190263) *
     * 44330.77 ≈ 989 m. Equal pressures give 0, and a pressure above the sea-level value gives a
     * negative altitude.
     */
    public static float calculateAltitude(float pressure, float seaLevelPressure) {
        return (float) ((1.0 - Math.pow(pressure / seaLevelPressure, 0.190263)) * 44330.76953125);
    }

    public static Bitmap drawableToBitmap(final Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. createBitmap throws for a non-positive
        // width or height, as a drawable without an intrinsic size reports -1.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw so the drawable fills the whole bitmap rather than
        // whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int dpToPx(final int dp) {
        // Adding 0.5 before the int cast rounds half up for positive values. At density 2.75, 10
        // dp is 27.5 + 0.5 = 28 px and 16 dp is 44 + 0.5 = 44.5, truncated to 44.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Asks the data-monitor provider to lift its mobile-data block by calling
     * "method_modify_firewall" with data_forbid=false. The result is the provider's
     * "call_status_state" flag. A null reply is logged and gives false, and so does any exception,
     * including one caused by the provider being absent.
     */
    public static boolean tryUnblockMobileData(final Context context) {
        try {
            final Uri parse = Uri.parse("content://com.iqoo.secure.datamonitor");
            final Bundle bundle = new Bundle();
            bundle.putBoolean("data_forbid", false);
            final ContentProviderClient acquireUnstableContentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(parse);
            final Bundle call;
            try {
                call = acquireUnstableContentProviderClient.call("method_modify_firewall", null, bundle);
            } finally {
                if (acquireUnstableContentProviderClient != null) {
                    acquireUnstableContentProviderClient.release();
                }
            }
            if (call != null) {
                return call.getBoolean("call_status_state");
            }
            Logger.d("CompassUtils", "enableManagerData failed");
            return false;
        } catch (Exception ex) {
            Logger.e("CompassUtils", "enableManagerData exception:" + ex.toString());
            return false;
        }
    }

    /**
     * Same flow as tryUnblockMobileData but sends wifi_forbid=false, so only the Wi-Fi block is
     * lifted.
     */
    public static boolean tryUnblockWifi(final Context context) {
        try {
            final Uri parse = Uri.parse("content://com.iqoo.secure.datamonitor");
            final Bundle bundle = new Bundle();
            bundle.putBoolean("wifi_forbid", false);
            final ContentProviderClient acquireUnstableContentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(parse);
            final Bundle call;
            try {
                call = acquireUnstableContentProviderClient.call("method_modify_firewall", null, bundle);
            } finally {
                if (acquireUnstableContentProviderClient != null) {
                    acquireUnstableContentProviderClient.release();
                }
            }
            if (call != null) {
                return call.getBoolean("call_status_state");
            }
            Logger.d("CompassUtils", "enableManagerWlan failed");
            return false;
        } catch (Exception ex) {
            Logger.e("CompassUtils", "enableManagerWlan exception:" + ex.toString());
            return false;
        }
    }

    public static double fraction(final double value) {
        // Works through decimal strings so the fractional part carries no binary noise: 12.75
        // gives "12.75" minus 12 = 0.75. The (int) cast truncates toward zero, so -3.5 gives -0.5.
        // The result passes through floatValue, so only float precision survives.
        return new BigDecimal(Double.toString(value)).subtract(new BigDecimal(Integer.toString((int) value))).floatValue();
    }

    /**
     * Queries "method_query_net_permission_state" for the given net_permission_type, and true
     * means the provider reported call_status_state true. With no reply the result stays false,
     * and exceptions also return false, so a failed query reads as not blocked.
     */
    public static boolean isNetBlocked(final Context context, final int netType) {
        boolean blocked = false;
        try {
            final Uri parse = Uri.parse("content://com.iqoo.secure.datamonitor");
            final Bundle bundle = new Bundle();
            bundle.putInt("net_permission_type", netType);
            final Bundle call = context.getContentResolver().call(parse, "method_query_net_permission_state", null, bundle);
            if (call != null) {
                blocked = call.getBoolean("call_status_state");
            }
            return blocked;
        } catch (Exception ex) {
            Logger.e("CompassUtils", "getNetworkState exception:" + ex.toString());
            return false;
        }
    }

    /**
     * Loads fonts/Regular.ttf from assets once. After the first call the result is never null: a
     * failed load is replaced by Typeface.DEFAULT, which is cached too, so the asset is not
     * retried.
     */
    public static Typeface getDefaultTypeface(final Context context) {
        if (DisplayUtils.regularFont == null) {
            try {
                DisplayUtils.regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
            } catch (Exception ex) {
                Logger.e("CompassUtils", "getRegularFont exception:" + ex.toString());
            }
        }
        if (DisplayUtils.regularFont == null) {
            DisplayUtils.regularFont = Typeface.DEFAULT;
        }
        return DisplayUtils.regularFont;
    }

    /**
     * key is a font file path. A cache hit returns at once. Otherwise the file is loaded and
     * stored, and a failed load is logged and returns null without caching.
     */
    public static Typeface getSystemFont(final String key) {
        final ConcurrentHashMap systemFontCache = DisplayUtils.systemFontCache;
        if (systemFontCache.containsKey(key)) {
            return (Typeface) systemFontCache.get(key);
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(key);
            systemFontCache.put(key, typeface);
        } catch (Exception ex) {
            Logger.e("CompassUtils", "getSystemFont e: " + ex.getMessage());
        }
        return typeface;
    }

    public static Typeface loadTypeface(final String key) {
        return getSystemFont(key);
    }

    public static int getWindowWidth(final Context context) {
        return getScreenWidth(context);
    }

    public static int getCompassViewWidth(final Context context) {
        return getScreenWidth(context);
    }

    /**
     * Pixel width of the default display from WindowManager metrics. getWindowWidth and
     * getCompassViewWidth return this same value.
     */
    public static int getScreenWidth(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService("window");
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isOverseasProject() {
        try {
            // True only when the system property equals exactly "yes". An unset property or a
            // lookup exception yields false.
            return "yes".equals(ReflectUtils.getSystemProperty("ro.vivo.product.overseas"));
        } catch (Exception ex) {
            Logger.e("CompassUtils", "isExportProject exception:" + ex);
            return false;
        }
    }

    public static boolean isFolded(final Context context) {
        // Display 0 is the default display. Its hidden mDisplayInfo field is read by reflection,
        // and a uniqueId of "local:secondary" is taken as folded. Any reflection failure returns
        // false.
        final Display display = ((DisplayManager) context.getSystemService("display")).getDisplay(0);
        try {
            final Field declaredField = Display.class.getDeclaredField("mDisplayInfo");
            declaredField.setAccessible(true);
            final Object value = declaredField.get(display);
            final Field declaredField2 = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            declaredField2.setAccessible(true);
            return "local:secondary".equals(declaredField2.get(value));
        } catch (Exception ex) {
            Logger.e("CompassUtils", "isFolderState Exception:" + ex.getMessage());
            return false;
        }
    }

    public static boolean isMobileConnected(final Context context) {
        if (DisplayUtils.connectivityManager == null) {
            DisplayUtils.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        }
        // Type 0 is ConnectivityManager.TYPE_MOBILE. Only state CONNECTED counts, so a CONNECTING
        // network gives false.
        final NetworkInfo networkInfo = DisplayUtils.connectivityManager.getNetworkInfo(0);
        if (networkInfo == null) {
            return false;
        }
        return NetworkInfo.State.CONNECTED == networkInfo.getState();
    }

    public static boolean isNetworkAvailable(final Context context) {
        if (DisplayUtils.connectivityManager == null) {
            DisplayUtils.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        }
        final NetworkInfo activeNetworkInfo = DisplayUtils.connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked. With no active network the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static boolean isSpecialLanguage() {
        final String language = Locale.getDefault().getLanguage();
        final boolean androidQOrLater = VersionUtils.isAndroidQOrLater();
        Logger.i("CompassUtils", "isSpecialLanguage localLanguage= " + language + ", isAndroid10rLater=" + androidQOrLater);
        // Requires Android Q or later and one of the 16 listed language codes. For example, "fr"
        // on Android Q is special, "fr" below Q is not, and "en" never is.
        return androidQOrLater && ("my".equals(language) || "km".equals(language) || "lo".equals(language) || "ug".equals(language) || "si".equals(language) || "hi".equals(language) || "ne".equals(language) || "ar".equals(language) || "bn".equals(language) || "as".equals(language) || "mr".equals(language) || "ur".equals(language) || "th".equals(language) || "ru".equals(language) || "fr".equals(language) || "fil".equals(language));
    }

    /**
     * Called once when the compass screen sets up: marks the special product and whether the screen
     * is laid out as a pad (a tablet, or an unfolded foldable).
     */
    public static void initDisplay() {
        detectSpecialProduct();
        DeviceUtils.setScreenAsPad(DeviceUtils.isTablet() || DeviceUtils.isFoldAndScreenAsPad(CompassApplication.getInstance()));
    }

    public static boolean isPadLayout() {
        return DeviceUtils.isScreenAsPad();
    }

    public static boolean isLargeDisplay() {
        return FontSizeLimitUtils.isMaxDisplaySizeTap();
    }

    public static boolean isLeftToRight() {
        return !isRtl();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void detectSpecialProduct() {
        // A substring match on the product name, so any name containing the listed code matches.
        // The flag is only ever set true here, never cleared.
        if (FtBuild.getProductName().contains(new String[]{"PD2056"}[0])) {
            DeviceConfig.isSpecialProduct = true;
        }
    }

    public static boolean isSupportedLanguage() {
        boolean supported = true;
        // en, zh, ur and ja are always supported, fr only on Android Q or later, and every other
        // language is not. Example: "de" fails all four checks and the fr check, so supported
        // becomes false.
        if (!"en".equals(Locale.getDefault().getLanguage()) && !"zh".equals(Locale.getDefault().getLanguage()) && !"ur".equals(Locale.getDefault().getLanguage()) && !"ja".equals(Locale.getDefault().getLanguage()) && (!"fr".equals(Locale.getDefault().getLanguage()) || !VersionUtils.isAndroidQOrLater())) {
            supported = false;
        }
        return supported;
    }

    public static boolean isWifiConnected(final Context context) {
        if (DisplayUtils.connectivityManager == null) {
            DisplayUtils.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI, with the same CONNECTED-only rule as
        // isMobileConnected.
        final NetworkInfo networkInfo = DisplayUtils.connectivityManager.getNetworkInfo(1);
        if (networkInfo == null) {
            return false;
        }
        return NetworkInfo.State.CONNECTED == networkInfo.getState();
    }

    public static float normalizeDegree(final float degrees) {
        // Adding 720 lifts inputs down to -720 into the non-negative range before the %: -30
        // becomes 690 % 360 = 330, and 400 becomes 40. Below -720, Java's % keeps the sign, so
        // -800 gives -80.
        return (degrees + 720.0f) % 360.0f;
    }

    public static float normalizeDegrees(final float degrees) {
        return normalizeDegree(degrees);
    }

    public static boolean isHighTextStatus() {
        int highTextContrast;
        try {
            // A missing setting counts as 0, and read errors are logged and also treated as 0. The
            // result is true only for a stored value of exactly 1.
            highTextContrast = Settings.Secure.getInt(CompassApplication.getInstance().getContentResolver(), "high_text_contrast_enabled", 0);
        } catch (Exception ex) {
            Logger.e("CompassUtils", "readFromSecure fail \uff1a" + ex.getMessage());
            highTextContrast = 0;
        }
        return highTextContrast == 1;
    }

    public static boolean getHighTextStatus() {
        return isHighTextStatus();
    }

    public static void registerReceiverSafely(final Context context, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter, final boolean exported) {
        if (context != null && broadcastReceiver != null) {
            try {
                // On API 33 and later the receiver is registered with an export flag, whose int is
                // read by name from a static field on the context's runtime class. Earlier
                // versions use the two-argument call. A null context or receiver registers
                // nothing, and any exception is only logged, leaving the receiver unregistered.
                if (Build.VERSION.SDK_INT >= 33) {
                    int intValue;
                    if (exported) {
                        intValue = (Integer) ReflectUtils.getStaticField(context.getClass().getName(), "RECEIVER_EXPORTED");
                        Logger.d("CompassUtils", "registerReceiver exportFlag: " + intValue);
                    } else {
                        intValue = (Integer) ReflectUtils.getStaticField(context.getClass().getName(), "RECEIVER_NOT_EXPORTED");
                        Logger.d("CompassUtils", "registerReceiver not exportFlag: " + intValue);
                    }
                    context.registerReceiver(broadcastReceiver, intentFilter, intValue);
                } else {
                    context.registerReceiver(broadcastReceiver, intentFilter);
                }
            } catch (Exception ex) {
                Logger.e("CompassUtils", "registerReceiver error " + ex);
            }
        }
    }


    public static void setTextWeight(final TextView view, final int weight) {
        try {
            // Passes width type 0 with both flags true, so on pre-ROM-14 builds the weight can be
            // scaled by the system font size (see VivoFontUtils.getFontTypeface). A failure leaves
            // the view's typeface unchanged.
            view.setTypeface(VivoFontUtils.getFontTypeface(weight, 0, true, true));
        } catch (Exception ex) {
            Logger.e("CompassUtils", "setFontWeight exception:" + ex.toString());
        }
    }

    /**
     * Like setTextScale and setTextSize, this only forwards to setTextWeight, so the int is
     * applied as a font weight.
     */
    public static void setFontWeight(final TextView view, final int weight) {
        setTextWeight(view, weight);
    }

    public static void setTextScale(final TextView view, final int weight) {
        setTextWeight(view, weight);
    }

    public static void setTextSize(final TextView view, final int weight) {
        setTextWeight(view, weight);
    }

    public static void openPrivacyPolicy(final Activity activity) {
        // Carries the extras title=privacy and isFromPrivacyPolicy=true for LoadWebActivity.
        final Intent intent = new Intent(activity, LoadWebActivity.class);
        intent.putExtra("title", "privacy");
        intent.putExtra("isFromPrivacyPolicy", true);
        activity.startActivity(intent);
    }

    public static void openNetworkSettings(final Activity activity) {
        try {
            // A launch failure, such as no activity handling the settings action, is logged
            // instead of thrown.
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception ex) {
            Logger.e("CompassUtils", "openNetworkSettings exception:" + ex);
        }
    }

    public static void performHaptic(final Context context, final int effectId) {
        Logger.d("CompassUtils", "startVibrate");
        if (context == null) {
            return;
        }
        // Plays only when the "persist.vivo.support.lra" property is "1" and
        // haptic_feedback_enabled reads 1. An unset setting defaults to -1 and skips playback. A
        // null context returns before any lookup.
        if ("1".equals(ReflectUtils.getSystemProperty("persist.vivo.support.lra"))) {
            if (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", -1) != 1) {
                return;
            }
            final Vibrator vibrator = context.getSystemService(Vibrator.class);
            try {
                // Reflectively calls the hidden vibratorPro(int, long, int) with effectId and -1
                // for the other two arguments. The returned long is only logged, and any lookup or
                // invocation failure is logged.
                final Method declaredMethod = vibrator.getClass().getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
                if (declaredMethod != null) {
                    Logger.d("CompassUtils", "effect will play millis: " + ((Long) declaredMethod.invoke(vibrator, effectId, -1, -1)).longValue());
                }
            } catch (Exception ex) {
                Logger.e("CompassUtils", "startVibrate exception:" + ex);
            }
        }
    }

    public static void playFeedback(final Context context, final int effectId) {
        performHaptic(context, effectId);
    }

    public static void unregisterReceiverSafely(final Context context, final BroadcastReceiver broadcastReceiver) {
        if (context != null && broadcastReceiver != null) {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException. That and any other exception are logged and swallowed.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception ex) {
                Logger.e("CompassUtils", "unRregisterReceiver error " + ex);
            }
        }
    }
}
