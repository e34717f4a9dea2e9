/*
 * Hands every click on a view that uses this listener to the owner's startDeletion.
 */
package ch.garmevio.battery.core.testertools;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final BatteryUsageDataGeneratorFragment owner;

    DeleteClickListener(BatteryUsageDataGeneratorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.startDeletion();
    }
}
