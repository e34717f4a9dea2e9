package ch.garmevio.battery.core.notifications;

import app.home.notification.NotificationItemFactory;

import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;
import lib.common.core.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * What the battery notification shows before the user changes it: the level icon of design 1,
 * variant 1, with the temperature and the time left.
 */
public class NotificationDefaults {

    public static boolean isDefaultIconOn() {
        return true;
    }

    public static boolean isDefaultMoreOn() {
        return true;
    }

    public static int getDefaultIconDesign() {
        return 1;
    }

    public static int getDefaultIconVariant() {
        return 1;
    }

    public static List<NotificationItem> getDefaultUnits() {
        List<NotificationItem> units = new ArrayList<>(2);
        units.add(NotificationItemFactory.create(AppContext.getInstance(), null, UnitDefinition.TYPE_BATTERY, UnitDefinition.BATTERY_TEMPERATURE, null));
        units.add(NotificationItemFactory.create(AppContext.getInstance(), null, UnitDefinition.TYPE_TIME, 24, null));
        return units;
    }
}
