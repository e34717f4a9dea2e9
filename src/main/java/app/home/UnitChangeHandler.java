package app.home;

import app.home.items.ShortcutItem;

import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;

import lib.common.battery.data.units.UnitDefinition;

/**
 * The unit chosen for the selected slot: it goes into the slot, is saved, and every home page
 * shows it.
 */
class UnitChangeHandler implements SelectUnitFragment.UnitSelectionListener {

    final BatteryHomeFragment owner;

    UnitChangeHandler(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(UnitDefinition unit) {
        owner.shortcuts.set(owner.selectedSlot, new ShortcutItem(unit.getType(), unit.getCode()));
        owner.saveShortcuts();
        owner.broadcastUpdate();
    }
}
