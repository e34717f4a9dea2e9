package lib.common.battery.core.util;

import android.content.pm.ApplicationInfo;

import lib.common.core.app.AppContext;

/**
 * Switches for testers. Debug mode is a debuggable build; a test keeps running on the charger only
 * when the JVM/system property "chargingAllowed" is "true".
 */
public final class RuntimeFlags {

    private RuntimeFlags() {
    }

    public static boolean isDebugMode() {
        return (AppContext.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isChargingAllowed() {
        return Boolean.getBoolean("chargingAllowed");
    }
}
