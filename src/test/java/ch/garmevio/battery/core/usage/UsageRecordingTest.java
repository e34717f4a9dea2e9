/*
 * Checks that BatteryLevelNotificationService, once created, records a usage sample for each
 * battery broadcast, together with the screen and Wi-Fi state at that moment. Two broadcasts, one
 * charging on AC and one on battery, must land in separate sessions of the timeline that
 * UsageStore loads back. Wi-Fi and interactivity are flipped between the sends, so each sample's
 * flags can be told apart.
 */
package ch.garmevio.battery.core.usage;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import ch.garmevio.battery.core.notifications.BatteryLevelNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsageRecordingTest {

    /**
     * The short sleep keeps the two samples' time stamps apart. The extras give charge 50 / 100 =
     * 0.5, voltage 4100 mV = 4.1 V and temperature 315 tenths = 31.5 °C, and idling delivers the
     * broadcast before returning.
     */
    private static void send(Context context, int level, int plugged, int status) throws InterruptedException {
        Thread.sleep(5); // one sample per millisecond
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBatteryServiceRecordsEachChangeWithScreenAndWifi() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The start time is taken before anything is sent, so the loaded window covers both
        // samples.
        long start = System.currentTimeMillis();
        Robolectric.buildService(BatteryLevelNotificationService.class).create();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        send(context, 50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        send(context, 49, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);

        List<List<BatterySample>> sessions = UsageStore.getInstance(context)
                .loadTimeline(start, System.currentTimeMillis()).getSessions();
        // The charging sample opens the first session and the unplugged one opens the second, so a
        // change of plug state starts a new session.
        BatterySample charging = sessions.get(0).get(0), onBattery = sessions.get(1).get(0);
        assertEquals(0.5f, charging.charge, 1e-6);
        assertEquals(BatteryManager.BATTERY_PLUGGED_AC, charging.plugged);
        assertEquals(4.1f, charging.voltage, 1e-6);
        assertEquals(31.5f, charging.temperature, 1e-6);
        assertEquals(true, charging.wifi);
        assertEquals(false, charging.screenOn);
        assertEquals(0.49f, onBattery.charge, 1e-6);
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, onBattery.status);
        assertEquals(false, onBattery.wifi);
        assertEquals(true, onBattery.screenOn);
    }
}
