/*
 * Robolectric tests of BrowsingTestActivity, run as step 1 of 3. Battery readings reach the
 * activity only as sticky ACTION_BATTERY_CHANGED broadcasts sent by battery(), which also waits
 * for the activity's update loop. Idling the main looper stands in for minutes of elapsed time.
 * One test follows a run to its end and checks the stored result; the other checks each abort
 * message and that no aborted run is stored.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jiu.qcdc.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lib.common.battery.core.history.CompletedTestsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTestActivityTest {

    /**
     * The scale is fixed at 100, so level is a percentage. Plugged 0 means on battery and
     * BATTERY_PLUGGED_AC means on a charger.
     */
    private static void battery(int level, int plugged) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Lets the update loop (every 250 ms) run on the new reading.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<BrowsingTestActivity> open() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The 50 % reading is sent before the activity is built, so the run starts from 50 %. The
        // step extras make the title read "1/3".
        battery(50, 0);
        Intent intent = new Intent(context, BrowsingTestActivity.class)
                .putExtra("INTENT_INT_STEP_NUMBER", 1).putExtra("INTENT_INT_STEP_COUNT", 3);
        return Robolectric.buildActivity(BrowsingTestActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stepShowsUseAndTimeLeftThenStoresResultWhenTenPercentUsed() throws Exception {
        BrowsingTestActivity activity = open().get();
        assertEquals("1/3 - Browsing test", text(activity, R.id.mTitle));
        activity.findViewById(R.id.mStartTest).performClick();
        // Ten minutes of looper time pass before the level drops, which gives the rate of 4 % per
        // 10 min used in the estimates below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        battery(46, 0);
        assertEquals("Battery used: 4 %", text(activity, R.id.mBatteryUsed));
        // 4 % in 10 min: 6 % more takes 15 min; two more steps of 25 min give 65 min, shown as 1 h.
        assertEquals("15 min", text(activity, R.id.mTimeLeftThisValue));
        assertEquals("1 h", text(activity, R.id.mTimeLeftAllValue));

        // Going from 50 % to 40 % is 10 % used, so the activity finishes with RESULT_OK and
        // exactly one completed test is stored.
        battery(40, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, CompletedTestsStore.getInstance(activity).getTests().size());
    }

    @Test
    public void plugInLoadErrorsLongPauseOrNoUseAbortWithTheirMessage() throws Exception {
        ActivityController<BrowsingTestActivity> controller = open();
        BrowsingTestActivity activity = controller.get();
        activity.findViewById(R.id.mStartTest).performClick();
        // Plugging in mid-run aborts with the plugged message and brings the start button back for
        // a retry.
        battery(49, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(activity.getString(R.string.error_abort_plugged), message());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mStartTest).getVisibility());

        battery(49, 0);
        activity.findViewById(R.id.mStartTest).performClick();
        // After two load errors the run keeps going with the start button hidden; the third aborts
        // it with the Wi-Fi message.
        activity.onLoadError();
        activity.onLoadError();
        assertEquals(View.GONE, activity.findViewById(R.id.mStartTest).getVisibility());
        activity.onLoadError();
        assertEquals(activity.getString(R.string.wifi_conn_required), message());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mStartTest).getVisibility());

        activity.findViewById(R.id.mStartTest).performClick();
        // Six minutes passing between pause and resume counts as too long a pause.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        controller.resume();
        assertEquals(activity.getString(R.string.error_abort_long_pause), message());

        activity.findViewById(R.id.mStartTest).performClick();
        // After 31 minutes with the level still at 49 %, the run aborts with the no-consumption
        // message, and none of the aborted runs is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        battery(49, 0);
        assertEquals(activity.getString(R.string.error_abort_no_consumption), message());
        assertTrue(CompletedTestsStore.getInstance(activity).getTests().isEmpty());
    }

    /**
     * Reads the message view of the most recently shown dialog, which each abort opens.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessage)).getText().toString();
    }
}
