/*
 * Checks BatteryStateCodec. Each plug type, status and on/off flag turned into its label must
 * parse back to the same value. formatNumber must convert a temperature according to the stored
 * unit setting.
 */
package ch.garmevio.battery.core.usage;

import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BatteryStateCodecTest {

    @Test
    public void labelsRoundTripAndTemperaturesFollowTheUnitSetting() {
        for (int plug : new int[]{0, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_PLUGGED_WIRELESS})
            assertEquals(plug, BatteryStateCodec.parsePlugType(BatteryStateCodec.plugTypeToString(plug)));
        // BATTERY_STATUS_UNKNOWN to BATTERY_STATUS_FULL covers statuses 1 to 5. Status 9 lies
        // outside that range and comes back as 0.
        for (int status = BatteryManager.BATTERY_STATUS_UNKNOWN; status <= BatteryManager.BATTERY_STATUS_FULL; status++)
            assertEquals(status, BatteryStateCodec.parseStatus(BatteryStateCodec.statusToString(status)));
        assertEquals(0, BatteryStateCodec.parseStatus(BatteryStateCodec.statusToString(9)));
        for (boolean on : new boolean[]{true, false}) {
            assertEquals(on, BatteryStateCodec.isScreenOn(BatteryStateCodec.screenToString(on)));
            assertEquals(on, BatteryStateCodec.isWifiOn(BatteryStateCodec.wifiToString(on)));
            assertEquals(on, BatteryStateCodec.isMobileOn(BatteryStateCodec.mobileToString(on)));
            assertEquals(on, BatteryStateCodec.isBluetoothOn(BatteryStateCodec.bluetoothToString(on)));
        }

        // With unit 0 the value 25 stays 25.0, and with unit 1 it becomes 25 × 9 / 5 + 32 = 77.0.
        // commit writes synchronously, so the next formatNumber call sees the new unit.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("KEY_TEMPERATURE_UNIT", 0).commit();
        assertEquals("25.0", BatteryStateCodec.formatNumber(25f));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("KEY_TEMPERATURE_UNIT", 1).commit();
        assertEquals("77.0", BatteryStateCodec.formatNumber(25f));
    }
}
