package ch.garmevio.battery.core.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import lib.common.core.app.AppContext;

import ch.garmevio.battery.core.app.AppConfig;
import ch.garmevio.battery.core.settings.Settings;

import com.jiu.qcdc.R;

/**
 * Opens the app when a power source that the settings name is connected, and closes it on unplug
 * if it was opened that way and the settings say so.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    /** Whether the app was last opened by this receiver; an unplug may then close it. */
    static boolean openedAutomatically;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            // The power source is read from the sticky battery state.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC && Settings.isOpenWhenConnectingAc(context)
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB && Settings.isOpenWhenConnectingUsb(context)
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS && Settings.isOpenWhenConnectingWireless(context)) {
                Intent open = new Intent(context, ((AppConfig) AppContext.getInstance()).getMainActivityClass());
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
                openedAutomatically = true;
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            String closeIfAuto = context.getString(R.string.close_when_unplugging_values_if_was_launched_auto);
            if (openedAutomatically && closeIfAuto.equals(Settings.getCloseWhenUnplugging(context))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.AppTask task : manager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
            }
            openedAutomatically = false;
        }
    }
}
