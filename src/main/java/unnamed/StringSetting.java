/*
 * Creates a SettingBase from one string, fixing the remaining constructor arguments.
 */
package unnamed;

public final class StringSetting extends SettingBase {
    public StringSetting(String str) {
        super(str, null, false, 1);
    }
}
