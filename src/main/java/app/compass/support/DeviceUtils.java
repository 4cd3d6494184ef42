/*
 * Answers device-form questions by reading system properties, secure settings and hidden platform
 * classes through reflection. The questions cover device type, model, brand, navigation or gesture
 * bar height, foldable display state and natural orientation. Several lookups are cached in static
 * fields on first use and are not refreshed afterwards. screenAsPad and overseas are plain flags
 * that read false until their setters are called.
 */
package app.compass.support;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.vivo.compass.CompassApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DeviceUtils {
    /**
     * Reflection handles for isFoldAndScreenAsPad, kept so the class and method are looked up only
     * once.
     */
    private static Class ftDeviceInfoClass;
    private static Method deviceTypeMethod;
    /**
     * -1 means "not yet computed". Once set, a height is reused even if the navigation mode
     * changes later.
     */
    private static int navBarHeight = -1;
    private static int gestureBarHeight = -1;
    private static String productModel;
    private static Class displayInfoClass;
    private static String deviceType;
    private static boolean screenAsPad;
    private static boolean overseas;

    /**
     * Compares the ro.product.brand property exactly and case-sensitively.
     */
    public static boolean isBrand(String brand) {
        String sysBrand = SystemPropertyUtils.getSystemPropertyWithDefault("ro.product.brand", "");
        return TextUtils.equals(brand, sysBrand);
    }

    /**
     * The value is cached after the first successful call. If reflection fails, deviceType stays
     * null, so the lookup is retried on every call, and isFlip, isFoldable and isTablet return
     * false.
     */
    public static String getDeviceType() {
        if (deviceType == null) {
            try {
                Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                Method method = clazz.getMethod("getDeviceType");
                deviceType = (String) method.invoke(null);
            } catch (Exception e) {
                Logger.error("DeviceUtils", "getDeviceType", e);
            }
        }
        return deviceType;
    }

    /**
     * Returns the raw secure setting, or 0 when it is absent.
     */
    public static int getNavigationGestureOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0);
    }

    /**
     * Setting 0 yields the platform navigation_bar_height dimen. Setting 3 yields the reflective
     * gesture bar height, unless the indicator style is 12. Every other case yields 0.
     */
    public static int getNavigationBarHeight() {
        Context context = CompassApplication.getInstance();
        ContentResolver contentResolver = context.getContentResolver();
        int gestureOn = Settings.Secure.getInt(contentResolver,
                "navigation_gesture_on", 0);
        int navigationBarHeight = 0;
        if (gestureOn == 0) {
            if (navBarHeight < 0) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height",
                        "dimen", "android");
                // If the platform dimen is not found, navBarHeight stays -1, and that -1 is what
                // the method returns.
                if (resourceId > 0) {
                    navBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
            navigationBarHeight = navBarHeight;
        } else if (gestureOn == 3) {
            int gestureIndicatorIconStyle = Settings.Secure.getInt(
                    context.getContentResolver(), "navigation_home_indicator_icon_style", 0);
            if (gestureIndicatorIconStyle != 12) {
                if (gestureBarHeight < 0) {
                    Object gestureHeightObj = null;
                    try {
                        Method method = Class.forName("android.util.FtDeviceInfo")
                                .getDeclaredMethod("getGestureBarHeight", Context.class);
                        method.setAccessible(true);
                        gestureHeightObj = method.invoke(null, context);
                    } catch (Exception e) {
                        Logger.error("DeviceUtils", "<getNavigationOrGestureBarHeight>,Exception e=" + e);
                    }
                    // A failed reflective call is cached as 0 and is not retried.
                    if (gestureHeightObj == null) {
                        gestureBarHeight = 0;
                    } else {
                        gestureBarHeight = (Integer) gestureHeightObj;
                    }
                }
                navigationBarHeight = gestureBarHeight;
            }
        }

        return navigationBarHeight;
    }

    public static String getModel() {
        // Any non-null value is cached, including an empty property.
        if (productModel != null) {
            return productModel;
        }
        productModel = SystemPropertyUtils.getSystemPropertyWithDefault("ro.vivo.product.model", "");
        return productModel;
    }

    /**
     * Unlike getDeviceType, this invokes the platform method again on every call. It returns true
     * only for "foldable" when the default display is not the secondary panel. Any exception gives
     * false.
     */
    public static boolean isFoldAndScreenAsPad(Context context) {
        boolean res = false;
        try {
            if (ftDeviceInfoClass == null) {
                ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            }
            if (deviceTypeMethod == null) {
                deviceTypeMethod = ftDeviceInfoClass.getDeclaredMethod("getDeviceType");
            }
            String deviceType = (String) deviceTypeMethod.invoke(null);
            if ("foldable".equals(deviceType) && !isSecondaryDisplayActive(context)) {
                res = true;
            }
        } catch (Exception e) {
            Logger.error("DeviceUtils", "isDeviceFoldAndScreenAsPad e=", e);
        }
        return res;
    }

    /**
     * Reads the type through ReflectUtils, not the cached getDeviceType, so the value is re-read
     * on each call. Any unmatched string, such as "flip", maps to 0.
     */
    public static int getDeviceTypeCode() {
        String deviceTypeStr = ReflectUtils.getSystemPropertiesDeviceType();
        Logger.debug("DeviceUtils", "isDeviceTypeFold  getSystemPropertiesDeviceType=" + deviceTypeStr);
        int deviceType;
        switch (deviceTypeStr) {
            case "foldable":
                // 折叠屏
                deviceType = 1;
                break;
            case "tablet":
                // 平板
                deviceType = 2;
                break;
            default:
                // 手机及其他形态
                deviceType = 0;
                break;
        }
        return deviceType;
    }

    public static boolean isFlip() {
        return "flip".equals(getDeviceType());
    }

    public static boolean isFoldable() {
        return "foldable".equals(getDeviceType());
    }

    /**
     * Reads the hidden Display.mDisplayInfo.uniqueId through reflection. Only the DisplayInfo
     * class is cached; the fields are looked up on each call.
     */
    private static boolean isSecondaryDisplayActive(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        try {
            Field mDisplayInfoField = Display.class.getDeclaredField("mDisplayInfo");
            mDisplayInfoField.setAccessible(true);

            Object displayInfo = mDisplayInfoField.get(display);
            if (displayInfoClass == null) {
                displayInfoClass = Class.forName("android.view.DisplayInfo");
            }

            Field mUniqueIdField = displayInfoClass.getDeclaredField("uniqueId");
            mUniqueIdField.setAccessible(true);

            // String.valueOf turns a null id into "null", which compares false.
            String mUniqueId = String.valueOf(mUniqueIdField.get(displayInfo));
            return "local:secondary".equals(mUniqueId);
        } catch (Exception error) {
            Logger.debug("DeviceUtils", "isFolderState Exception:" + error.getMessage());
            return false;
        }
    }

    public static boolean isScreenAsPad() {
        return screenAsPad;
    }

    public static boolean isTabletCode() {
        int deviceTypeCode = getDeviceTypeCode();
        return deviceTypeCode == 2;
    }

    public static boolean isSpecialModel() {
        String model = getModel();
        return "PD2243".equals(model) || "PD2254".equals(model);
    }

    public static boolean isTablet() {
        return "tablet".equals(getDeviceType());
    }

    /**
     * Reports the setScreenAsPad flag, not the hardware type; compare isTablet.
     */
    public static boolean isPad() {
        return isScreenAsPad();
    }

    /**
     * True for code 0, which covers flip devices and every unrecognised type.
     */
    public static boolean isPhone() {
        return getDeviceTypeCode() == 0;
    }

    public static boolean isFoldDevice(Context context) {
        return isFoldAndScreenAsPad(context);
    }

    /**
     * True where the display's natural (rotation 0) orientation is wider than tall.
     */
    public static boolean isLandscapeDevice() {
        Context context = CompassApplication.getInstance();
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // ROTATION_90 and ROTATION_270 are the odd values. Example: at rotation 1 with metrics
        // 2400x1080, the device is rotated and height is not above width, so the natural
        // orientation is portrait and the result is false.
        boolean rotated = display.getRotation() % 2 == 1;
        return rotated ? metrics.heightPixels > metrics.widthPixels : metrics.widthPixels > metrics.heightPixels;
    }

    /**
     * The pad icon stands in for the app icon on tablets.
     */
    public static boolean useSecondaryIcon() {
        return isTablet();
    }

    public static boolean isOverseas() {
        return overseas;
    }

    public static void setOverseas(boolean overseas) {
        DeviceUtils.overseas = overseas;
    }

    public static void setScreenAsPad(boolean screenAsPad) {
        DeviceUtils.screenAsPad = screenAsPad;
    }
}
