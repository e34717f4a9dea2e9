/*
 * Tester screen that fills or clears the usage store with simulated battery samples for a chosen
 * time span. onCreateView inflates the layout, binds the buttons, checkbox and step field, and
 * builds a start and an end DateRangeFragment from the picker buttons and labels before installing
 * listeners. The public methods startGeneration and startDeletion require both range labels to be
 * filled, and for generation with a manual step a typed step. They then start an AsyncTask that
 * reads both calendars in the background and works on UsageStore, with a non-cancelable progress
 * dialog shown meanwhile.
 */
package ch.garmevio.battery.core.testertools;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import lib.common.core.app.AppContext;

import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.battery.core.usage.SimulatedUsageGenerator;
import ch.garmevio.battery.core.usage.UsageStore;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.List;

public class BatteryUsageDataGeneratorFragment extends Fragment {
    /**
     * Handed this fragment, and invoked once by setupListeners with the checkbox's current state
     * as well as on each later toggle.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ManualStepListener(this);
    /**
     * Obtained once with the application context when the fragment is constructed; both background
     * tasks use it.
     */
    private UsageStore usageStore = UsageStore.getInstance(AppContext.getInstance());
    private DateRangeFragment startRange;
    @SuppressLint("ShowToast")
    private Toast toast = Toast.makeText(AppContext.getInstance(), null, Toast.LENGTH_LONG);
    private DateRangeFragment endRange;
    private Button generateButton;
    private Button deleteButton;
    private CheckBox manualStepCheckBox;
    View manualStepLayout;
    TextView autoStepHint;
    private EditText stepInputField;

    public BatteryUsageDataGeneratorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        View rootView = inflater.inflate(R.layout.battery_usage_data_generator_fragment, container, false);

        // Bind views to variables
        this.bindViews(rootView);

        // Create start date picker
        this.startRange = DateRangeFragment.builder()
                .setActivity(getActivity())
                .setTimeButton((ImageButton) rootView.findViewById(R.id.mStartDateTimePickerButton))
                .setDateButton((ImageButton) rootView.findViewById(R.id.mStartDateDatePickerButton))
                .setLabel((EditText) rootView.findViewById(R.id.mStartDateLabel))
                .build();

        // Create end date picker
        this.endRange = DateRangeFragment.builder()
                .setActivity(getActivity())
                .setTimeButton((ImageButton) rootView.findViewById(R.id.mEndDateTimePickerButton))
                .setDateButton((ImageButton) rootView.findViewById(R.id.mEndDateDatePickerButton))
                .setLabel((EditText) rootView.findViewById(R.id.mEndDateLabel))
                .build();

        // Configure user interactions
        this.setupListeners();


        // bindViews runs before setupListeners because the listeners are installed on the fields
        // it fills.
        return rootView;
    }

    /**
     * Binds the views to the variables.
     *
     * @param rootView the inflated fragment layout
     */
    private void bindViews(View rootView) {
        // Views are looked up in the inflated layout only; setupListeners dereferences these
        // fields, so it must run after this method.
        this.generateButton = rootView.findViewById(R.id.mGenerateBatteryGraphDataButton);
        this.deleteButton = rootView.findViewById(R.id.mDeleteBatteryGraphDataButton);
        this.manualStepCheckBox = rootView.findViewById(R.id.mGenerationStepManually);
        this.manualStepLayout = rootView.findViewById(R.id.mGenerationStepManualInput);
        this.autoStepHint = rootView.findViewById(R.id.mGenerationStepAutoHint);
        this.stepInputField = rootView.findViewById(R.id.mGenerationStepInputField);
    }

    /**
     * Installs various listeners for user actions.
     */
    private void setupListeners() {
        this.generateButton.setOnClickListener(new GenerateClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.manualStepCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        // Calling the listener by hand applies the initial checkbox state without waiting for a
        // user toggle.
        this.checkedChangeListener.onCheckedChanged(this.manualStepCheckBox, this.manualStepCheckBox.isChecked());
    }

    /**
     * Reads the generation step and returns it in ms.
     *
     * @return the generation step interval in ms
     */
    private long getIntervalMillis() {
        // The field holds minutes and is converted to milliseconds: "15" gives 15 × 60,000 =
        // 900,000. The text must parse as a long, otherwise Long.valueOf throws
        // NumberFormatException.
        return (Long.valueOf(this.stepInputField.getText().toString()) * DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Returns if an interval is written in the input field.
     *
     * @return if an interval is written in the input field or not
     */
    private boolean hasIntervalInput() {
        // Only checks for non-empty text; it does not check that the text is numeric.
        return !this.stepInputField.getText().toString().isEmpty();
    }

    /**
     * Generates new battery usage data.
     */
    public void startGeneration() {
        // Check if a date range is selected
        if (!this.startRange.isRangeSet() || !this.endRange.isRangeSet()) {
            // The range check comes first, so a missing range is reported even if the step is also
            // missing; nothing runs in either error case.
            Tools.showCustomToast(this.toast, this.getString(R.string.no_date_range_selected), Gravity.CENTER, 0, 0);
        }

        // Check if generation step is manual and if a step is entered
        else if (this.manualStepCheckBox.isChecked() && !this.hasIntervalInput()) {
            Tools.showCustomToast(this.toast, this.getString(R.string.no_generation_step_selected), Gravity.CENTER, 0, 0);
        }

        // Generate values
        else {
            if (this.manualStepCheckBox.isChecked()) {
                // A manual step passes the typed interval; otherwise -1L is passed to the
                // generator.
                new GenerateDataTask().execute(this.getIntervalMillis());
            } else {
                new GenerateDataTask().execute(-1L);
            }
        }
    }

    /**
     * Deletes existing battery usage data.
     */
    public void startDeletion() {
        // Check if a date range is selected
        if (!this.startRange.isRangeSet() || !this.endRange.isRangeSet()) {
            Tools.showCustomToast(this.toast, this.getString(R.string.no_date_range_selected), Gravity.CENTER, 0, 0);
        } else {
            // Deletion needs only the date range; the step settings are ignored.
            new DeleteDataTask().execute();
        }
    }

    /**
     * Generates battery usage data in a background task with a progress dialog.
     */
    private class GenerateDataTask extends AsyncTask<Long, Void, Void> {
        /**
         * Each task instance creates its own dialog in onPreExecute and dismisses it in
         * onPostExecute.
         */
        private ProgressDialog progressDialog;

        /*
         * Generates simulated battery usage data.
         */
        @Override
        protected Void doInBackground(Long... values) {
            // Get dates
            long start = BatteryUsageDataGeneratorFragment.this.startRange.getCalendar().getTimeInMillis();
            // Both calendars are read when the task runs, so later picker changes do not affect a
            // running task. Samples are generated first, then deleteRange(start, end) runs, and
            // only afterwards addSamples stores the new data.
            long end = BatteryUsageDataGeneratorFragment.this.endRange.getCalendar().getTimeInMillis();

            // Generate data
            List<BatterySample> data = SimulatedUsageGenerator.generateSamples(start, end, values[0]);

            // Delete existing entries
            BatteryUsageDataGeneratorFragment.this.usageStore.deleteRange(start, end);

            // Save values
            BatteryUsageDataGeneratorFragment.this.usageStore.addSamples(data);

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and uses the fragment's current activity
            // as the dialog context.
            this.progressDialog = new ProgressDialog(BatteryUsageDataGeneratorFragment.this.getActivity());
            // Not cancelable, so the user cannot dismiss the dialog while the store is being
            // changed.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(BatteryUsageDataGeneratorFragment.this.getString(R.string.generating_battery_graph_data));
            this.progressDialog.show();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(Void result) {
            // Any exception from dismiss is logged with its message instead of being thrown.
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("BatteryUsageDataGeneratorFragment", e.getMessage());
            }
        }
    }

    /**
     * Deletes battery usage data in a background task with a progress dialog.
     */
    private class DeleteDataTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        /*
         * Deletes battery usage data.
         */
        @Override
        protected Void doInBackground(Void... values) {
            // Get dates
            long start = BatteryUsageDataGeneratorFragment.this.startRange.getCalendar().getTimeInMillis();
            // Same start and end source as generation, so a delete and a generate with the same
            // pickers cover the same span.
            long end = BatteryUsageDataGeneratorFragment.this.endRange.getCalendar().getTimeInMillis();

            // Delete existing entries
            BatteryUsageDataGeneratorFragment.this.usageStore.deleteRange(start, end);

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Same dialog setup as generation, apart from the message.
            this.progressDialog = new ProgressDialog(BatteryUsageDataGeneratorFragment.this.getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(BatteryUsageDataGeneratorFragment.this.getString(R.string.deleting_battery_graph_data));
            this.progressDialog.show();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(Void result) {
            // As in GenerateDataTask, a failed dismiss is only logged.
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("BatteryUsageDataGeneratorFragment", e.getMessage());
            }
        }
    }
}
