/*
 * Holds one shared instance whose getFlag returns DeviceInfo.getFlagA unchanged.
 */
package app.gallery.device;

import platform.DeviceInfo;

public final class DeviceFlagA {
    public static final DeviceFlagA instance = new DeviceFlagA();

    public final int getFlag() {
        return DeviceInfo.getFlagA();
    }
}
