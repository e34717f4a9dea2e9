/*
 * Builds the title and text of the battery notification from a BatteryInfo reading and a
 * NotificationSettings snapshot. apply sets the title from the level and, only when showMore is
 * set, joins one part per item, asking value for each item's reading. value picks a formatter by
 * item type and unit.
 */
package ch.garmevio.battery.core.notifications;

import android.app.Notification;
import android.content.Context;

import app.home.estimates.UsageTimes;
import app.home.format.DurationFormatter;
import app.home.format.FloatFormatter;

import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.common.tools.BatteryInfo;

import com.jiu.qcdc.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills the battery notification's texts: the charge level as title and, with "more information"
 * on, one "title: value" part per item: a time estimate or a battery reading (see UnitDefinition).
 */
public class NotificationStyler {

    public static void apply(Notification notification, NotificationSettings settings, BatteryInfo info, Context context) {
        // The level is multiplied by 100 and rounded, so 0.476 shows as 48 %.
        notification.extras.putCharSequence(Notification.EXTRA_TITLE,
                context.getString(R.string.charge_level) + " " + Math.round(info.getLevel() * 100) + " %");
        StringBuilder text = new StringBuilder();
        if (settings.showMore) {
            for (NotificationItem item : settings.items) {
                // The separator goes only between parts, never before the first.
                if (text.length() > 0) {
                    text.append("  \u2022  ");
                }
                text.append(item.getTitle());
                String value = value(item, info, context);
                // An item whose value is null shows its title alone, with no colon.
                if (value != null) {
                    text.append(": ").append(value);
                }
            }
        }
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text.toString());
    }

    /** The value an item shows for the reading; null for an item that has only its title. */
    static String value(NotificationItem item, BatteryInfo info, Context context) {
        if (item.getType() == UnitDefinition.TYPE_TIME) {
            // A time item looks up its estimate by the item's code and formats it as a duration.
            return DurationFormatter.formatDuration(UsageTimes.getTime(context, item.getCode(), info));
        }
        if (item.getType() != UnitDefinition.TYPE_BATTERY) {
            return null;
        }
        switch (item.getUnitId()) {
            case UnitDefinition.BATTERY_LEVEL:
                return Math.round(info.getLevel() * 100) + " %";
            case UnitDefinition.BATTERY_TEMPERATURE:
                // The reading is divided by 10 before formatting, so 312 gives 31.2 ℃, or the
                // converted Fahrenheit value when the temperature unit is 1.
                float celsius = info.getTemperature() / 10f;
                return Settings.getTemperatureUnit(context) == 1
                        ? String.format(Locale.getDefault(), "%.1f \u2109", FloatFormatter.toFahrenheit(celsius))
                        : String.format(Locale.getDefault(), "%.1f \u2103", celsius);
            case UnitDefinition.BATTERY_HEALTH:
                String[] health = context.getResources().getStringArray(R.array.notification_health_names);
                int code = (int) info.getHealth();
                // Health codes start at 1, so code 2 takes the second name; a code outside 1 to
                // the array length falls back to the first name.
                return code >= 1 && code <= health.length ? health[code - 1] : health[0];
            case UnitDefinition.BATTERY_CHARGE:
                return String.format(Locale.getDefault(), "%.0f mAh", info.getCharge());
            case UnitDefinition.BATTERY_TIME:
                // This is the current clock time in the short format of the default locale, not a
                // battery reading.
                return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            case UnitDefinition.BATTERY_VOLTAGE:
                // The value is divided by 1000 and shown with two decimals: 4250 gives 4.25 V,
                // with the decimal mark of the default locale.
                return String.format(Locale.getDefault(), "%.2f V", info.getVoltage() / 1000f);
        }
        // A battery unit not handled above shows its title only.
        return null;
    }
}
