package app.home;

import android.app.AlertDialog;
import android.view.View;

import com.jiu.qcdc.R;

/**
 * The customize button: the shortcuts as they are, with the offer to restore the defaults.
 */
class CustomizeClickHandler implements View.OnClickListener {

    final BatteryHomeFragment owner;

    CustomizeClickHandler(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(owner.getActivity())
                .setTitle(R.string.home_shortcuts)
                .setMessage(owner.buildShortcutsSummary())
                .setPositiveButton(R.string.home_restore_defaults, owner.confirmClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
