package android.os;

/**
 * Stand-in for the phone OS's build information, which stock Android lacks: the product name is the
 * device's product, the ROM version and the overseas flag come from system properties (0 and false
 * where unset).
 */
public final class FtBuild {

    private FtBuild() {
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static float getRomVersion() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.build.rom.version", "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean isOverSeas() {
        return SystemProperties.getBoolean("ro.build.overseas", false);
    }
}
