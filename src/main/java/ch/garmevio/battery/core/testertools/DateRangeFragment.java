/*
 * Holds one editable date-and-time value for the tester screen and lets the user change it through
 * separate date and time picker dialogs opened from two image buttons. The shared Builder wires an
 * activity, the two buttons and a label into a new instance and binds click listeners. Picker
 * callbacks write the chosen fields into the instance's Calendar and rewrite the label, and
 * isRangeSet reports on that label. Dialogs are created on first show, then reused and refreshed
 * from the Calendar. From Lollipop on, Focused subclasses replace the default button handling and
 * report the values read from the picker widget.
 */
package ch.garmevio.battery.core.testertools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import ch.garmevio.common.tools.Tools;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener {
    /**
     * A single static Builder is returned to every caller; its fields keep the last values set, so
     * each build should be preceded by all four setters.
     */
    private static Builder builder = new Builder();
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Starts at the moment of construction; the label stays untouched until a picker callback, so
     * that initial value does not make isRangeSet true.
     */
    private Calendar calendar;
    private ImageButton timeButton;
    private ImageButton dateButton;
    private Activity activity;
    private EditText label;
    private static final String TAG = DateRangeFragment.class.getSimpleName();

    /**
     * Create a new instance of DateRangeFragment set to the current date and time.
     */
    public DateRangeFragment() {
        this.calendar = Calendar.getInstance();
    }

    /**
     * Returns the shared builder for DateRangeFragment instances.
     *
     * @return The shared Builder
     */
    public static Builder builder() {
        return builder;
    }

    /**
     * Binds the button actions to the according dialog windows.
     */
    private void bindButtons() {
        // The click listeners get this instance; activity must be set before a dialog is created,
        // because the pickers use it as their context.
        this.dateButton.setOnClickListener(new DateClickListener(this));
        this.timeButton.setOnClickListener(new TimeClickListener(this));
    }

    /**
     * Creates a date picker dialog window.
     *
     * @return a date picker dialog window
     */
    @SuppressWarnings("deprecation")
    private DatePickerDialog createDatePicker() {
        // API 21 and above use FocusedDatePickerDialog; older versions get the plain dialog. Both
        // start at the Calendar's year, month and day.
        if (this.isModernPicker()) {
            return new FocusedDatePickerDialog(this.activity, this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            return new DatePickerDialog(this.activity, this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Creates a time picker dialog window.
     *
     * @return a time picker dialog window
     */
    @SuppressWarnings("deprecation")
    private TimePickerDialog createTimePicker() {
        if (this.isModernPicker()) {
            // Always uses the 24-hour view, matching the HH:mm label format.
            return new FocusedTimePickerDialog(this.activity, this, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true);
        } else {
            return new TimePickerDialog(this.activity, this, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true);
        }
    }

    /**
     * Returns if the phone supports material date and time pickers.
     *
     * @return if the phone supports material date and time pickers
     */
    private boolean isModernPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    final void showDatePicker() {
        // Created once and reused; later calls only copy the Calendar's date into the existing
        // dialog before showing it.
        if (this.datePickerDialog == null) {
            this.datePickerDialog = this.createDatePicker();
        } else {
            this.datePickerDialog.updateDate(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        }
        this.datePickerDialog.show();
    }

    final void showTimePicker() {
        // Same reuse as the date picker, copying hour and minute from the Calendar.
        if (this.timePickerDialog == null) {
            this.timePickerDialog = this.createTimePicker();
        } else {
            this.timePickerDialog.updateTime(this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE));
        }
        this.timePickerDialog.show();
    }

    /**
     * Formats the date to a certain pattern, which is used in all views. The date is set in the label.
     */
    private void updateLabel() {
        String pattern = "dd/MM/yy HH:mm";
        // Locale.US fixes the digits and symbols, so the label always follows dd/MM/yy HH:mm
        // whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        String currentDate = sdf.format(this.calendar.getTime());
        this.label.setText(currentDate);
    }

    /**
     * Returns if date has successfully been set
     *
     * @return If the date is set or not
     */
    public boolean isRangeSet() {
        // True once updateLabel has written the label, the only place in this class that sets its
        // text.
        return (!Tools.isEditTextEmpty(this.label));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Month is zero-based as the Calendar expects and is passed through unchanged; time fields
        // stay as they were.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.updateLabel();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Hour is 0–23 for HOUR_OF_DAY; seconds and milliseconds keep the values from
        // construction.
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        this.updateLabel();
    }

    public void setTimeButton(ImageButton timeButton) {
        this.timeButton = timeButton;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public void setDateButton(ImageButton dateButton) {
        this.dateButton = dateButton;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLabel(EditText label) {
        this.label = label;
    }

    /**
     * Class for building a DateRangeFragment
     */
    public static class Builder {
        private ImageButton timeButton;
        private ImageButton dateButton;
        private Activity activity;
        private EditText label;

        public Builder setDateButton(ImageButton dateButton) {
            this.dateButton = dateButton;
            return this;
        }

        public Builder setTimeButton(ImageButton timeButton) {
            this.timeButton = timeButton;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setLabel(EditText label) {
            this.label = label;
            return this;
        }

        /**
         * Setters run before bindButtons, which needs non-null buttons; a missing button makes it
         * throw.
         */
        public DateRangeFragment build() {
            DateRangeFragment fragment = new DateRangeFragment();
            fragment.setDateButton(this.dateButton);
            fragment.setTimeButton(this.timeButton);
            fragment.setActivity(this.activity);
            fragment.setLabel(this.label);
            fragment.bindButtons();
            return fragment;
        }
    }

    /**
     * Dialog for selecting a time with a time picker.
     */
    class FocusedTimePickerDialog extends TimePickerDialog {
        private OnTimeSetListener listener;
        private TimePicker timePicker;

        @SuppressWarnings("SameParameterValue")
        public FocusedTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
            this.listener = callBack;
            this.findTimePicker();
        }

        private void findTimePicker() {
            try {
                // Reads TimePickerDialog's private mTimePicker by reflection; if that fails,
                // timePicker stays null and a positive click reports nothing.
                Field f = TimePickerDialog.class.getDeclaredField("mTimePicker");
                f.setAccessible(true);
                this.timePicker = (TimePicker) f.get(this);
            } catch (NoSuchFieldException e) {
                Log.e(DateRangeFragment.TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(DateRangeFragment.TAG, e.getMessage());
            }
        }

        private void notifyTimeSet() {
            // Clearing focus first ends any edit still in progress in the picker before the hour
            // and minute are read.
            if (this.listener != null && this.timePicker != null) {
                this.timePicker.clearFocus();
                this.listener.onTimeSet(this.timePicker, this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute());
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Replaces the default click handling: positive reports the time, negative cancels,
            // and any other button does nothing. TimePickerDialog.BUTTON_POSITIVE is the constant
            // inherited from DialogInterface.
            switch (which) {
                case TimePickerDialog.BUTTON_POSITIVE:
                    this.notifyTimeSet();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    this.cancel();
                    break;
                default:
            }
        }
    }

    /**
     * Dialog for selecting a date with a date picker.
     */
    class FocusedDatePickerDialog extends DatePickerDialog {
        private OnDateSetListener listener;

        public FocusedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            this.listener = callBack;
        }

        private void notifyDateSet() {
            // Uses the public getDatePicker accessor, so no reflection is needed here and the
            // picker is always available.
            DatePicker datePicker = this.getDatePicker();
            if (this.listener != null) {
                datePicker.clearFocus();
                this.listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Same button mapping as the time dialog; only the positive button reports a date
                // to the listener.
                case TimePickerDialog.BUTTON_POSITIVE:
                    this.notifyDateSet();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    this.cancel();
                    break;
                default:
            }
        }
    }
}
