/*
 * Reads feature flags and attributes from a hidden platform feature class through reflection.
 * getFeatureValue first checks that a feature is supported and only then asks for one of its
 * attributes. getFeatureVersion and hasDarkIconFeature each parse such an attribute once and cache
 * the result, including the fallback when the lookup fails.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

public abstract class VFeatureUtils {
    /**
     * Stays -1 when the feature is absent or its attribute is not a parsable string, which makes
     * isFeatureVersionSupported false.
     */
    private static float featureVersion = -1.0f;
    private static boolean featureVersionChecked = false;
    private static boolean darkIconFeature = false;
    private static boolean darkIconChecked = false;

    public static float getFeatureVersion() {
        if (featureVersionChecked) {
            return featureVersion;
        }
        // The checked flag is set before the lookup, so a failure is cached too and never retried.
        featureVersionChecked = true;
        try {
            Object featureValue = getFeatureValue("vivo.software.torviria.feature", "feature_version");
            if (featureValue instanceof String) {
                featureVersion = Float.parseFloat((String) featureValue);
            }
        } catch (Exception ignored) {
        }
        return featureVersion;
    }

    /**
     * Returns null for an unsupported feature or on any reflection failure. The reflected methods
     * are looked up again on every call, and "-1" is passed as the third argument of the attribute
     * query.
     */
    public static Object getFeatureValue(String featureName, String attributeName) {
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            Method declaredMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
            declaredMethod.setAccessible(true);
            Boolean supported = (Boolean) declaredMethod.invoke(null, featureName);
            if (supported == null || !supported.booleanValue()) {
                return null;
            }
            Method getAttributeMethod = cls.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
            getAttributeMethod.setAccessible(true);
            return getAttributeMethod.invoke(cls, featureName, attributeName, "-1");
        } catch (Exception ignored) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.debug("VFeatureUtils", "getFeatureValue failed " + featureName);
            }
            return null;
        }
    }

    public static boolean isFeatureVersionSupported() {
        // For example, a version of 16.0 fails, while 16.1 or above passes.
        return getFeatureVersion() >= 16.1f;
    }

    public static boolean hasDarkIconFeature() {
        if (darkIconChecked) {
            return darkIconFeature;
        }
        darkIconChecked = true;
        try {
            Object featureValue = getFeatureValue("vivo.software.iconredraw", "feature_darkicon");
            if (featureValue instanceof String) {
                // Boolean.parseBoolean is true only for "true" in any letter case; any other
                // string leaves the flag false.
                darkIconFeature = Boolean.parseBoolean((String) featureValue);
            }
        } catch (Exception ignored) {
        }
        return darkIconFeature;
    }
}
