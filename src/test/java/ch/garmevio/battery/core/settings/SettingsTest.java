/*
 * Exercises the Settings activity: each preference edit must store its value where the static
 * Settings getters read it, and must refresh the summary on screen. The first test walks through
 * the charge level alerts, alert volume, silence start time, temperature unit and alarm sound. The
 * second test stores a billing status of 1 and expects the get-pro row to be gone. Preferences are
 * reached by key, and the main looper is idled after clicks so that posted work runs before the
 * assertions.
 */
package ch.garmevio.battery.core.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import app.billing.BillingStatus;

import ch.garmevio.battery.core.charge_level_alerts.ChargeLevelAlertPreference;
import ch.garmevio.common.components.SeekBarPreference;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changingLevelVolumeSilenceAndUnitStoresThemAndRefreshesSummaries() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertNotNull(settings.findPreference("KEY_GET_PRO"));

        // A level row's charging box stores the level; the broadcast refreshes the summary.
        PreferenceScreen levels = (PreferenceScreen) settings.findPreference("KEY_SELECT_ALERTS_LEVELS");
        // The row at index 2 + 4 is the one for 80 %, as the isChargeAlertEnabled check below
        // confirms.
        ChargeLevelAlertPreference row80 = (ChargeLevelAlertPreference) levels.getPreference(2 + 4);
        // getView with a fresh FrameLayout as parent builds the row's view outside any list, so
        // its check box can be clicked directly.
        View row = row80.getView(null, new FrameLayout(settings));
        row.findViewById(R.id.mChargeAlertCheck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.isChargeAlertEnabled(settings, 80));
        // Once the broadcast has run, the levels screen summarises the enabled charging level as
        // 80 followed by an up arrow.
        assertEquals("80\u2191", levels.getSummary().toString());

        SeekBarPreference volume = (SeekBarPreference) settings.findPreference("KEY_ALERT_VOLUME");
        // Calling onProgressChanged with fromUser true stands in for dragging the bar, and the
        // value 40 is stored unchanged.
        volume.onProgressChanged(new SeekBar(settings), 40, true);
        assertEquals(40, Settings.getAlertVolume(settings));

        settings.onPreferenceClick(settings.findPreference("KEY_ALERT_SILENCE_TIME_FROM"));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The stored time is milliseconds since midnight: 22:30 gives 22 × 3,600,000 + 30 × 60,000
        // = 81,000,000.
        picker.updateTime(22, 30);
        // onClick with BUTTON_POSITIVE acts as tapping OK, and idling the looper lets the listener
        // store the time and update the summary.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22 * DateUtils.HOUR_IN_MILLIS + 30 * DateUtils.MINUTE_IN_MILLIS, Settings.getSilenceTime(settings, Settings.SilenceTimePoint.FROM));
        assertEquals(AlertSummaries.formatTime(22 * DateUtils.HOUR_IN_MILLIS + 30 * DateUtils.MINUTE_IN_MILLIS),
                settings.findPreference("KEY_ALERT_SILENCE_TIME_FROM").getSummary().toString());

        TemperatureUnitPreference unit = (TemperatureUnitPreference) settings.findPreference("KEY_TEMPERATURE_UNIT");
        // setValue("0") must read back through getTemperatureUnit as the number 0 and relabel the
        // summary as Celsius.
        unit.setValue("0");
        assertEquals(0, Settings.getTemperatureUnit(settings));
        assertEquals("Celsius", unit.getSummary().toString());

        // A ringtone picked in the alarm list becomes the alert sound.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("KEY_ALERT_SELECT_SOUND_ALARM", "content://media/alarm/1").commit();
        assertEquals("content://media/alarm/1", Settings.getAlertSoundUri(settings));
    }

    @Test
    public void getProIsHiddenOncePurchased() throws Exception {
        // BillingStatus keeps the application it first saw, which may be an earlier test's.
        Field field = BillingStatus.class.getDeclaredField("context");
        field.setAccessible(true);
        // The preferences come from the context BillingStatus holds rather than from this test's
        // application, so the status written here reaches what billing reads.
        SharedPreferences billing = PreferenceManager.getDefaultSharedPreferences((Context) field.get(BillingStatus.INSTANCE));
        billing.edit().putInt("status", 1).commit();
        try {
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            assertNull(settings.findPreference("KEY_GET_PRO"));
        } finally {
            // The finally block removes the status, so later tests in the same process see no
            // purchase.
            billing.edit().remove("status").commit();
        }
    }
}
