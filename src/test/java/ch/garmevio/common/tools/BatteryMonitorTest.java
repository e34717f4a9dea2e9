/*
 * Checks that BatteryMonitor hands its callback the sticky battery state right after register,
 * then one BatteryInfo per later battery broadcast, and nothing after unregister. send posts a
 * sticky ACTION_BATTERY_CHANGED and idles the main looper so receivers run before the asserts.
 */
package ch.garmevio.common.tools;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    private static void send(Context context, int level, int plugged) {
        // The scale is 200, so the reported level is the level divided by 200.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversCurrentStateAtOnceThenEachChangeUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        // Sent before registering, this sticky broadcast is what the first callback reports: 100 /
        // 200 = 0.5.
        send(context, 100, 0);
        final List<BatteryInfo> got = new ArrayList<>();
        BatteryMonitor monitor = new BatteryMonitor();
        monitor.register(context, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(0.5f, got.get(0).getLevel(), 1e-6);

        // The second broadcast gives 150 / 200 = 0.75 with AC plugged and charging status.
        send(context, 150, BatteryManager.BATTERY_PLUGGED_AC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals(0.75f, got.get(1).getLevel(), 1e-6);
        assertEquals(BatteryManager.BATTERY_PLUGGED_AC, got.get(1).getPlugged());
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, got.get(1).getStatus());

        monitor.unregister(context);
        // send idles the looper, so a receiver still registered would have added a third entry.
        send(context, 20, 0);
        assertEquals(2, got.size());
    }
}
