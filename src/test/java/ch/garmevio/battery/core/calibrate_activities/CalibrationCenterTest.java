/*
 * Robolectric tests of CalibrationCenter, the list of calibration steps. The first test checks
 * three things: a tap on a row starts BrowsingTestActivity with the step extras, a RESULT_OK from
 * a stored step starts the next step with autostart, and the completed-tests button opens
 * CompletedTestsActivity. The second test checks that the data-source summary in settings changes
 * only once three own tests are stored.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import lib.common.battery.core.tests.BrowsingTest;

import ch.garmevio.battery.core.settings.AlertSummaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrationCenterTest {

    @Test
    public void tapOnStepStartsItsTestAndButtonOpensCompletedTests() {
        CalibrationCenter center = Robolectric.buildActivity(CalibrationCenter.class).setup().get();
        ListView steps = center.findViewById(R.id.mListView);
        assertEquals(CalibrationCenter.STEP_COUNT, steps.getCount());

        // List position 1 is the second row, so the step number sent is 2, because positions count
        // from zero and step numbers from one.
        steps.performItemClick(null, 1, 1);
        Intent step = shadowOf(center).getNextStartedActivity();
        assertEquals(BrowsingTestActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(2, step.getIntExtra("INTENT_INT_STEP_NUMBER", 0));
        assertEquals(CalibrationCenter.STEP_COUNT, step.getIntExtra("INTENT_INT_STEP_COUNT", 0));
        // The defaults passed are true, so these asserts pass only if the extras are present and
        // set to false.
        assertFalse(step.getBooleanExtra("INTENT_BOOLEAN_AUTOSTART", true));
        assertFalse(step.getBooleanExtra("INTENT_BOOLEAN_EXTREME", true));

        // A finished step (stored, RESULT_OK) opens the next one, started at once.
        CompletedTestsStore.getInstance(center).add(new CompletedTest(BrowsingTest.TYPE, 0.1f, 1, 1, false, 0));
        // The result is fed back with the same intent that started the step. With one test in the
        // store, the follow-up intent carries step 2 and autostart true.
        shadowOf(center).receiveResult(step, Activity.RESULT_OK, null);
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("INTENT_INT_STEP_NUMBER", 0));
        assertTrue(next.getBooleanExtra("INTENT_BOOLEAN_AUTOSTART", false));

        center.onClickCompletedTests(null);
        assertEquals(CompletedTestsActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSummaryCountsOwnTestsOnlyOnceEveryStepIsDone() {
        CompletedTestsStore store = CompletedTestsStore.getInstance(RuntimeEnvironment.getApplication());
        store.add(new CompletedTest(BrowsingTest.TYPE, 0.1f, 1, 1, false, 0));
        assertTrue(AlertSummaries.dataSourceSummary(RuntimeEnvironment.getApplication()).toString()
                .endsWith("Your own tests and average values"));
        // Two more tests with distinct timestamps bring the store to three, at which point the
        // summary drops the average-values part.
        store.add(new CompletedTest(BrowsingTest.TYPE, 0.1f, 1, 2, false, 0));
        store.add(new CompletedTest(BrowsingTest.TYPE, 0.1f, 1, 3, false, 0));
        assertTrue(AlertSummaries.dataSourceSummary(RuntimeEnvironment.getApplication()).toString()
                .endsWith("Your own tests"));
    }
}
