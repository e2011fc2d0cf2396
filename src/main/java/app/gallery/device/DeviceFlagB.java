/*
 * Holds one shared instance whose getFlag returns DeviceInfo.getFlagB unchanged.
 */
package app.gallery.device;

import platform.DeviceInfo;

public final class DeviceFlagB {
    public static final DeviceFlagB instance = new DeviceFlagB();

    public final int getFlag() {
        return DeviceInfo.getFlagB();
    }
}
