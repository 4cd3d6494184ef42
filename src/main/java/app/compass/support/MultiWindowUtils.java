/*
 * Tracks split-screen and freeform (small window) state for the app and works out which screen
 * edge a split window lies nearest. The two public static flags start false and change only when
 * updateMultiWindowMode or updateFreeFormMode runs with an activity. isMulti and
 * isFreeFormOrMultiWindow only read those flags, so callers must refresh them before reading.
 * isSmallWindowMode instead reads the current windowing mode live through reflection, and
 * getDockedSide compares the window bounds with the display bounds.
 */
package app.compass.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayInfo;
import android.view.Window;

import java.lang.reflect.Method;

public abstract class MultiWindowUtils {

    /**是否分屏*/
    public static boolean isInMultiWindowMode = false;
    /**是否小窗模式*/
    public static boolean isFreeFormMode = false;


    /**
     * Takes the app window bounds from the configuration and the logical display size, then lets
     * computeDockSide pick the side; the display rectangle always starts at 0,0.
     */
    public static int getDockedSide(Context context) {
        Rect mAppBounds = new Rect();
        mAppBounds.set(context.getResources().getConfiguration().windowConfiguration.getBounds());
        DisplayInfo displayInfo = new DisplayInfo();
        // Below API R, displayInfo is not filled from the display, so the display rectangle uses
        // whatever the freshly built object holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.getDisplay().getDisplayInfo(displayInfo);
        }
        Rect displayBounds = new Rect(0, 0, displayInfo.logicalWidth, displayInfo.logicalHeight);
        int chooseSide = computeDockSide(mAppBounds, displayBounds);
        Logger.debug("MultiWindowUtils", "getCurrentDockedSide displayBounds = " + displayBounds + " ,mAppBounds = " + mAppBounds + " ,dockSide = " + chooseSide);
        return chooseSide;
    }

    /**
     * Compares the gap to each display edge: the smaller horizontal gap decides first, and
     * vertical gaps are compared only on a horizontal tie. Example with a 1080x2400 display and
     * app bounds 0,0,1080,1200: left and right gaps are both 0, top is 0 and bottom is 1200, so
     * the result is 0x2. Equal gaps on both axes, as for a full-screen window, leave -1.
     */
    private static int computeDockSide(Rect appbounds, Rect displayRect) {
        int dockSide = -1;
        int leftDistance = appbounds.left - displayRect.left;
        int rightDistance = displayRect.right - appbounds.right;
        int topDistance = appbounds.top - displayRect.top;
        int bottomDistance = displayRect.bottom - appbounds.bottom;

        if (leftDistance < rightDistance) {
            dockSide = 0x1;
        } else if (leftDistance > rightDistance) {
            dockSide = 0x3;
        } else if (topDistance < bottomDistance) {
            dockSide = 0x2;
        } else if (topDistance > bottomDistance) {
            dockSide = 0x4;
        }
        return dockSide;
    }

    /**
     * Returns the flag from the last updateMultiWindowMode call, or false if it was never called.
     */
    public static boolean isMulti() {
        return isInMultiWindowMode;
    }

    public static int getRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public static void updateMultiState(Activity activity) {
        updateMultiWindowMode(activity);
    }

    public static void updateSmallWindowState(Activity activity) {
        updateFreeFormMode(activity);
    }

    /**
     * 更新分屏模式的状态
     *
     */
    public static void updateMultiWindowMode(Activity activity) {
        // Caches the activity's own report so later static reads need no activity.
        isInMultiWindowMode = activity.isInMultiWindowMode();
        Logger.info("MultiWindowUtils", "isInMultiWindowMode isInMultiWindowMode = " + isInMultiWindowMode);
    }

    /**
     * 获取小窗分屏状态
     * @return 窗口模式
     */
    public static boolean isFreeFormOrMultiWindow() {
        Logger.debug("MultiWindowUtils", "sIsFreeFormMode :" + isFreeFormMode + " isInMultiWindowMode:" + isInMultiWindowMode);
        return isFreeFormMode || isInMultiWindowMode;
    }

    /**
     * 是否是小窗模式
     * @param context 上下文
     * @return true：小窗口模式，false：全屏状态下
     */
    public static boolean isSmallWindowMode(Context context) {
        boolean isSmallWindow = false;
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Object obj = ReflectUtils.getFieldValue(configuration, "windowConfiguration");
            obj = ReflectUtils.invokeMethod(obj, "getWindowingMode");
            // The windowing mode counted as freeform is 5, or 106 from Vanilla Ice Cream on; any
            // other mode, a null result or a reflection failure gives false.
            int freeformMode = 5;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                freeformMode = 106;
            }
            isSmallWindow = obj != null && (obj.equals(freeformMode));
        } catch (Exception e) {
            Logger.error("MultiWindowUtils", "isInFreeFormState Exception:" + e);
        }
        Logger.debug("MultiWindowUtils", "isSmallWindowMode isSmallWindowMode:" + isSmallWindow);
        return isSmallWindow;
    }

    /**
     * 更新是否是小窗状态
     */
    public static void updateFreeFormMode(Activity activity) {

        //获取app window对象
        Window w = activity.getWindow();
        Object obj = null;
        // From API R, the flag comes from the window controller callback, found by scanning the
        // methods declared by the superclass of the window's class; below R it comes from the
        // activity's stack id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Class w1 = w.getClass();
                Method getWindowControllerCallback = null;
                if (w1.getSuperclass() != null) {
                    Method methods[] = w1.getSuperclass().getDeclaredMethods();
                    // The last method with a matching name is kept; if none matches, the else
                    // branch below logs and the flag keeps its old value.
                    for (Method method : methods) {
                        if (method == null) {
                            continue;
                        }
                        if ("getWindowControllerCallback".equals(
                                method.getName())) {
                            getWindowControllerCallback = method;
                        }
                    }
                }
                //调用方法
                if (getWindowControllerCallback != null) {
                    obj = getWindowControllerCallback.invoke(w);
                    // A null callback object leaves isFreeFormMode unchanged.
                    if (obj != null) {
                        // 未找到isInVivoFreeformMode时调用会抛出异常，由下方捕获
                        Method isInVivoFreeformMode = getWindowControllerCallback;
                        Method methods[] = obj.getClass().getDeclaredMethods();
                        for (Method method : methods) {
                            if (method == null) {
                                continue;
                            }
                            if ("isInVivoFreeformMode".equals(
                                    method.getName())) {
                                isInVivoFreeformMode = method;
                            }
                        }
                        // The boolean returned by the callback becomes the new cached freeform
                        // flag.
                        isFreeFormMode = (boolean) isInVivoFreeformMode.invoke(obj);
                    }
                } else {
                    Logger.error("MultiWindowUtils", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                // Any reflection failure is only logged, so the flag keeps its previous value.
                Logger.error("MultiWindowUtils", "<isWindowModeFreeForm> registerActivityObserver-e = " + e);
            }
        } else {
            obj = ReflectUtils.invokeMethodCustom(activity, "android.app.Activity", "getWindowStackId");
            if (obj != null) {
                // A stack id of 2 sets the flag and any other id clears it; a null result from the
                // reflective call keeps the old value.
                isFreeFormMode = ((int) obj == 2) ? true : false;
            }
        }
        Logger.info("MultiWindowUtils", "setWindowModeFreeForm sIsFreeFormMode = " + isFreeFormMode);
    }
}
