/*
 * Reflection helpers for calling hidden platform methods and reading fields and system properties
 * that the public SDK does not expose. Most helpers catch every exception, log it and return a
 * fallback (null, false or an empty string). callObjectMethod, callStaticMethod and
 * invokeStaticMethod instead throw checked reflection exceptions to the caller, and getFieldValue
 * wraps failures in RuntimeException. The cold-start pair fetches the activity manager service
 * object through callStaticMethod, then calls a method on it through callObjectMethod.
 */
package app.compass.support;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.vivo.compass.activity.CompassActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectUtils {
    private static Method getSystemPropertyMethod;

    public static Object callObjectMethod(Object obj, String methodName, Class[] clsArr, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod looks only at the runtime class itself, so a method inherited from a
        // superclass is not found and NoSuchMethodException reaches the caller. setAccessible lets
        // private methods be invoked.
        Method declaredMethod = obj.getClass().getDeclaredMethod(methodName, clsArr);
        Logger.debug("ReflectUtils", "callObjectMethod, declaredMethod=" + declaredMethod);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(obj, objArr);
    }

    public static Object callStaticMethod(Class clazz, String methodName, Class[] clsArr, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A null clsArr is treated as an empty parameter list, which is how the cold-start helpers
        // look up the no-argument getService.
        Method declaredMethod = clazz.getDeclaredMethod(methodName, clsArr);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(null, objArr);
    }

    public static void captureActivityForColdStart(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        try {
            // getService is static, so it is looked up on the ActivityManager class and invoked
            // with no receiver. Its result is the object whose method is called next.
            Object mIActivityManager = ReflectUtils.callStaticMethod(activityManager.getClass(), "getService", null);
            Logger.debug("ReflectUtils", "captureActivityForColdStart, mIActivityManager=" + mIActivityManager);
            if (mIActivityManager != null) {
                // Passes this app's package name and the CompassActivity class name. Only the
                // three reflection exceptions are caught here, so a runtime exception still
                // reaches the caller.
                callObjectMethod(mIActivityManager, "captureActivityForColdStart", new Class[]{String.class, String.class}, context.getPackageName(), CompassActivity.class.getName());
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.error("ReflectUtils", " captureActivityForColdStart = " + e.getMessage());
        }
    }

    public static Class loadClass(String className) {
        try {
            // Returns null instead of throwing when the class is missing, so callers that call a
            // method on the result get a NullPointerException.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.error("ReflectUtils", className + " is not found!");
            return null;
        }
    }

    public static Boolean getFeatureSupport(String className, String methodName, String argument) {
        Boolean supported;
        try {
            // A null class from loadClass, a missing method or a non-Boolean result ends in the
            // catch and returns false. A method that returns null makes this return null.
            Class<?> clazz = loadClass(className);
            supported = (Boolean) clazz.getMethod(methodName, String.class).invoke(clazz, argument);
        } catch (Exception e) {
            Logger.error("ReflectUtils", "getFeatureSupport exception: " + e);
            supported = false;
        }

        return supported;
    }

    // Follows a dot-separated chain of declared fields, e.g. "outer.inner.value"
    public static Object getFieldValue(Object obj, String fieldNames) {
        Class<?> clazz = obj.getClass();
        // Every name except the last selects an intermediate object, and the next lookup uses that
        // object's runtime class. Only declared fields are searched, so inherited fields are not
        // found, and a null intermediate throws and surfaces as RuntimeException. A single name
        // skips the loop and reads the field directly from obj.
        String[] fieldNameArrays = fieldNames.split("\\.");
        try {

            for (int index = 0; index < fieldNameArrays.length - 1; index++) {
                Field declaredField = clazz.getDeclaredField(fieldNameArrays[index]);
                declaredField.setAccessible(true);
                obj = declaredField.get(obj);
                clazz = obj.getClass();
            }

            Field declaredField = clazz.getDeclaredField(fieldNameArrays[fieldNameArrays.length - 1]);
            declaredField.setAccessible(true);

            return declaredField.get(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getSystemProperty(String key) {
        String ret = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // Any failure is logged and leaves the empty string as the result.
            ret = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, key);
        } catch (Exception e) {
            Logger.errorWithThrowable("ReflectUtils", "getProperties Exception : ", e);
        }
        return ret;
    }

    public static Object getStaticField(String className, String fieldName) {
        Object value;
        try {
            Class clazz = Class.forName(className);
            // getField finds only public fields, inherited ones included, and the receiver
            // argument is ignored for a static field. Any failure gives null.
            value = clazz.getField(fieldName).get(clazz);
        } catch (Exception e) {
            Logger.errorWithThrowable("ReflectUtils", "Ref exception", e);
            value = null;
        }

        return value;
    }

    public static String getSystemPropertiesDeviceType() {
        String deviceType;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // The Method is looked up once and reused, but the class is still resolved by
            // Class.forName on every call.
            if (getSystemPropertyMethod == null) {
                getSystemPropertyMethod = systemProperties.getDeclaredMethod("get", String.class);
            }

            deviceType = (String) getSystemPropertyMethod.invoke(systemProperties, "ro.vivo.device.type");
        } catch (Throwable e) {
            deviceType = "";
            Logger.errorWithThrowable("ReflectUtils", "getSystemPropertiesDeviceType", e);
        }

        Logger.debug("ReflectUtils", "getSystemPropertiesDeviceType  mFeatureType : " + deviceType);
        return deviceType;
    }

    // Boxed Integer, Float and Double arguments are matched against primitive parameters
    public static Object invokeMethod(Object obj, String methodName, Object... objArr) {
        Object result;
        try {
            Class<?> clazz = obj.getClass();
            Class<?>[] types = new Class[objArr.length];
            Object[] args = objArr;
            int length = objArr.length;

            for (int index = 0; index < length; ++index) {
                // Classes are compared exactly. Any other argument, Boolean or Long included,
                // keeps its boxed class, so a primitive boolean or long parameter does not match
                // and the call returns null. A null argument throws here and also yields null.
                if (args[index].getClass() == Integer.class) {
                    types[index] = Integer.TYPE;
                } else if (args[index].getClass() == Float.class) {
                    types[index] = Float.TYPE;
                } else if (args[index].getClass() == Double.class) {
                    types[index] = Double.TYPE;
                } else {
                    types[index] = args[index].getClass();
                }
            }

            // Only methods declared on the runtime class are searched, not inherited ones.
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            result = method.invoke(obj, objArr);
        } catch (Exception e) {
            Logger.errorWithThrowable("ReflectUtils", "invokeMethod", e);
            result = null;
        }

        return result;
    }

    public static Object invokeMethodCustom(Object obj, String className, String methodName) {
        Object result;
        try {
            Class<?> clazz = Class.forName(className);
            // getMethod finds a public no-argument method, inherited ones included. obj may be
            // null when the method is static.
            Method method = clazz.getMethod(methodName);
            result = null;
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(obj);
            }
        } catch (Exception e) {
            result = null;
            Logger.error("ReflectUtils", "invokeMethodCustom methodName : " + methodName + ", e=" + e);
        }

        return result;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... objArr) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Class<?>[] types = new Class[objArr.length];
        Object[] args = objArr;
        int length = objArr.length;

        for (int index = 0; index < length; ++index) {
            // Parameter types are the exact runtime classes of the arguments, so an Integer
            // argument matches an Integer parameter but not an int one. With no arguments, as in
            // getRomVersion, a public no-argument static method is looked up.
            types[index] = args[index].getClass();
        }

        Method exectuableMethod = clazz.getMethod(methodName, types);
        exectuableMethod.setAccessible(true);
        return exectuableMethod.invoke(null, objArr);
    }

    public static boolean isNightMode(Context context) {
        boolean nightMode;
        if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
            nightMode = true;
        } else {
            nightMode = false;
        }

        return nightMode;
    }

    public static void removeCaptureDataForColdStart(Context context) {
        try {
            // Counterpart of captureActivityForColdStart that passes only the package name. Unlike
            // it, every Exception is caught and logged here.
            Object iActivityManager = ReflectUtils.callStaticMethod(((ActivityManager)
                    context.getSystemService("activity")).getClass(), "getService", null);
            Logger.debug("ReflectUtils", "removeCaptureDataForColdStart, iActivityManager=" + iActivityManager);
            if (iActivityManager != null) {
                ReflectUtils.callObjectMethod(iActivityManager, "removeCaptureDataForColdStart", new Class[]{String.class}, context.getPackageName());
            }
        } catch (Exception e) {
            Logger.error("ReflectUtils", " removeCaptureDataForColdStart = " + e.getMessage());
        }

    }

    public static void setVivoNightMode(View view, int mode) {
        try {
            // A null from loadClass causes a NullPointerException that the catch absorbs. view
            // must be an instance of the loaded class for invoke to succeed.
            Method method = loadClass("android.view.VivoBaseView").getMethod("setNightMode", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception e) {
            Logger.error("ReflectUtils", "setNightMode exception: " + e);
        }

    }

    public static void setNightMode(View view, int mode) {
        // A null view is ignored before any reflection happens.
        if (view == null) {
            return;
        }

        try {
            Class<?> viewClass = loadClass("android.view.View");
            Method method = viewClass.getMethod("setNightMode", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception e) {
            Logger.error("ReflectUtils", "setNightMode exception: " + e);
        }

    }
}
