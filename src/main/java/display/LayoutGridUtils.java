/*
 * Answers two layout questions for a context. The first is whether large-screen visuals apply,
 * judged from font level and the ratio of density to screen width. The second is whether the
 * window is in a split or embedded layout. That check reads the hidden window configuration by
 * reflection on API 33 and above and uses the Activity canBeBreak method below that. On a negative
 * result or any failure, it asks the activity-embedding controller that the static initializer
 * looks up once. Reflected fields and methods are cached in static fields on first use.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 布局工具类
 */
public abstract class LayoutGridUtils {

    /** 是否使用栅格布局 */
    private static boolean enabled = true;

    /**
     * Filled on the first isSplitLayout call at API 33 or above and reused afterwards.
     */
    private static Field windowConfiguration;

    private static Method inSplitScreenMode;

    private static Method windowingMode;

    /**获取isActivityEmbedded方法
     *
     **/
    private static Method isActivityEmbeddedMethod;
    /** 获取SplitController类*/
    private static Class mActivityEmbedding;

    /** 用于判断是否是ActivityEmbedding分屏模式，采取调用反射方式实现 */
    private static Object mActivityEmbeddingController;

    /** 用于获取SplitController实例*/
    private static Method getInstance;

    static {
        // Looks up the embedding SplitController singleton and its isActivityEmbedded method once.
        // Any Throwable, such as a missing class, is only logged and leaves the fields null, so
        // class loading still succeeds.
        try {
            mActivityEmbedding = (Class) Class.forName("androidx.window.extensions.embedding.SplitController");
            getInstance = mActivityEmbedding.getDeclaredMethod("getInstance");
            mActivityEmbeddingController = getInstance.invoke(null);
            if (mActivityEmbeddingController != null) {
                isActivityEmbeddedMethod = mActivityEmbeddingController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                isActivityEmbeddedMethod.setAccessible(true);
            }
        } catch (Throwable ignored) {
            TorviRiaLog.debugWithThrowable("VGridDelegateUtils", "get mActivityEmbedding error", ignored);
        }
    }

    /**
     * On API 33 and above, asks the controller whether the activity is embedded; otherwise falls
     * back to checkCanBreak. A missing controller or method, a context that is not an Activity, or
     * any reflection failure yields false.
     */
    private static boolean isActivityEmbeddedSplit(Context activity) {
        boolean isSplit = false;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (mActivityEmbeddingController != null) {
                    isSplit = (boolean) isActivityEmbeddedMethod.invoke(mActivityEmbeddingController, activity);
                }
            } else {
                isSplit = checkCanBreak(activity);
            }
        } catch (Exception activityEmbeddingControllerError) {
            TorviRiaLog.debug("VGridDelegateUtils", "activityEmbeddingControllerError: " + activityEmbeddingControllerError);
        }

        TorviRiaLog.debug("VGridDelegateUtils", "activityEmbeddingController isSplit=" + isSplit);
        return isSplit;
    }

    /**
     * compat android 12 low
     **/
    private static Method canBeBreak;
    /**
     * Calls the Activity canBeBreak method by reflection and caches it on first use; the context
     * must be an Activity, or the invoke throws and the caller handles it.
     */
    private static boolean checkCanBreak(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (canBeBreak == null) {
            Class<?> activityClass = Class.forName("android.app.Activity");
            canBeBreak = activityClass.getDeclaredMethod("canBeBreak");
            canBeBreak.setAccessible(true);
        }
        return (boolean) canBeBreak.invoke(context);
    }

    /**
     * 是否打开开关使用新的栅格适配
     *
     * @return true?使用:不使用
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否使用大屏视觉
     * 根据当前密度判断当前视觉设计最接近的哪一档
     */
    public static boolean isLargeScreen(Context context) {
        // Unsupported devices never get large-screen visuals, whatever the font level.
        if (!VersionUtils.isSupportedDevice(context)){
            return false;
        }
        int fontLevel = FontSizeLimitUtils.getFontLevel(context);
        double realScreenWidthDp = DisplayUtils.getRealScreenWidthDp(context);
        double realDensity = context.getResources().getDisplayMetrics().density;
        // Divides density by width in dp over 160, each step rounded half-up to two places.
        // Example: density 3.0 and 400 dp give 400/160 = 2.50, then 3.0/2.50 = 1.20, which meets
        // the phone threshold. A width below 0.8 dp rounds the divisor to zero, and the division
        // throws ArithmeticException.
        BigDecimal divide = BigDecimal.valueOf(realDensity).divide(BigDecimal.valueOf(realScreenWidthDp).divide(BigDecimal.valueOf(160), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        // Font level 5 or more is enough on its own; at level 4, a phone needs a ratio of at least
        // 1.2 and a foldable at least 1.1.
        return (VDeviceUtils.isPhone() && divide.compareTo(new BigDecimal("1.2")) >= 0 && fontLevel >= 4) || fontLevel >= 5
                || (VDeviceUtils.isFoldable() && divide.compareTo(new BigDecimal("1.1")) >= 0 && fontLevel >= 4);
    }

    /**
     * 是否开启了分屏
     *
     * @return  true表示分屏
     */
    public static boolean isSplitLayout(Context context) {
        if (!isEnabled()) {
            TorviRiaLog.debug("VGridDelegateUtils", "getLayoutGridDelegate is false");
            return false;
        }

        // Phones that pass the brand check are never treated as split.
        if (VDeviceUtils.isVivoBrand() && VDeviceUtils.isPhone()) {
            TorviRiaLog.debug("VGridDelegateUtils", "currentDeviceType is phone");
            return false;
        }

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 33) {
                Class<?> aClass = Class.forName("android.content.res.Configuration");
                if (windowConfiguration == null) {
                    windowConfiguration = aClass.getField("windowConfiguration");
                }
                // Reads the hidden windowConfiguration field of the current Configuration and
                // finds isEmbedding and getWindowingMode on its runtime class; a null field value
                // throws and falls to the outer catch.
                Object windowConfigure = windowConfiguration.get(context.getResources().getConfiguration());
                Class<?> windowConfigureClass = windowConfigure.getClass();
                if (canBeBreak == null) {
                    canBeBreak = windowConfigureClass.getDeclaredMethod("isEmbedding");
                    canBeBreak.setAccessible(true);
                }
                if (windowingMode == null) {
                    windowingMode = windowConfigureClass.getDeclaredMethod("getWindowingMode");
                    windowingMode.setAccessible(true);
                }
                if (sdkInt < 34) {
                    // On API 33, embedding counts only when the windowing mode is neither 1 nor 6.
                    boolean isEmbedding = (boolean) canBeBreak.invoke(windowConfigure) && (((int) windowingMode.invoke(windowConfigure)) != 1 && ((int) windowingMode.invoke(windowConfigure)) != 6);
                    return isEmbedding || isActivityEmbeddedSplit(context);
                } else {
                    boolean b = false;
                    try {
                        // If inSplitScreenMode cannot be found, b takes the API 33 rule as a
                        // fallback.
                        if (inSplitScreenMode == null) {
                            inSplitScreenMode = windowConfigureClass.getDeclaredMethod("inSplitScreenMode");
                            inSplitScreenMode.setAccessible(true);
                        }
                    } catch (Exception e) {
                        TorviRiaLog.debug("VGridDelegateUtils", "inSplitScreenMode error: " + e);
                        b = (boolean) canBeBreak.invoke(windowConfigure) && (((int) windowingMode.invoke(windowConfigure)) != 1 && ((int) windowingMode.invoke(windowConfigure)) != 6);
                    }
                    boolean isEmbedding;
                    try {
                        // From API 34, mode 6 is excluded only while inSplitScreenMode is also
                        // true; if inSplitScreenMode was never found, the invoke on the null
                        // handle throws and b is used.
                        isEmbedding = (boolean) canBeBreak.invoke(windowConfigure) && (((int) windowingMode.invoke(windowConfigure)) != 1 && !((boolean) inSplitScreenMode.invoke(windowConfigure) && ((int) windowingMode.invoke(windowConfigure)) == 6));
                    } catch (Exception e) {
                        // inSplitScreenMode不可用时使用前面的判断结果
                        TorviRiaLog.debug("VGridDelegateUtils", "isSplitLayout error: " + e);
                        isEmbedding = b;
                    }
                    return isEmbedding || isActivityEmbeddedSplit(context);
                }
            } else {
                // Below API 33 the Activity canBeBreak result decides, with the controller check
                // as a second chance.
                boolean isEmbedding = checkCanBreak(context);
                return isEmbedding || isActivityEmbeddedSplit(context);
            }
        } catch (Exception e) {
            TorviRiaLog.debug("VGridDelegateUtils", "isSplitLayout error: " + e);
            // Any reflection failure still consults the embedding controller instead of returning
            // false outright.
            return isActivityEmbeddedSplit(context);
        }
    }
}
