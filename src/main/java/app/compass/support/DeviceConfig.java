package app.compass.support;

/**
 * Public mutable statics shared across the whole process. The values here are only initial
 * defaults, and any code may overwrite them.
 */
public abstract class DeviceConfig {
    public static String deviceModel = "PD1821";
    public static boolean featureFlagA = false;
    public static boolean featureFlagB = false;
    public static boolean featureFlagC = false;
    public static boolean featureFlagE = false;
    public static boolean featureFlagF = false;
    public static boolean featureFlagG = true;
    public static boolean featureFlagH = false;
    public static boolean featureFlagI = false;
    public static boolean featureFlagJ = true;
    public static boolean featureFlagK = false;
    public static boolean featureFlagL = false;
    public static boolean featureFlagM = false;
    public static long featureTimestamp = 0L;
}
