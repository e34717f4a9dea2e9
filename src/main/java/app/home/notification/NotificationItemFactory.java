package app.home.notification;

import android.content.Context;
import android.content.res.Resources;

import lib.common.battery.data.units.NotificationItem;

import com.jiu.qcdc.R;

/**
 * Builds notification items with their titles. Type 3 items show a value of the battery reading,
 * chosen by their code: 1 level, 2 temperature, 3 health, 4 charge, 5 time, 6 voltage.
 */
public class NotificationItemFactory {

    /**
     * @param resources where the title is read; null reads it from the context
     */
    public static NotificationItem create(Context context, Resources resources, int type, int code, String uuid) {
        Resources res = resources != null ? resources : context.getResources();
        String title;
        if (type == 3 && code >= 1 && code <= 6) {
            title = res.getStringArray(R.array.notification_battery_units)[code - 1];
        } else if (type == 7) {
            title = res.getString(R.string.notification_unit_uuid, uuid);
        } else {
            title = res.getString(R.string.notification_unit_code, type, code);
        }
        return new NotificationItem(type, code, uuid, title);
    }
}
