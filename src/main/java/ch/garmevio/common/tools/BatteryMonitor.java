package ch.garmevio.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_BATTERY_CHANGED for one listener: the current state is delivered at once on
 * register, then each change until unregister.
 */
public class BatteryMonitor {

    public interface BatteryListener {
        void onBatteryChanged(BatteryInfo info);
    }

    private BatteryListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky state was already delivered by register.
            if (!isInitialStickyBroadcast() && listener != null) {
                listener.onBatteryChanged(BatteryInfo.fromIntent(intent));
            }
        }
    };

    public void register(Context context, BatteryListener listener) {
        this.listener = listener;
        Intent sticky = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) listener.onBatteryChanged(BatteryInfo.fromIntent(sticky));
    }

    public void unregister(Context context) {
        if (listener == null) return;
        listener = null;
        context.unregisterReceiver(receiver);
    }
}
