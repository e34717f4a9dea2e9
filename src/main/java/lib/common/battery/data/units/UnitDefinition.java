package lib.common.battery.data.units;

import android.content.Context;

import app.home.items.BatteryLabel;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A value the app can show in a home shortcut slot or in the notification: a time estimate (type
 * 2, the code is the BatteryLabel type) or a battery reading (type 3, the code is the reading).
 */
public class UnitDefinition {

    /** Where a unit is shown; each place offers its own units. */
    public enum Usage {SHORTCUT, NOTIFICATION}

    public static final int TYPE_TIME = 2;
    public static final int TYPE_BATTERY = 3;

    public static final int BATTERY_LEVEL = 1;
    public static final int BATTERY_TEMPERATURE = 2;
    public static final int BATTERY_HEALTH = 3;
    public static final int BATTERY_CHARGE = 4;
    public static final int BATTERY_TIME = 5;
    public static final int BATTERY_VOLTAGE = 6;

    /** Time estimates, in the order they are offered. */
    private static final int[] TIME_CODES = {24, 1, 9, 20, 4, 5, 12, 13, 10, 11, 14, 17, 18, 19};

    private final int type;
    private final int code;

    public UnitDefinition(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /** The units one place offers: the readings it can show first, then every time estimate. */
    public static List<UnitDefinition> getUnits(Usage usage) {
        List<UnitDefinition> units = new ArrayList<>();
        int[] readings = usage == Usage.NOTIFICATION
                ? new int[]{BATTERY_LEVEL, BATTERY_TEMPERATURE, BATTERY_VOLTAGE, BATTERY_HEALTH, BATTERY_CHARGE, BATTERY_TIME}
                : new int[]{BATTERY_LEVEL, BATTERY_TEMPERATURE, BATTERY_VOLTAGE};
        for (int code : readings) {
            units.add(new UnitDefinition(TYPE_BATTERY, code));
        }
        for (int code : TIME_CODES) {
            units.add(new UnitDefinition(TYPE_TIME, code));
        }
        return units;
    }

    public String getTitle(Context context) {
        if (type == TYPE_TIME) return BatteryLabel.getText(code, context, null);
        switch (code) {
            case BATTERY_LEVEL:
                return context.getString(R.string.unit_battery_level);
            case BATTERY_TEMPERATURE:
                return context.getString(R.string.unit_temperature);
            case BATTERY_HEALTH:
                return context.getString(R.string.unit_health);
            case BATTERY_CHARGE:
                return context.getString(R.string.unit_charge);
            case BATTERY_TIME:
                return context.getString(R.string.unit_time);
            case BATTERY_VOLTAGE:
                return context.getString(R.string.unit_voltage);
            default:
                return "";
        }
    }
}
