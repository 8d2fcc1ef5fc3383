package widget;

/**
 * A tab the TabBar can switch between its selected and normal look.
 */
public interface TabSelectable {
    /**
     * Switches the tab to its selected look; deselect turns it back to normal.
     */
    void select();

    void deselect();
}
