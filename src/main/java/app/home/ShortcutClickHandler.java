package app.home;

import android.view.View;

import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;

import lib.common.battery.data.units.UnitDefinition;

/**
 * A tap on a slot while the configure controls are shown: choose the slot's unit.
 */
class ShortcutClickHandler implements View.OnClickListener {

    final BatteryHomeFragment owner;

    ShortcutClickHandler(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.controlsShown) selectUnit(owner, v);
    }

    /** Opens the unit list for the slot; its tag is the slot's index in the shortcut list. */
    static void selectUnit(BatteryHomeFragment owner, View slot) {
        owner.selectedSlot = (Integer) slot.getTag();
        SelectUnitFragment fragment = SelectUnitFragment.newInstance(UnitDefinition.Usage.SHORTCUT);
        fragment.setListener(owner.unitChangeListener);
        fragment.show(owner.getActivity().getFragmentManager().beginTransaction(), "edit_unit");
    }
}
