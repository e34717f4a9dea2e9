/*
 * Runs the tester tools flow end to end. It opens TesterToolsActivity from the graph screen's
 * menu, checks the validation toasts, picks a range with the date and time dialogs, generates
 * samples into the "usage" table and then deletes them. After each change the graph screen is
 * resumed and its mobile internet strip is drawn into a bitmap to see whether a sample shows.
 * AsyncTask work runs inline and native graphics are enabled, so database work finishes inside the
 * clicks and drawn pixels can be read back.
 */
package ch.garmevio.battery.core.testertools;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import ch.garmevio.battery.core.graph.BatteryGraphActivity;
import ch.garmevio.battery.core.usage.UsageDatabase;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TesterToolsActivityTest {

    /**
     * Sets one end of the range: the date dialog first, then the time dialog, each confirmed with
     * its positive button. Only the year, month, day, hour and minute of the calendar are passed
     * on.
     */
    private static void pick(TesterToolsActivity activity, int dateButton, int timeButton, Calendar at) {
        activity.findViewById(dateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(timeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void generatesSamplesThenDeletesThemAndTheGraphStripsFollow() {
        // Running AsyncTask work on the calling thread makes generation and deletion finish within
        // performClick and the looper idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<BatteryGraphActivity> graphScreen = Robolectric.buildActivity(BatteryGraphActivity.class).setup();
        BatteryGraphActivity graph = graphScreen.get();
        shadowOf(graph).clickMenuItem(R.id.mGraphTesterToolsItem);
        // The graph screen is paused and stopped so it sits behind the tester tools, and
        // mobileStripShowsASample can restart it later.
        graphScreen.pause().stop();
        TesterToolsActivity activity = Robolectric.buildActivity(TesterToolsActivity.class,
                shadowOf(graph).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        // With no range picked, generation is refused with a toast.
        assertEquals(activity.getString(R.string.no_date_range_selected), ShadowToast.getTextOfLatestToast());

        // The range starts 180 minutes ago on a whole minute and spans 150 minutes, so it ends 30
        // minutes before now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -180);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 150);
        pick(activity, R.id.mStartDateDatePickerButton, R.id.mStartDateTimePickerButton, start);
        pick(activity, R.id.mEndDateDatePickerButton, R.id.mEndDateTimePickerButton, end);
        assertTrue(((EditText) activity.findViewById(R.id.mStartDateLabel)).getText().length() > 0);

        ((CheckBox) activity.findViewById(R.id.mGenerationStepManually)).setChecked(true);
        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        assertEquals(activity.getString(R.string.no_generation_step_selected), ShadowToast.getTextOfLatestToast());
        // A count over all time of zero shows that neither refused attempt wrote a sample.
        assertEquals(0, count(activity, 0, Long.MAX_VALUE));

        ((EditText) activity.findViewById(R.id.mGenerationStepInputField)).setText("30");
        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 150 min in 30 min steps; the last sample lands on the end.
        long from = start.getTimeInMillis() - 60000, to = end.getTimeInMillis() + 60000;
        assertEquals(5, count(activity, from, to));
        // Slow charging from 20 %, the fifth sample is between 40 % and 60 %: mobile internet on.
        assertTrue(mobileStripShowsASample(graphScreen));

        // Deletion must empty the window, and the strip must then stop drawing any sample.
        activity.findViewById(R.id.mDeleteBatteryGraphDataButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(activity, from, to));
        assertFalse(mobileStripShowsASample(graphScreen));
    }

    /** Back on the graph screen, with no touch: does its mobile internet strip draw a sample? Then the tester tools again. */
    private static boolean mobileStripShowsASample(ActivityController<BatteryGraphActivity> graphScreen) {
        // Restarting and resuming brings the graph back so it redraws from the stored samples.
        // Afterwards it is paused and stopped again, so the tester tools are in front for the next
        // step.
        graphScreen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 3 of the additional data container is the strip whose colour is looked for below,
        // and it is drawn at its laid-out size.
        View strip = ((ViewGroup) graphScreen.get().findViewById(R.id.mAdditionalData)).getChildAt(3);
        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(drawn));
        graphScreen.pause().stop();
        for (int x = 0; x < drawn.getWidth(); x++)
            if (drawn.getPixel(x, 4) == strip.getResources().getColor(R.color.strip_mobile_internet)) return true;
        return false;
    }

    /**
     * Counts rows whose time_stamp lies between from and to, both ends included, as SQL BETWEEN is
     * inclusive. Each call opens a new UsageDatabase helper.
     */
    private static long count(TesterToolsActivity activity, long from, long to) {
        return DatabaseUtils.queryNumEntries(new UsageDatabase(activity).getReadableDatabase(), "usage",
                "time_stamp BETWEEN ? AND ?", new String[]{String.valueOf(from), String.valueOf(to)});
    }
}
