/*
 * Static accessors that hand back the platform's Build fields unchanged, so the manufacturer,
 * model, brand, device name and API level are read in one place.
 */
package ch.garmevio.common.tools;

import android.os.Build;

/**
 * What the device says about itself.
 */
public final class DeviceInfo {

    /**
     * No instances exist; every member is static.
     */
    private DeviceInfo() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
