/*
 * Provides one shared ConfigVariant, built with kind 4, as a static default.
 */
package unnamed;

public abstract class ConfigDefaults {
    public static final ConfigVariant defaultConfig = new ConfigVariant((byte) 4);
}
