package unnamed;

/**
 * Told when a flag is switched on or off, or when it becomes active or inactive.
 */
public interface FlagListener {

    void onEnabledChanged(boolean enabled);

    void onActiveChanged(boolean active);
}
