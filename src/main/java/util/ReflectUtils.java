/*
 * Creates objects and calls methods from class and method names by reflection. Each method catches
 * every Throwable, logs a warning through SecurityLogger and returns null, so callers cannot tell
 * a failure from a method that returned null or void.
 */
package util;

import java.lang.reflect.Method;

/**
 * Reflection for the security SDK. A class, method or call that fails gives null and is logged.
 */
public class ReflectUtils {

    public static Object createInstance(String className) {
        try {
            // A non-public no-argument constructor is found, but without setAccessible newInstance
            // still throws on it, so that case also gives null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            SecurityLogger.warn("ReflectUtils", "createInstance " + className + ": " + e);
            return null;
        }
    }

    public static Object invokeMethodByName(String className, String methodName, Object target,
                                            Class[] types, Object[] args) {
        try {
            // invokeMethod catches its own failures, so this catch only sees a class name that
            // Class.forName cannot load.
            return invokeMethod(Class.forName(className), methodName, target, types, args);
        } catch (Throwable e) {
            SecurityLogger.warn("ReflectUtils", "invokeMethodByName " + className + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Class clazz, String methodName, Object target, Class[] types,
                                      Object[] args) {
        try {
            // getDeclaredMethod looks only at methods declared in clazz itself, so an inherited
            // method gives null; setAccessible lets private ones run.
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // target may be null for a static method; args must match types in count and order.
            return method.invoke(target, args);
        } catch (Throwable e) {
            SecurityLogger.warn("ReflectUtils", "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }
}
