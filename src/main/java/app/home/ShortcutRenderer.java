package app.home;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.estimates.UsageTimes;
import app.home.format.DurationFormatter;
import app.home.format.FloatFormatter;
import app.home.items.BatteryLabel;
import app.home.items.ShortcutItem;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.common.tools.BatteryInfo;

import com.jiu.qcdc.R;

import java.util.Locale;

import lib.common.battery.data.units.UnitDefinition;

/**
 * Fills one shortcut slot with its unit's value and name for a battery reading.
 */
final class ShortcutRenderer {

    /** How a time is written: in words (5 h 07 min) or as short numbers (5:07). */
    enum ValueFormat {TEXT, SHORT_NUMBERS}

    /** Background of a slot while the configure controls are shown, so it reads as tappable. */
    private static final int CONFIGURE_BACKGROUND = 0x40ffffff;

    private ShortcutRenderer() {
    }

    static void render(ShortcutItem item, boolean controlsShown, BatteryInfo info, ValueFormat format, LinearLayout parent) {
        Context context = parent.getContext();
        TextView value = parent.findViewById(R.id.mShortcutValue);
        TextView title = parent.findViewById(R.id.mShortcutTitle);
        if (item.getType() == UnitDefinition.TYPE_TIME) {
            long time = UsageTimes.getTime(context, item.getCode(), info);
            value.setText(format == ValueFormat.SHORT_NUMBERS ? DurationFormatter.formatShort(time) : DurationFormatter.formatDuration(time));
            title.setText(BatteryLabel.getText(item.getCode(), context, info));
        } else {
            value.setText(formatReading(context, item.getCode(), info));
            title.setText(item.getLabel());
        }
        parent.setBackgroundColor(controlsShown ? CONFIGURE_BACKGROUND : Color.TRANSPARENT);
    }

    private static String formatReading(Context context, int code, BatteryInfo info) {
        switch (code) {
            case UnitDefinition.BATTERY_LEVEL:
                return Math.round(info.getLevel() * 100) + "%";
            case UnitDefinition.BATTERY_TEMPERATURE:
                // In the unit chosen in Settings, as the graph and the notification show it.
                float celsius = info.getTemperature() / 10f;
                return Settings.getTemperatureUnit(context) == 1
                        ? String.format(Locale.US, "%.1f °F", FloatFormatter.toFahrenheit(celsius))
                        : String.format(Locale.US, "%.1f °C", celsius);
            case UnitDefinition.BATTERY_VOLTAGE:
                return String.format(Locale.US, "%.2f V", info.getVoltage() / 1000f);
            default:
                return "";
        }
    }
}
