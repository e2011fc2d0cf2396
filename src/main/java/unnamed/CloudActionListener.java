package unnamed;

/**
 * Hooks of the Drive cloud screen: load the items, or open the Drive setup when access is missing;
 * whether items can be selected; and a change of the selection.
 */
public interface CloudActionListener {
    void loadOrSetupDrive();

    boolean allowsSelection();

    void onSelectionChanged();
}
