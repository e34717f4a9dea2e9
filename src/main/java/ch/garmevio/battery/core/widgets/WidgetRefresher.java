/*
 * Goes through every broadcast receiver the app's package declares and treats each one as a
 * possible widget provider. Each provider that has placed widgets gets an update broadcast
 * carrying its own widget ids.
 */
package ch.garmevio.battery.core.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Asks the app's home-screen widget providers, if any, to redraw.
 */
public class WidgetRefresher {

    public static void refreshAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) {
                return;
            }
            for (ActivityInfo receiver : receivers) {
                ComponentName provider = new ComponentName(context, receiver.name);
                // A receiver that is not a widget provider, or a provider with no widget placed,
                // yields no ids and is skipped.
                int[] ids = manager.getAppWidgetIds(provider);
                if (ids != null && ids.length > 0) {
                    // The explicit component means only this provider receives the update.
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
    }
}
