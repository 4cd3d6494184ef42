package com.torviria.core.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers and the OS identity. Members the platform lacks are looked up at run time;
 * where they are missing the lookup returns null and the caller's own failure path runs.
 */
public abstract class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable t) {
            TorviRiaLog.debug(TAG, "findClass " + className + ": " + t);
            return null;
        }
    }

    /** The field declared by the class or one of its superclasses, or null. */
    public static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Field getField(Object obj, String name) {
        return obj == null ? null : findField(obj.getClass(), name);
    }

    public static Object getFieldValue(Object obj, String name) {
        Field field = getField(obj, name);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable t) {
            TorviRiaLog.debug(TAG, "getFieldValue " + name + ": " + t);
            return null;
        }
    }

    /** The method declared by the class or one of its superclasses, or null. */
    public static Method getMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static Method getMethod(Object obj, String name, Class<?>[] parameterTypes) {
        return obj == null ? null : getMethod(obj.getClass(), name, parameterTypes);
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> cls = findClass(className);
            Method method = cls == null ? null : getMethod(cls, name, parameterTypes);
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable t) {
            TorviRiaLog.debug(TAG, "invokeStaticMethod " + className + "." + name + ": " + t);
            return null;
        }
    }

    /** Invokes the public method of that name whose parameter count matches the arguments. */
    public static Object invokeMethod(Object obj, String name, Object[] args) throws Exception {
        for (Method method : obj.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(obj, args);
            }
        }
        throw new NoSuchMethodException(obj.getClass().getName() + "." + name);
    }

    /** The OS's per-view night mode switch (0 keeps the view's own colours). */
    public static void setNightMode(View view, int mode) {
        Method method = getMethod(View.class, "setNightMode", new Class<?>[]{int.class});
        if (view == null || method == null) {
            return;
        }
        try {
            method.invoke(view, mode);
        } catch (Throwable t) {
            TorviRiaLog.debug(TAG, "setNightMode: " + t);
        }
    }

    public static void applyViewMode(View view, int mode) {
        setNightMode(view, mode);
    }

    public static boolean isOverseas() {
        return Boolean.TRUE.equals(invokeStaticMethod("android.os.FtBuild", "isOverSeas", new Class<?>[0], new Object[0]));
    }

    /** VOS is the OS of the overseas builds; its name is a build property. */
    public static boolean isVos() {
        return "vos".equalsIgnoreCase(SystemPropertyUtils.getProperty("ro.vivo.os.name", ""));
    }

    public static boolean isVos7OrLater() {
        return isVos() && VersionUtils.getOsVersion() >= 7f;
    }

    public static boolean isVosRom() {
        return isVos7OrLater();
    }
}
