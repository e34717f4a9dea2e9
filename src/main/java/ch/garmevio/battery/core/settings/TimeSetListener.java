package ch.garmevio.battery.core.settings;

import android.app.TimePickerDialog;
import android.text.format.DateUtils;
import android.widget.TimePicker;

/**
 * Stores the time picked for the end of the silence window that the picker was opened for.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final Settings owner;

    TimeSetListener(Settings owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Settings.setSilenceTime(owner, owner.pendingTimePoint, hourOfDay * DateUtils.HOUR_IN_MILLIS + minute * DateUtils.MINUTE_IN_MILLIS);
    }
}
