/*
 * Hands every click on a view that uses this listener to the owner's showDatePicker.
 */
package ch.garmevio.battery.core.testertools;

import android.view.View;

class DateClickListener implements View.OnClickListener {

    final DateRangeFragment owner;

    DateClickListener(DateRangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDatePicker();
    }
}
