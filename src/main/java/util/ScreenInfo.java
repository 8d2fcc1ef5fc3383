package util;

/**
 * Height of the top inset (status bar, which covers any notch) in dp; 0 until a screen has laid
 * itself out under the status bar (StatusBarHelper.apply).
 */
public class ScreenInfo {
    /**
     * Rounded to whole dp, e.g. 72 px at density 3 gives 24.
     */
    public static int notchHeight;
}
