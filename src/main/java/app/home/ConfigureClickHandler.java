package app.home;

import android.view.View;

/**
 * Opens the home pages with the shortcut configure controls.
 */
class ConfigureClickHandler implements View.OnClickListener {

    final BatteryHomeFragment owner;

    ConfigureClickHandler(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeShortcuts.edit(owner.getActivity(), true);
    }
}
