package unnamed;

/**
 * What a settings parser is told about the request the settings answer.
 */
public final class SettingsContext {
}
