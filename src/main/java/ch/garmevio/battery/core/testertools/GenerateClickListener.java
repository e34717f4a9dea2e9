/*
 * Hands every click on a view that uses this listener to the owner's startGeneration.
 */
package ch.garmevio.battery.core.testertools;

import android.view.View;

class GenerateClickListener implements View.OnClickListener {

    final BatteryUsageDataGeneratorFragment owner;

    GenerateClickListener(BatteryUsageDataGeneratorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.startGeneration();
    }
}
