/*
 * Declares an empty settings-package class that adds nothing to its superclass.
 */
package app.zenrodor.settings;

public class SettingsPlaceholder extends J6.d {}
