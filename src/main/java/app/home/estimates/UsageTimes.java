package app.home.estimates;

import android.content.Context;
import android.os.BatteryManager;

import app.home.device.CallType;

import ch.garmevio.common.tools.BatteryInfo;

/**
 * Time estimates in ms, from the level and plug state of one battery reading: the time left for an
 * activity on the charge left, or for a charge type the time to full.
 */
public final class UsageTimes {

    /** Hours a full battery lasts per activity type; for the charge types 9 and 20, hours from empty to full. */
    private static float hoursFor(int type) {
        switch (type) {
            case 1: return 400f;  // standby
            case 2: return 14f;   // talk 2G
            case 3: return 11f;   // talk 3G
            case 4: return 10f;   // Wi-Fi internet
            case 5: return 8f;    // mobile internet
            case 6: return 9f;    // talk LTE
            case 9: return 2.5f;  // charge on AC
            case 10: return 7f;   // 2D games
            case 11: return 4f;   // 3D games
            case 12: return 15f;  // reading
            case 13: return 6f;   // GPS
            case 14: return 5f;   // video chat
            case 17: return 9f;   // LED flashlight
            case 18: return 9f;   // VoIP over Wi-Fi
            case 19: return 7f;   // VoIP over mobile
            case 20: return 5f;   // charge on USB
            case 24: return 20f;  // current usage on battery
            default: throw new IllegalArgumentException("No usage time for type " + type);
        }
    }

    /** Hours from empty to full on a wireless charger. */
    private static final float WIRELESS_CHARGE_HOURS = 4f;

    private static final long HOUR_MS = 3600000L;

    private UsageTimes() {
    }

    public static long getTime(Context context, int type, BatteryInfo info) {
        float level = info.getLevel();
        if (type == 9 || type == 20) return toFull(level, hoursFor(type));
        if (type == 24 && info.getPlugged() != 0) {
            // Plugged in, the current usage is the time until the battery is full on this plug.
            switch (info.getPlugged()) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    return toFull(level, hoursFor(9));
                case BatteryManager.BATTERY_PLUGGED_USB:
                    return toFull(level, hoursFor(20));
                default:
                    return toFull(level, WIRELESS_CHARGE_HOURS);
            }
        }
        return Math.round((double) level * hoursFor(type) * HOUR_MS);
    }

    /** Talk time left on the network the phone uses now. */
    public static long getTalkTime(BatteryInfo info) {
        return Math.round((double) info.getLevel() * hoursFor(CallType.current()) * HOUR_MS);
    }

    private static long toFull(float level, float hours) {
        return Math.round((1.0 - level) * hours * HOUR_MS);
    }
}
