package ch.garmevio.battery.core.testertools;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows the step input when the step is set by hand, the automatic step's hint otherwise.
 */
class ManualStepListener implements CompoundButton.OnCheckedChangeListener {

    final BatteryUsageDataGeneratorFragment owner;

    ManualStepListener(BatteryUsageDataGeneratorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.manualStepLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        owner.autoStepHint.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
}
