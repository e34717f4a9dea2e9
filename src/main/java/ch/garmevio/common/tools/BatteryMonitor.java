package ch.garmevio.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches ACTION_BATTERY_CHANGED for one listener: the current state is delivered at once after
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

    /**
     * The current state reaches the listener from the main looper, right after the caller's own
     * set-up (such as a wallpaper engine's first surface size) is done, as Android delivers a
     * sticky broadcast.
     */
    public void register(Context context, final BatteryListener listener) {
        this.listener = listener;
        Intent sticky = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky == null) return;
        final BatteryInfo info = BatteryInfo.fromIntent(sticky);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BatteryMonitor.this.listener == listener) listener.onBatteryChanged(info);
            }
        });
    }

    public void unregister(Context context) {
        if (listener == null) return;
        listener = null;
        context.unregisterReceiver(receiver);
    }
}
