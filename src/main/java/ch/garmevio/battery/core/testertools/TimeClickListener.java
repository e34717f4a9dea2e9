/*
 * Passes every click on the view it is set on to the owning DateRangeFragment, which then shows
 * its time picker.
 */
package ch.garmevio.battery.core.testertools;

import android.view.View;

class TimeClickListener implements View.OnClickListener {

    final DateRangeFragment owner;

    TimeClickListener(DateRangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showTimePicker();
    }
}
