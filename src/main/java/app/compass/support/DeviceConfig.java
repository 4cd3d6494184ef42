/*
 * Process-wide mutable flags and timestamps kept as public static fields, which other classes read
 * and write directly with no synchronization. Each value starts from the initializer here and
 * lasts only for the life of the process.
 */
package app.compass.support;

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
    /**
     * Fixed at class initialization to the initial deviceModel, so later writes to deviceModel do
     * not change it.
     */
    public static final String DUAL_DISPLAY_PRODUCT = deviceModel;
    public static boolean isSpecialProduct = false;
    public static boolean smallWindowMode = false;
    public static boolean feedbackDisabled = false;
    public static boolean lastFoldState = false;
    public static boolean orientationReceived = false;
    // Calibration by the magnetic figure-eight.
    public static boolean needsCalibration = false;
    public static boolean calibrationAccurate = false;
    public static boolean calibrationStarted = false;
    // The first low-accuracy reading on a true-north device asks for calibration once.
    public static boolean needTrueNorthCalibration = true;
    public static boolean trueNorthCalibrated = false;
    public static long trueNorthCalibratedTime = 0L;
    // Calibration by the sun.
    public static boolean calibrationSuccess = false;
    public static boolean calibrationFinished = false;
    public static boolean unregisterSensorOnStop = true;
    public static long calibrationTime = 0L;
    public static boolean backPressed = false;
    // Magnetic-anomaly and unstable-field toasts of the compass screen.
    public static boolean pendingUnstableToast = false;
    public static boolean pendingUnstableHint = false;
    public static boolean pendingHideUnstableToast = false;
    public static boolean restoredMagneticToast = false;
    public static boolean sMagneticToastShowing = false;
}
