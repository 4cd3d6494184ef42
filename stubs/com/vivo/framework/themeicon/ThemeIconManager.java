package com.vivo.framework.themeicon;

/**
 * Stand-in for the phone OS's theme icon manager, the service that hands apps the system colour
 * the user picked. Stock Android has no such service: the colour mode is 0 (no system colour) and
 * there is no system primary colour (-1).
 */
public final class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    private ThemeIconManager() {
    }

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemColorMode() {
        return 0;
    }

    public int getSystemPrimaryColor() {
        return -1;
    }
}
