/*
 * One instance serves both check boxes of a ChargeLevelAlertPreference row. The box's view id
 * decides whether the row's level is stored as a charge alert or a discharge alert.
 */
package ch.garmevio.battery.core.charge_level_alerts;

import android.widget.CompoundButton;

import ch.garmevio.battery.core.settings.Settings;

import com.jiu.qcdc.R;

/**
 * Stores a level row's charge or discharge alert as its box is ticked.
 */
class LevelCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ChargeLevelAlertPreference owner;

    LevelCheckListener(ChargeLevelAlertPreference owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any box that is not the charge box is treated as the discharge box.
        if (button.getId() == R.id.mChargeAlertCheck) {
            Settings.setChargeAlerts(owner.getContext(), checked, owner.level);
        } else {
            Settings.setDischargeAlerts(owner.getContext(), checked, owner.level);
        }
    }
}
