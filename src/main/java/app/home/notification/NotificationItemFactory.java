package app.home.notification;

import android.content.Context;

import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;

import com.jiu.qcdc.R;

/**
 * Builds notification items with their titles: a unit given by type and code (a time estimate or
 * a battery reading, see UnitDefinition) or one given by UUID (type 7).
 */
public class NotificationItemFactory {

    /**
     * @param unit the unit the item shows; null builds it from type and code
     */
    public static NotificationItem create(Context context, UnitDefinition unit, int type, int code, String uuid) {
        String title;
        if (type == 7) {
            title = context.getString(R.string.notification_unit_uuid, uuid);
        } else {
            title = (unit != null ? unit : new UnitDefinition(type, code)).getTitle(context);
        }
        return new NotificationItem(type, code, uuid, title);
    }
}
