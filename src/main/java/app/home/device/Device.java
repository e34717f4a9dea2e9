package app.home.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import lib.common.core.app.AppContext;

/**
 * Whether this device suits the app.
 */
public final class Device {

    private Device() {
    }

    /** True when the device reports that it has no battery, so no estimate can hold. */
    public static boolean isUnsupported() {
        Intent battery = AppContext.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && !battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
    }
}
