package ch.garmevio.battery.core.testertools;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import ch.garmevio.battery.core.graph.BatteryGraphActivity;
import ch.garmevio.battery.core.usage.UsageDatabase;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TesterToolsActivityTest {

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
    public void generatesTwoDaysAtThirtyMinutesThenDeletesThem() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BatteryGraphActivity graph = Robolectric.buildActivity(BatteryGraphActivity.class).setup().get();
        shadowOf(graph).clickMenuItem(R.id.mGraphTesterToolsItem);
        TesterToolsActivity activity = Robolectric.buildActivity(TesterToolsActivity.class,
                shadowOf(graph).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        assertEquals(activity.getString(R.string.no_date_range_selected), ShadowToast.getTextOfLatestToast());

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 2);
        pick(activity, R.id.mStartDateDatePickerButton, R.id.mStartDateTimePickerButton, start);
        pick(activity, R.id.mEndDateDatePickerButton, R.id.mEndDateTimePickerButton, end);
        assertTrue(((EditText) activity.findViewById(R.id.mStartDateLabel)).getText().length() > 0);

        ((CheckBox) activity.findViewById(R.id.mGenerationStepManually)).setChecked(true);
        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        assertEquals(activity.getString(R.string.no_generation_step_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(activity, 0, Long.MAX_VALUE));

        ((EditText) activity.findViewById(R.id.mGenerationStepInputField)).setText("30");
        activity.findViewById(R.id.mGenerateBatteryGraphDataButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 48 h in 30 min steps; the last sample lands on the end.
        long from = start.getTimeInMillis() - 60000, to = end.getTimeInMillis() + 60000;
        assertEquals(96, count(activity, from, to));

        activity.findViewById(R.id.mDeleteBatteryGraphDataButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(activity, from, to));
    }

    private static long count(TesterToolsActivity activity, long from, long to) {
        return DatabaseUtils.queryNumEntries(new UsageDatabase(activity).getReadableDatabase(), "usage",
                "time_stamp BETWEEN ? AND ?", new String[]{String.valueOf(from), String.valueOf(to)});
    }
}
