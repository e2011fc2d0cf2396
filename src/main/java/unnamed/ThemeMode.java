package unnamed;

/**
 * Theme choice stored under "keyTheme". AUTO is dark from 19:00 to 05:59, SYSTEM follows the
 * device night mode.
 */
public enum ThemeMode {
    AUTO,
    SYSTEM,
    LIGHT,
    DARK;

    /**
     * Matches the stored name without regard to case; an unknown or null name gives null.
     */
    public static ThemeMode fromName(String name) {
        if (name == null) {
            return null;
        }
        for (ThemeMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }
}
