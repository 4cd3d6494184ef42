package theme;

/**
 * Night mode as the current screen found it at creation.
 */
public class ThemeState {
    public static boolean isNightMode;
}
