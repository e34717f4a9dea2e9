package ch.garmevio.battery.core.charge_level_alerts;

import android.content.Context;
import android.media.AudioManager;
import android.text.format.DateUtils;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.common.tools.BatteryInfo;

import java.util.Calendar;

/**
 * Fires the charge level alerts from the live battery readings: a level enabled for charging when
 * the charge rises to it, a level enabled for discharging when it falls to it. Alerts stay silent in the night silence window and, if set, with headphones.
 */
public class ChargeLevelAlerter {

    /** The level of the previous reading in whole percent; -1 before the first one. */
    private int lastLevel = -1;

    public void onBatteryChanged(Context context, BatteryInfo info) {
        int level = Math.round(info.getLevel() * 100);
        int previous = lastLevel;
        lastLevel = level;
        if (previous < 0 || level == previous) {
            return;
        }

        boolean charging = level > previous;
        int reached = reachedLevel(context, previous, level, charging);
        if (reached > 0 && !isSilenced(context)) {
            new AlertSoundSamplePlayer(context, reached).play(charging);
        }
    }

    /** The enabled level passed on the way from previous to level nearest to level; 0 if none. */
    private static int reachedLevel(Context context, int previous, int level, boolean charging) {
        int found = 0;
        for (int alert = 5; alert <= 100; alert += 5) {
            if (charging && previous < alert && alert <= level && Settings.isChargeAlertEnabled(context, alert)) {
                found = alert;
            }
            if (!charging && found == 0 && level <= alert && alert < previous && Settings.isDischargeAlertEnabled(context, alert)) {
                found = alert;
            }
        }
        return found;
    }

    static boolean isSilenced(Context context) {
        if (Settings.isHeadphonesSilence(context)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
                return true;
            }
        }
        if (!Settings.isNightSilenceOn(context)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        long time = now.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS + now.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS + now.get(Calendar.SECOND) * DateUtils.SECOND_IN_MILLIS;
        long from = Settings.getSilenceTime(context, Settings.SilenceTimePoint.FROM);
        long to = Settings.getSilenceTime(context, Settings.SilenceTimePoint.TO);
        // A window whose end is before its start runs over midnight, e.g. 23:00 to 7:00.
        return from <= to ? from <= time && time < to : time >= from || time < to;
    }
}
