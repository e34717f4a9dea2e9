/*
 * Robolectric test of charge-level alerts from BatteryLevelNotificationService. With the alert at
 * 80 % and voice off, reaching 80 % while charging must vibrate and start one MediaPlayer, but
 * must do nothing inside the configured silence window. setSilenceAround() places a two-hour
 * window either around now or half a day away, and sendLevel() delivers a charging reading.
 */
package ch.garmevio.battery.core.charge_level_alerts;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import ch.garmevio.battery.core.notifications.BatteryLevelNotificationService;
import ch.garmevio.battery.core.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeLevelAlertsTest {

    /**
     * The reading reports AC power, so it counts as charging. Idling delivers the sticky broadcast
     * to the service's receiver.
     */
    private static void sendLevel(Context context, int level) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setSilenceAround(Context context, long offsetMs) {
        Calendar now = Calendar.getInstance();
        long time = now.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS + now.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS + offsetMs;
        // Java's % keeps the sign, so adding a day and taking % again wraps negative values. For
        // example, at 00:30 with offset 0, time is 1,800,000 ms: FROM gives -1,800,000, which
        // wraps to 84,600,000 (23:30), and TO gives 5,400,000 (01:30).
        Settings.setSilenceTime(context, Settings.SilenceTimePoint.FROM, ((time - DateUtils.HOUR_IN_MILLIS) % DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS) % DateUtils.DAY_IN_MILLIS);
        Settings.setSilenceTime(context, Settings.SilenceTimePoint.TO, (time + DateUtils.HOUR_IN_MILLIS) % DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void levelReachedChargingAlertsButNotInTheSilenceWindow() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEY_ALERT_BY_VOICE", false).commit();
        Settings.setChargeAlerts(context, true, 80);
        List<MediaPlayer> players = new ArrayList<>();
        // A 500 ms duration lets the shadow players prepare and start, and the create listener
        // records each player the service makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Robolectric.buildService(BatteryLevelNotificationService.class).create();

        setSilenceAround(context, 0);
        sendLevel(context, 79);
        sendLevel(context, 80);
        assertNull(shadowOf(vibrator).getPattern());
        assertEquals(0, players.size());

        // A 12-hour offset puts the window on the other side of the day, so 80 % is now reached
        // outside it. Dropping to 79 % first lets 80 % be reached again.
        setSilenceAround(context, 12 * DateUtils.HOUR_IN_MILLIS);
        sendLevel(context, 79);
        sendLevel(context, 80);
        assertNotNull(shadowOf(vibrator).getPattern());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }
}
