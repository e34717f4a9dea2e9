package app.home;

import android.view.View;

/**
 * A long press on a slot: choose the slot's unit, with or without the configure controls.
 */
class ShortcutLongClickHandler implements View.OnLongClickListener {

    final BatteryHomeFragment owner;

    ShortcutLongClickHandler(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        ShortcutClickHandler.selectUnit(owner, v);
        return true;
    }
}
