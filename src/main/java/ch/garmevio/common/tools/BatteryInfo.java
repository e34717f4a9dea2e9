package ch.garmevio.common.tools;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * One reading of the battery, taken from an ACTION_BATTERY_CHANGED intent.
 */
public class BatteryInfo {

    private final float level;
    private final int plugged;
    private final int status;
    private final int voltage;
    private final int temperature;

    public BatteryInfo(float level, int plugged, int status, int voltage, int temperature) {
        this.level = level;
        this.plugged = plugged;
        this.status = status;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public static BatteryInfo fromIntent(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        BatteryInfo info = new BatteryInfo(scale > 0 ? (float) level / scale : 0,
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0),
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
                intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        info.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // The remaining charge in microampere-hours, where the device reports it.
        info.charge = intent.getIntExtra("charge_counter", 0) / 1000f;
        return info;
    }

    /** Charge as a fraction, 0..1. */
    public float getLevel() {
        return level;
    }

    /** BatteryManager.BATTERY_PLUGGED_*, 0 when on battery. */
    public int getPlugged() {
        return plugged;
    }

    /** BatteryManager.BATTERY_STATUS_*. */
    public int getStatus() {
        return status;
    }

    /** Millivolts. */
    public int getVoltage() {
        return voltage;
    }

    /** Tenths of a degree Celsius. */
    public int getTemperature() {
        return temperature;
    }

    /** True when two levels differ by a whole percent as shown. */
    public static boolean isLevelChanged(float oldLevel, float newLevel) {
        return Math.round(oldLevel * 100) != Math.round(newLevel * 100);
    }

    private float health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private float charge;

    /** BatteryManager.BATTERY_HEALTH_*. */
    public float getHealth() {
        return health;
    }

    /** Remaining charge in mAh, 0 where the device does not report it. */
    public float getCharge() {
        return charge;
    }

    public static boolean isHealthChanged(float oldHealth, float newHealth) {
        return oldHealth != newHealth;
    }

    /** True when two charges differ by a whole mAh as shown. */
    public static boolean isChargeChanged(float oldCharge, float newCharge) {
        return Math.round(oldCharge) != Math.round(newCharge);
    }
}
