package ch.garmevio.battery.core.services;

import android.content.Context;

import ch.garmevio.battery.core.settings.Settings;

/**
 * Setup that runs once per process before the services read the settings: settings stored in an
 * older form are brought to the current one.
 */
public class AppInitializer {

    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Settings.getCloseWhenUnplugging(context);
        Settings.isNotificationIconOn(context);
    }
}
