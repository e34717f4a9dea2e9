/*
 * Shows the browsing-test steps, and the progress lives only in CompletedTestsStore: step N reads
 * as done once N browsing tests are stored. The list is rebuilt in every onResume, so tests stored
 * while another screen was in front are shown. Each step runs BrowsingTestActivity for a result,
 * and an OK result with steps remaining opens the next step with autostart. The extreme check box
 * is read each time a step starts.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.List;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import lib.common.battery.core.tests.BrowsingTest;
import lib.common.battery.core.util.RuntimeFlags;
import lib.common.core.activity.BaseActivity;

/**
 * The test centre: the browsing test in STEP_COUNT steps, each done once a completed browsing
 * test is stored. A tap on a step starts it; a finished step opens the next one, started at once.
 * Testers (debug mode) may run the steps in extreme mode.
 */
public class CalibrationCenter extends BaseActivity {

    public static final int STEP_COUNT = 3;
    private static final int REQUEST_STEP = 1;

    private ListView stepsView;
    private CheckBox extremeView;

    /** Steps done: the stored browsing tests, at most STEP_COUNT. */
    public static int getCompletedSteps(Context context) {
        int count = 0;
        for (CompletedTest test : CompletedTestsStore.getInstance(context).getTests()) {
            if (test.testType == BrowsingTest.TYPE) {
                count++;
            }
        }
        // Stored tests beyond STEP_COUNT do not push past the last step; five stored browsing
        // tests give 3.
        return Math.min(count, STEP_COUNT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calibration_center);
        stepsView = findViewById(R.id.mListView);
        extremeView = findViewById(R.id.mExtreme);
        // Outside debug mode the box is hidden but still read in startStep.
        extremeView.setVisibility(RuntimeFlags.isDebugMode() ? View.VISIBLE : View.GONE);
        stepsView.setOnItemClickListener(new StepClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSteps();
    }

    private void showSteps() {
        int done = getCompletedSteps(this);
        List<String> rows = new ArrayList<>();
        for (int step = 1; step <= STEP_COUNT; step++) {
            // Steps count from 1; with done at 2, steps 1 and 2 read as done and step 3 as open.
            // The string takes the step, the total and the test title.
            rows.add(getString(step <= done ? R.string.calibration_step_done : R.string.calibration_step_open,
                    step, STEP_COUNT, getString(R.string.browsing_test_title)));
        }
        stepsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Opens the test screen for step (1-based) of STEP_COUNT. */
    void startStep(int step, boolean autostart) {
        Intent intent = new Intent(this, BrowsingTestActivity.class);
        intent.putExtra("INTENT_INT_STEP_NUMBER", step);
        intent.putExtra("INTENT_INT_STEP_COUNT", STEP_COUNT);
        intent.putExtra("INTENT_BOOLEAN_AUTOSTART", autostart);
        // The box is read at each start, so a change applies to the next step opened.
        intent.putExtra("INTENT_BOOLEAN_EXTREME", extremeView.isChecked());
        startActivityForResult(intent, REQUEST_STEP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is taken after the test screen returns; with 1 of 3 done, step 2 starts next.
        // A result other than OK, or all 3 done, starts nothing.
        int done = getCompletedSteps(this);
        if (requestCode == REQUEST_STEP && resultCode == Activity.RESULT_OK && done < STEP_COUNT) {
            startStep(done + 1, true);
        }
    }

    public void onClickCompletedTests(View view) {
        startActivity(new Intent(this, CompletedTestsActivity.class));
    }
}
