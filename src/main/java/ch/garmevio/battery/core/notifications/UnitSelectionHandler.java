package ch.garmevio.battery.core.notifications;

import app.home.notification.NotificationItemFactory;

import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;

import lib.common.battery.data.units.UnitDefinition;

/**
 * Puts the unit chosen in the selector into the item list, at the place being edited.
 */
class UnitSelectionHandler implements SelectUnitFragment.UnitSelectionListener {

    final NotificationsDialogPreference owner;

    UnitSelectionHandler(NotificationsDialogPreference owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(UnitDefinition unit) {
        owner.addItem(NotificationItemFactory.create(owner.getContext(), unit, unit.getType(), unit.getCode(), null));
    }
}
