package listener;

/**
 * Clicks on a title bar's left and right buttons (TitleBar, SearchTitleBar).
 */
public interface TitleBarCallback {
    /**
     * Each is called on a tap of the bar's button on that side.
     */
    void onLeftClick();

    void onRightClick();
}
