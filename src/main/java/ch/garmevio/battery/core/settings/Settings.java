/*
 * Runs the app's settings screen and also acts as the static store that other code uses to read
 * and write the same default SharedPreferences keys. The activity loads the preference tree, adds
 * generated charge-level rows and wires click handling. It removes entries that the Android
 * version, the installed apps or the purchase state rule out, then keeps summaries current by
 * mapping each changed key to a batch of refreshPreferenceSummary calls. The static getters supply
 * defaults and run two one-time migrations: the close-when-unplugging value moving from boolean to
 * string, and the single notifications flag splitting into icon and more flags. setChargeAlerts
 * and setDischargeAlerts send a local broadcast after writing, which this activity receives only
 * between onResume and onPause.
 */
package ch.garmevio.battery.core.settings;

import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import lib.common.core.app.AppContext;
import app.home.HomeShortcuts;
import app.home.community.CommunityData;
import app.home.format.FloatFormatter;
import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;
import app.home.notification.NotificationItemFactory;
import app.preference.BasePreferenceActivity;
import app.store.StoreLinks;

import ch.garmevio.battery.core.calibrate_activities.CalibrationCenter;
import ch.garmevio.battery.core.charge_level_alerts.AlertSoundSamplePlayer;
import ch.garmevio.battery.core.charge_level_alerts.ChargeAlertsHeader;
import ch.garmevio.battery.core.charge_level_alerts.ChargeLevelAlertPreference;
import ch.garmevio.battery.core.charge_level_alerts.DischargeAlertsHeader;
import ch.garmevio.battery.core.color_schemes_preference.BatterySchemePreferenceActivity;
import ch.garmevio.battery.core.notifications.NotificationDefaults;
import ch.garmevio.battery.core.notifications.NotificationRefresher;
import ch.garmevio.battery.core.wallpaper.BatteryWallpaperService;
import ch.garmevio.battery.core.widgets.WidgetRefresher;
import ch.garmevio.common.components.SeekBarPreference;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Settings extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
    /**
     * Set by showTimePicker just before a picker opens, to mark which silence bound that picker
     * edits. Nothing in this class reads it back, so any reader must run after that call.
     */
    SilenceTimePoint pendingTimePoint;
    /**
     * Registered for "charge_level_changed_broadcast" in onResume and removed in onPause. That is
     * the action sendChargeLevelBroadcast sends after alert levels are written.
     */
    private BroadcastReceiver chargeLevelReceiver = new ChargeLevelReceiver(this);

    /**
     * One instance is shared by every TimePickerDialog that showTimePicker opens, for both the
     * FROM and the TO bound.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
    /**
     * Attached to the KEY_ALERT_VOLUME seek bar in initAlertVolumePreference.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    /**
     * Returns true only when the current wallpaper is a live wallpaper from this app's own
     * package.
     */
    public static boolean isWallpaperSetToThisApp(Context context)
    {
        try {
            // getWallpaperInfo returns null when no live wallpaper is active. The resulting
            // exception is caught below, so that case also yields false.
            return context.getPackageName().equals(WallpaperManager.getInstance(context).getWallpaperInfo().getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts a legacy boolean KEY_CLOSE_WHEN_UNPLUGGING into the string form that
     * getCloseWhenUnplugging reads. The new string is returned, or null if the key already holds a
     * non-boolean.
     */
    public static String migrateCloseWhenUnplugging(Context context)
    {
        try {
            // getBoolean throws ClassCastException when the key already holds a string, which ends
            // the migration with null.
            final boolean oldValue = getPreferences(context).getBoolean("KEY_CLOSE_WHEN_UNPLUGGING", false);

            SharedPreferences.Editor editor = getPreferences(context).edit();
            // The remove and the put go through the same editor, so the key keeps only the new
            // string value after commit.
            editor.remove("KEY_CLOSE_WHEN_UNPLUGGING");
            // An old true maps to the close_when_unplugging_values_if_was_launched_auto string. An
            // old false, or a missing key, maps to close_when_unplugging_values_never.
            final String newValue = context.getString(oldValue? R.string.close_when_unplugging_values_if_was_launched_auto : R.string.close_when_unplugging_values_never);
            editor.putString("KEY_CLOSE_WHEN_UNPLUGGING", newValue);
            // commit finishes writing before the new value is handed back to the caller.
            editor.commit();
            return newValue;
        } catch (ClassCastException e) {
            return null;
        }
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Sends a local broadcast with no extras. Receivers must re-read the alert levels from
     * preferences themselves.
     */
    private static void sendChargeLevelBroadcast(Context context)
    {
        Intent intent = new Intent("charge_level_changed_broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference XML must be loaded before any findPreference below, because each of those
        // lookups is dereferenced without a null check.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Registered here and removed in onDestroy, so changes from any code using the default
        // preferences still update summaries while the activity is paused.
        getPreferences(getBaseContext()).registerOnSharedPreferenceChangeListener(this);

        // The generated level rows are added before the summary refresh, which re-notifies the
        // adapter of every nested screen, this one included.
        addChargeLevelPreferences();
        refreshAllAlertSummaries();
        refreshAutoOpenSummaries();

        findPreference("KEY_EDIT_HOME_SHORTCUTS").setOnPreferenceClickListener(this);
        findPreference("KEY_BATTERY_COLOR").setOnPreferenceClickListener(this);
        findPreference("KEY_LISTEN_SAMPLE").setOnPreferenceClickListener(this);
        findPreference("KEY_CALIBRATE").setOnPreferenceClickListener(this);
        findPreference("KEY_GET_PRO").setOnPreferenceClickListener(this);
        findPreference("KEY_SET_LIVE_WALLPAPER").setOnPreferenceClickListener(this);
        findPreference("KEY_ALERT_SILENCE_TIME_FROM").setOnPreferenceClickListener(this);
        findPreference("KEY_ALERT_SILENCE_TIME_TO").setOnPreferenceClickListener(this);
        findPreference("KEY_LISTEN_SOUND_SAMPLE").setOnPreferenceClickListener(this);
        findPreference("KEY_ALERT_DEFAULT_SOUND").setOnPreferenceClickListener(this);

        // The live-wallpaper entry is dropped below Jelly Bean, or when no installed activity
        // handles ACTION_CHANGE_LIVE_WALLPAPER. That is why refreshPreferenceSummary null-checks
        // this key.
        boolean removeLiveWallpaper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            final PackageManager manager = getPackageManager();
            removeLiveWallpaper = intent.resolveActivity(manager) == null;
        }
        else
        {
            removeLiveWallpaper = true;
        }

        // Below Jelly Bean MR1 the wireless auto-open option is removed from each child group of
        // KEY_OPEN_AUTOMATICALLY. This matches isOpenWhenConnectingWireless, which reports false
        // on those versions. Any exception, such as a child that is not a PreferenceGroup, ends
        // the loop and is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Preference openWhenConnectingWireless = findPreference("KEY_OPEN_WHEN_CONNECTING_WIRELESS");
                PreferenceGroup openGroup = (PreferenceGroup)findPreference("KEY_OPEN_AUTOMATICALLY");
                for (int i=0; i<openGroup.getPreferenceCount(); i++)
                {
                    ((PreferenceGroup)openGroup.getPreference(i)).removePreference(openWhenConnectingWireless);
                }
            }
            catch (Exception e)
            {}
        }

        if (removeLiveWallpaper)
        {
            getPreferenceScreen().removePreference(findPreference("KEY_SET_LIVE_WALLPAPER"));
        }

        // The upgrade entry is hidden when the app is the pro build or the purchase has been
        // recorded.
        if (AppContext.getInstance().isPro() || AppContext.getInstance().getPurchases().isPurchased())
        {
            getPreferenceScreen().removePreference(findPreference("KEY_GET_PRO"));
        }

        // Runs last, after the preference tree has its final shape.
        initAlertVolumePreference();
    }

    @Override
    protected void onDestroy() {
        getPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Adds the charge and discharge headers, then one row per level from 100 down to 5 in steps of
     * 5, which gives twenty rows.
     */
    private void addChargeLevelPreferences() {
        PreferenceScreen screen = (PreferenceScreen)findPreference("KEY_SELECT_ALERTS_LEVELS");

        screen.addPreference(new ChargeAlertsHeader(this));
        screen.addPreference(new DischargeAlertsHeader(this));

        // The loop runs while level >= 5: 100, 95, …, 10, 5. It uses the same levels as
        // getChargeAlertLevels and getDischargeAlertLevels.
        for (int level = 100; level >= 5; level -= 5)
        {
            final ChargeLevelAlertPreference pref = new ChargeLevelAlertPreference(this, level);
            screen.addPreference(pref);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts are handled only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chargeLevelReceiver);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey())
        {
            case "KEY_EDIT_HOME_SHORTCUTS":
                HomeShortcuts.edit(this, true);
                break;

            case "KEY_BATTERY_COLOR":
                startActivity(new Intent(this, BatterySchemePreferenceActivity.class));
                break;

            case "KEY_LISTEN_SAMPLE":
                (new AlertSoundSamplePlayer(this, 50)).play();
                break;

            case "KEY_SET_LIVE_WALLPAPER":
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The extra asks the system chooser to open with this app's wallpaper service
                // preselected.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, BatteryWallpaperService.class));
                startActivity(intent);
                break;

            case "KEY_CALIBRATE":
                startActivity(new Intent(this, CalibrationCenter.class));
                break;

            case "KEY_GET_PRO":
                StoreLinks.openStore(this, StoreLinks.getStoreUrl(3, 2));
                break;

            case "KEY_ALERT_SILENCE_TIME_FROM":
                // The chosen bound goes through showTimePicker, which records it in
                // pendingTimePoint before the dialog appears.
                showTimePicker(SilenceTimePoint.FROM);
                break;

            case "KEY_ALERT_SILENCE_TIME_TO":
                showTimePicker(SilenceTimePoint.TO);
                break;

            case "KEY_ALERT_DEFAULT_SOUND":
                // Type 0 matches none of the RingtoneManager types, so getAlertSoundUri returns
                // null for it. The write re-enters onSharedPreferenceChanged, which runs
                // refreshSoundSummaries and moves the radio icon to this row.
                setAlertSoundType(this, 0);
                break;

            case "KEY_LISTEN_SOUND_SAMPLE":
                (new AlertSoundSamplePlayer(this, 0)).playDefault();
                break;
        }

        return true;
    }

    /**
     * Registers the broadcast receiver, then rebuilds summaries whose values can change while
     * another screen is in front. One example is the system wallpaper chooser started from
     * onPreferenceClick.
     */
    @Override
	protected void onResume() {
		super.onResume();
        // Each registration here must be undone in onPause, because LocalBroadcastManager holds a
        // reference to the receiver until it is unregistered.
        LocalBroadcastManager.getInstance(this).registerReceiver(chargeLevelReceiver, new IntentFilter("charge_level_changed_broadcast"));

		refreshPreferenceSummary("KEY_CHARGE_ALERTS");
		refreshPreferenceSummary("KEY_ALERT_SOUND_SETTINGS");
        refreshPreferenceSummary("KEY_ALERT_ADDITIONAL_SETTINGS");
        refreshPreferenceSummary("KEY_ALERT_NIGHT_SILENCE");
        refreshPreferenceSummary("KEY_ALERT_SILENCE_TIME_FROM");
        refreshPreferenceSummary("KEY_ALERT_SILENCE_TIME_TO");
        refreshPreferenceSummary("KEY_SET_LIVE_WALLPAPER");
        refreshPreferenceSummary("KEY_CALIBRATE");
        refreshPreferenceSummary("KEY_REMOTE_DEVICES");
        refreshPreferenceSummary("KEY_OPEN_AUTOMATICALLY");

        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_RINGTONE");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_NOTIFICATION");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_ALARM");
    }

    @Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("KEY_NOTIFICATION_ICON_ON") ||
                key.equals("KEY_NOTIFICATION_MORE_ON"))
        {
        }

		final String ALERT_SOUND_BY_SOUND = "KEY_ALERT_BY_SOUND";
		final String ALERT_SOUND_BY_VOICE = "KEY_ALERT_BY_VOICE";
		final String ALERT_SOUND_BY_VIBRATION = "KEY_ALERT_BY_VIBRATION";

        final String ALERT_NIGHT_SILENCE = "KEY_ALERT_NIGHT_SILENCE";
        final String ALERT_SILENCE_TIME_FROM = "KEY_ALERT_SILENCE_TIME_FROM";
        final String ALERT_SILENCE_TIME_TO = "KEY_ALERT_SILENCE_TIME_TO";
        final String ALERT_SILENCE_HEADPHONES = "KEY_ALERT_HEADPHONES_SILENCE";

        final String OPEN_WHEN_CONNECTING_AC = "KEY_OPEN_WHEN_CONNECTING_AC";
        final String OPEN_WHEN_CONNECTING_USB = "KEY_OPEN_WHEN_CONNECTING_USB";
        final String OPEN_WHEN_CONNECTING_WIRELESS = "KEY_OPEN_WHEN_CONNECTING_WIRELESS";
        final String CLOSE_WHEN_UNPLUGGING = "KEY_CLOSE_WHEN_UNPLUGGING";

        final String ALERT_SOUND_TYPE = "KEY_ALERT_SOUND_TYPE";

		// The sound, voice and vibration toggles appear in the alert-icons text, which the
		// top-level charge alerts summary also includes.
		if (key.equals(ALERT_SOUND_BY_SOUND) || key.equals(ALERT_SOUND_BY_VOICE) || key.equals((ALERT_SOUND_BY_VIBRATION)))
			refreshAlertSoundSummaries();
        if (key.equals(ALERT_NIGHT_SILENCE) || key.equals(ALERT_SILENCE_TIME_FROM) ||
                key.equals(ALERT_SILENCE_TIME_TO) || key.equals(ALERT_SILENCE_HEADPHONES))
            refreshSilenceSummaries();
        // All four keys feed the auto-open summary, which shows the enabled connections followed
        // by the close-when-unplugging value.
        if (key.equals(OPEN_WHEN_CONNECTING_AC) || key.equals(OPEN_WHEN_CONNECTING_USB) ||
                key.equals(OPEN_WHEN_CONNECTING_WIRELESS) || key.equals(CLOSE_WHEN_UNPLUGGING))
            refreshAutoOpenSummaries();
        // setAlertSoundType in the branches below writes this key with apply, and apply calls this
        // listener again. So picking a ringtone first stores the URI, then switches the type, then
        // refreshes all sound rows.
        if (key.equals(ALERT_SOUND_TYPE))
            refreshSoundSummaries();
        // A sound picked in one of the ringtone lists becomes the alert sound.
        if (key.equals("KEY_ALERT_SELECT_SOUND_RINGTONE"))
            setAlertSoundType(this, RingtoneManager.TYPE_RINGTONE);
        if (key.equals("KEY_ALERT_SELECT_SOUND_NOTIFICATION"))
            setAlertSoundType(this, RingtoneManager.TYPE_NOTIFICATION);
        if (key.equals("KEY_ALERT_SELECT_SOUND_ALARM"))
            setAlertSoundType(this, RingtoneManager.TYPE_ALARM);
    }

	/**
	 * Rebuilds the summary, and for sound rows the radio icon, of one preference. Every call ends
	 * by notifying the adapters of the whole tree, so a batch of five keys notifies five times.
	 * Apart from KEY_SET_LIVE_WALLPAPER, each case dereferences findPreference directly, so the
	 * key must still be in the tree.
	 */
	void refreshPreferenceSummary(String key)
	{
        switch (key)
        {
            case "KEY_CHARGE_ALERTS":
                final CharSequence chargeAlertsSummary = AlertSummaries.chargeAlertsSummary(this, false, false);
                final CharSequence preferencesSummary = AlertSummaries.alertIconsSummary(this);
                final CharSequence nightSilenceSummary = AlertSummaries.additionalSettingsSummary(this);
                // With at least one level set, the summary has the levels text, a newline and the
                // icons text, plus a newline and the additional-settings text when that is
                // non-null. With no levels, only the levels text is shown.
                if (hasAnyAlertLevels(this))
                    findPreference(key).setSummary(TextUtils.concat(chargeAlertsSummary,"\n", preferencesSummary, nightSilenceSummary !=  null? "\n" + nightSilenceSummary : ""));
                else
                    findPreference(key).setSummary(chargeAlertsSummary);
                break;
            case "KEY_SELECT_ALERTS_LEVELS":
                // Both flags are true only for this sub-screen's summary. The top-level
                // KEY_CHARGE_ALERTS case calls the same method with both flags false.
                final CharSequence summaryHtml = AlertSummaries.chargeAlertsSummary(this, true, true);
                findPreference(key).setSummary(summaryHtml);
                break;
            case "KEY_ALERT_SOUND_SETTINGS":
                final CharSequence alertSoundSummary = AlertSummaries.alertIconsSummary(this);
                findPreference(key).setSummary(alertSoundSummary);
                break;
            case "KEY_ALERT_ADDITIONAL_SETTINGS": {
                final CharSequence summary = AlertSummaries.additionalSettingsSummary(this);
                findPreference(key).setSummary(summary);
                break;
            }
            case "KEY_ALERT_NIGHT_SILENCE":
                final CharSequence summary = AlertSummaries.nightSilenceSummary(this);
                findPreference(key).setSummary(summary);
                break;
            case "KEY_ALERT_SILENCE_TIME_FROM":
                findPreference(key).setSummary(AlertSummaries.formatTime(getSilenceTime(this, SilenceTimePoint.FROM)));
                break;
            case "KEY_ALERT_SILENCE_TIME_TO":
                findPreference(key).setSummary(AlertSummaries.formatTime(getSilenceTime(this, SilenceTimePoint.TO)));
                break;
            case "KEY_SET_LIVE_WALLPAPER":
                // This entry may have been removed in onCreate, so a null lookup is skipped
                // instead of dereferenced.
                final Preference preference = findPreference(key);
                if (preference != null)
                    preference.setSummary(getString(isWallpaperSetToThisApp(this) ? R.string.wallpaper_summary_enabled : R.string.wallpaper_summary_disabled));
                break;
            case "KEY_CALIBRATE":
                final CharSequence dataSource = AlertSummaries.dataSourceSummary(this);
                findPreference(key).setSummary(dataSource);
                break;
            case "KEY_OPEN_AUTOMATICALLY":
                final CharSequence autoOpenSummary = AlertSummaries.unpluggingHtml(this);
                findPreference(key).setSummary(autoOpenSummary);
                break;
            case "KEY_CLOSE_WHEN_UNPLUGGING":
                final CharSequence closeWhenUnplugging = AlertSummaries.closeWhenUnpluggingSummary(this);
                findPreference(key).setSummary(closeWhenUnplugging);
                break;
            case "KEY_ALERT_SELECT_SOUND":
                final CharSequence manageSoundsSummary = AlertSummaries.soundSummary(this);
                findPreference(key).setSummary(manageSoundsSummary);
                break;
            case "KEY_ALERT_DEFAULT_SOUND":
                findPreference(key).setSummary(AlertSummaries.selectedSoundSummary(this, 0));
                findPreference(key).setIcon(AlertSummaries.radioButtonIcon(this, 0));
                break;
            case "KEY_ALERT_SELECT_SOUND_RINGTONE":
                findPreference(key).setSummary(AlertSummaries.selectedSoundSummary(this, RingtoneManager.TYPE_RINGTONE));
                findPreference(key).setIcon(AlertSummaries.radioButtonIcon(this, RingtoneManager.TYPE_RINGTONE));
                break;
            case "KEY_ALERT_SELECT_SOUND_NOTIFICATION":
                findPreference(key).setSummary(AlertSummaries.selectedSoundSummary(this, RingtoneManager.TYPE_NOTIFICATION));
                findPreference(key).setIcon(AlertSummaries.radioButtonIcon(this, RingtoneManager.TYPE_NOTIFICATION));
                break;
            case "KEY_ALERT_SELECT_SOUND_ALARM":
                findPreference(key).setSummary(AlertSummaries.selectedSoundSummary(this, RingtoneManager.TYPE_ALARM));
                findPreference(key).setIcon(AlertSummaries.radioButtonIcon(this, RingtoneManager.TYPE_ALARM));
                break;
        }

        // Nested PreferenceScreens each have their own root adapter. Without this step, a
        // sub-screen that is already open would keep showing stale summaries and icons.
        notifyAdapterRecursively(getPreferenceScreen());
	}

    /**
     * Silence settings also appear in the additional-settings text and, through it, in the
     * top-level charge alerts summary, so both are rebuilt here.
     */
    private void refreshSilenceSummaries() {
        refreshPreferenceSummary("KEY_ALERT_NIGHT_SILENCE");
        refreshPreferenceSummary("KEY_ALERT_SILENCE_TIME_FROM");
        refreshPreferenceSummary("KEY_ALERT_SILENCE_TIME_TO");
        refreshPreferenceSummary("KEY_ALERT_ADDITIONAL_SETTINGS");
        refreshPreferenceSummary("KEY_CHARGE_ALERTS");
    }

    /**
     * All four sound rows are rebuilt together because choosing one type moves the radio icon away
     * from the other three.
     */
    private void refreshSoundSummaries() {
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND");
        refreshPreferenceSummary("KEY_ALERT_DEFAULT_SOUND");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_RINGTONE");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_NOTIFICATION");
        refreshPreferenceSummary("KEY_ALERT_SELECT_SOUND_ALARM");
    }

    private void refreshAlertSoundSummaries() {
        refreshPreferenceSummary("KEY_ALERT_SOUND_SETTINGS");
        refreshPreferenceSummary("KEY_CHARGE_ALERTS");
    }

    /**
     * Called only from onCreate. KEY_SELECT_ALERTS_LEVELS is refreshed nowhere else in this class.
     */
    private void refreshAllAlertSummaries() {
        refreshPreferenceSummary("KEY_SELECT_ALERTS_LEVELS");
        refreshPreferenceSummary("KEY_ALERT_SOUND_SETTINGS");
        refreshPreferenceSummary("KEY_ALERT_ADDITIONAL_SETTINGS");
        refreshPreferenceSummary("KEY_CHARGE_ALERTS");
        refreshPreferenceSummary("KEY_ALERT_NIGHT_SILENCE");
        refreshSoundSummaries();
    }

    private void refreshAutoOpenSummaries() {
        refreshPreferenceSummary("KEY_OPEN_AUTOMATICALLY");
        refreshPreferenceSummary("KEY_CLOSE_WHEN_UNPLUGGING");
    }

    /**
     * Voice alerts default to on until the user changes them, as sound and vibration do.
     */
    public static boolean isAlertByVoice(Context context)
	{
		return getPreferences(context).getBoolean("KEY_ALERT_BY_VOICE", true);
	}

    public static boolean isNightSilenceOn(Context context) {
        return getPreferences(context).getBoolean("KEY_ALERT_NIGHT_SILENCE", true);
    }

    /**
     * Values are capped at 100 to match the seek bar maximum set in initAlertVolumePreference.
     * Only the upper end is limited: 130 is stored as 100, while -5 is stored unchanged.
     */
    public static void setAlertVolume(Context context, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("KEY_ALERT_VOLUME", Math.min(value, 100));
        editor.apply();
    }

    /**
     * Widgets and notifications are refreshed only after the new unit has been committed.
     */
    public static void setTemperatureUnit(Context context, int measure)
	{
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putInt("KEY_TEMPERATURE_UNIT", measure);
		editor.commit();

        WidgetRefresher.refreshAll(context);
        NotificationRefresher.refreshAll();
    }

    /**
     * Looks up the stored sound URI for the active sound type: TYPE_RINGTONE, TYPE_NOTIFICATION or
     * TYPE_ALARM. Type 0, set by the default-sound row, or any other value returns null, as does a
     * type whose URI was never stored.
     */
    public static String getAlertSoundUri(Context context)
    {
        int type = getAlertSoundType(context);
        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                return getPreferences(context).getString("KEY_ALERT_SELECT_SOUND_RINGTONE", null);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getPreferences(context).getString("KEY_ALERT_SELECT_SOUND_NOTIFICATION", null);
            case RingtoneManager.TYPE_ALARM:
                return getPreferences(context).getString("KEY_ALERT_SELECT_SOUND_ALARM", null);
        }

        return null;
    }

    public static void setNotificationMoreOn(Context context, boolean value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("KEY_NOTIFICATION_MORE_ON", value);
        editor.apply();
    }

    /**
     * Finishes the migration from the single legacy flag. Removing KEY_NOTIFICATIONS_ON and
     * writing both new keys makes the migration check in isNotificationIconOn and
     * isNotificationMoreOn false from then on, so it runs only once.
     */
    private static void setNotificationIconAndMore(Context context, boolean value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove("KEY_NOTIFICATIONS_ON");
        editor.putBoolean("KEY_NOTIFICATION_ICON_ON", value);
        editor.putBoolean("KEY_NOTIFICATION_MORE_ON", value);
        editor.apply();
    }

    public static void setNotificationIconDesign(Context context, int value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("KEY_NOTIFICATION_ICON_DESIGN", value);
        editor.commit();
    }

    public static void setNotificationIconVariant(Context context, int value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("KEY_NOTIFICATION_ICON_VARIANT", value);
        editor.commit();
    }

    /**
     * 0 is both the default and the value the default-sound row writes.
     */
    public static int getAlertSoundType(Context context)
    {
        return getPreferences(context).getInt("KEY_ALERT_SOUND_TYPE", 0);
    }

    /**
     * Walks the whole preference tree depth-first and notifies every PreferenceScreen's root
     * adapter. The cast assumes each root adapter is a BaseAdapter.
     */
    private void notifyAdapterRecursively(PreferenceGroup parent)
    {
        if (parent instanceof PreferenceScreen)
        {
            PreferenceScreen screen = (PreferenceScreen)parent;
            ((BaseAdapter)screen.getRootAdapter()).notifyDataSetChanged();
        }

        for (int i=0; i<parent.getPreferenceCount(); i++)
        {
            Preference pref = parent.getPreference(i);
            if (pref instanceof PreferenceGroup)
                notifyAdapterRecursively(((PreferenceGroup)pref));
        }
    }

    /**
     * Stored silence times are milliseconds since midnight. For example, 27,000,000 ms gives
     * 27,000,000 / 3,600,000 = 7 hours, and the remainder 1,800,000 / 60,000 = 30 minutes, so the
     * picker opens at 7:30.
     */
    private void showTimePicker(SilenceTimePoint timePoint)
    {
        final long time = getSilenceTime(this, timePoint);
        final int hours = (int) (time / DateUtils.HOUR_IN_MILLIS);
        final int minutes = (int) (time % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        pendingTimePoint = timePoint;
        // The 12- or 24-hour display follows Tools.is24HourClock. The stored value does not depend
        // on it.
        new TimePickerDialog(this, timeSetListener, hours, minutes, Tools.is24HourClock()).show();
    }

    /**
     * The maximum of 100 matches the cap in setAlertVolume, and the starting position reads the
     * stored volume, which defaults to 100.
     */
    private void initAlertVolumePreference()
    {
        SeekBarPreference preference = ((SeekBarPreference)findPreference("KEY_ALERT_VOLUME"));
        preference.setMax(100);
        preference.setProgress(getAlertVolume(this));
        preference.setOnSeekBarChangeListener(seekBarListener);
    }

	/**
	 * The default of 100 equals getDefaultAlertVolume.
	 */
	public static int getAlertVolume(Context context)
	{
		return getPreferences(context).getInt("KEY_ALERT_VOLUME", 100);
	}
	
	public static boolean isAlertBySound(Context context)
	{
		return getPreferences(context).getBoolean("KEY_ALERT_BY_SOUND", true);
	}

    public static boolean isDischargeAlertEnabled(Context context, int level)
    {
        return getPreferences(context).getBoolean("KEY_DISCHARGE_ALERT_" + level, false);
    }

    public static boolean isHeadphonesSilence(Context context) {
        return getPreferences(context).getBoolean("KEY_ALERT_HEADPHONES_SILENCE", true);
    }

    /**
     * Sets every given discharge level to the same value and skips null entries. Levels are not
     * checked against the 5-to-100 grid, so 7 would write KEY_DISCHARGE_ALERT_7, which
     * getDischargeAlertLevels never reads.
     */
    public static void setDischargeAlerts(Context context, boolean value, Integer... levels)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Integer level : levels)
        {
            if (level == null)
                continue;

            editor.putBoolean("KEY_DISCHARGE_ALERT_" + level, value);
        }

        // The broadcast goes out only after commit returns, so receivers that re-read the flags
        // see the new values.
        editor.commit();
        sendChargeLevelBroadcast(context);
    }

    public static boolean isAlertByVibration(Context context)
	{
		return getPreferences(context).getBoolean("KEY_ALERT_BY_VIBRATION", true);
	}

    /**
     * If only the legacy KEY_NOTIFICATIONS_ON exists, its value is copied into both new keys and
     * returned. Otherwise the icon flag is read, falling back to NotificationDefaults.
     */
    public static boolean isNotificationIconOn(Context context)
    {
        if (getPreferences(context).contains("KEY_NOTIFICATIONS_ON") &&
                !getPreferences(context).contains("KEY_NOTIFICATION_ICON_ON") &&
                !getPreferences(context).contains("KEY_NOTIFICATION_MORE_ON"))
        {
            boolean notificationsOn = getPreferences(context).getBoolean("KEY_NOTIFICATIONS_ON", false);
            setNotificationIconAndMore(context, notificationsOn);

            return notificationsOn;
        }
        else
            return getPreferences(context).getBoolean("KEY_NOTIFICATION_ICON_ON", NotificationDefaults.isDefaultIconOn());
    }

    public static int getNotificationIconDesign(Context context)
    {
        return getPreferences(context).getInt("KEY_NOTIFICATION_ICON_DESIGN", NotificationDefaults.getDefaultIconDesign());
    }

    public static int getNotificationIconVariant(Context context)
    {
        return getPreferences(context).getInt("KEY_NOTIFICATION_ICON_VARIANT", NotificationDefaults.getDefaultIconVariant());
    }

    /**
     * Runs the same legacy check as isNotificationIconOn. Whichever of the two is called first
     * performs the migration, and the other then reads the new key.
     */
    public static boolean isNotificationMoreOn(Context context)
    {
        if (getPreferences(context).contains("KEY_NOTIFICATIONS_ON") &&
                !getPreferences(context).contains("KEY_NOTIFICATION_ICON_ON") &&
                !getPreferences(context).contains("KEY_NOTIFICATION_MORE_ON"))
        {
            boolean notificationsOn = getPreferences(context).getBoolean("KEY_NOTIFICATIONS_ON", false);
            setNotificationIconAndMore(context, notificationsOn);

            return notificationsOn;
        }
        else
            return getPreferences(context).getBoolean("KEY_NOTIFICATION_MORE_ON", NotificationDefaults.isDefaultMoreOn());
    }

    public static void setNotificationIconOn(Context context, boolean value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("KEY_NOTIFICATION_ICON_ON", value);
        editor.apply();
    }

    public static List<NotificationItem> getNotificationUnits(Context context)
    {
        // Stored units are read once saveNotificationUnits has written the count, an empty list
        // included. Otherwise the defaults from NotificationDefaults are returned.
        if (!getPreferences(context).contains("KEY_NOTIFICATION_UNIT_COUNT"))
            return NotificationDefaults.getDefaultUnits();

        // The fallback of 5 is never used, because the contains check above already returned the
        // defaults when the count is missing.
        final int count = getPreferences(context).getInt("KEY_NOTIFICATION_UNIT_COUNT", 5);

        List<NotificationItem> result = new ArrayList<>(4);
        for (int i = 0; i<count; i++)
        {
            // Indexes are substituted into the key pattern, so index 0 reads
            // KEY_NOTIFICATION_UNIT_TYPE_0. A missing type reads as -100, matches no case and is
            // skipped.
            final int type = getPreferences(context).getInt("KEY_NOTIFICATION_UNIT_TYPE_#".replace("#", "" + i), -100);
            // Types 2 and 3 are stored by code, type 7 by UUID
            switch (type)
            {
                case UnitDefinition.TYPE_TIME:
                case UnitDefinition.TYPE_BATTERY:
                    final int code = getPreferences(context).getInt("KEY_NOTIFICATION_UNIT_CODE_#".replace("#", "" + i), 0);
                    // A code of 0, which is also the missing-key default, drops the entry.
                    if (code > 0)
                        result.add(NotificationItemFactory.create(context, null, type, code, null));
                    break;
                case 7:
                    final String uuid = getPreferences(context).getString("KEY_NOTIFICATION_UNIT_UUID_#".replace("#", "" + i), null);
                    if (uuid != null)
                        result.add(NotificationItemFactory.create(context, null, type, 0, uuid));
                    break;
            }
        }

        // At most the first four units are returned. For example, six valid stored units become
        // the units at indexes 0 to 3.
        while (result.size() > 4)
            result.remove(4);

        return result;
    }

    /**
     * Writes the count and one type, code and UUID triple per index. Saving 3 units after 5 leaves
     * indexes 3 and 4 in storage, but getNotificationUnits stops at the new count. A null UUID
     * passed to putString removes that key.
     */
    public static void saveNotificationUnits(Context context, List<NotificationItem> units)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("KEY_NOTIFICATION_UNIT_COUNT", units.size());
        for (int i = 0; i<units.size(); i++)
        {
            editor.putInt("KEY_NOTIFICATION_UNIT_TYPE_#".replace("#", "" + i), units.get(i).getType());
            editor.putInt("KEY_NOTIFICATION_UNIT_CODE_#".replace("#", "" + i), units.get(i).getCode());
            editor.putString("KEY_NOTIFICATION_UNIT_UUID_#".replace("#", "" + i), units.get(i).getUuid());
        }
        editor.apply();
    }

    public static boolean isOpenWhenConnectingAc(Context context)
	{
		return getPreferences(context).getBoolean("KEY_OPEN_WHEN_CONNECTING_AC", true);
	}

    public static boolean isOpenWhenConnectingUsb(Context context)
    {
        return getPreferences(context).getBoolean("KEY_OPEN_WHEN_CONNECTING_USB", false);
    }

    /**
     * Always false below Jelly Bean MR1, whatever is stored, matching the option's removal from
     * the screen in onCreate.
     */
    public static boolean isOpenWhenConnectingWireless(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return getPreferences(context).getBoolean("KEY_OPEN_WHEN_CONNECTING_WIRELESS", true);
        else
            return false;
    }

	public static int getDefaultAlertVolume()
	{
		return 100;
	}
	
	/**
	 * -1 marks "not set". A missing key, or a stored -1, falls back to FloatFormatter's default
	 * unit.
	 */
	public static int getTemperatureUnit(Context context)
	{
		int res = getPreferences(context).getInt("KEY_TEMPERATURE_UNIT", -1);
		if(res == -1)
			res = FloatFormatter.getDefaultTemperatureUnit();
		return res;
	}

    /**
     * Joins the enabled connections in the fixed order AC, USB, Wireless, then appends the close
     * value in parentheses. For example, AC and Wireless on gives "AC + Wireless (…)". With none
     * enabled, the result starts with " (".
     */
    public static String getAutoOpenDescription(Context context)
    {
        List<String> descriptions = new ArrayList<>(3);
        if (isOpenWhenConnectingAc(context))
            descriptions.add("AC");
        if (isOpenWhenConnectingUsb(context))
            descriptions.add("USB");
        if (isOpenWhenConnectingWireless(context))
            descriptions.add("Wireless");

        return TextUtils.join(" + ", descriptions) + " (" + getCloseWhenUnplugging(context) + ")";
    }

    /**
     * A legacy boolean under this key makes getString throw ClassCastException, which triggers the
     * one-time migration. The migration's result, possibly null, is returned in place of the
     * string.
     */
    public static String getCloseWhenUnplugging(Context context)
    {
        try {
            return getPreferences(context).getString("KEY_CLOSE_WHEN_UNPLUGGING", context.getString(R.string.close_when_unplugging_values_never));
        }
        catch (ClassCastException e) {
            return migrateCloseWhenUnplugging(context);
        }
    }

    /**
     * Generates a random UUID on the first call and stores it with apply. Later calls return the
     * same value.
     */
    public static String getOrCreateUuid(Context context)
    {
        String res = getPreferences(context).getString("KEY_UUID", null);
        if (res == null)
        {
            res = UUID.randomUUID().toString();
            saveUuid(context, res);
        }

        return res;
    }

    /**
     * Any total or user count that was never saved reads as 0.
     */
    public static CommunityData getCommunityData(Context context)
    {
        final CommunityData cd = new CommunityData();
        cd.musicTotal = getPreferences(context).getLong("KEY_COMMUNITY_DATA_MUSIC", 0);
        cd.videoTotal = getPreferences(context).getLong("KEY_COMMUNITY_DATA_VIDEO", 0);
        cd.wifiTotal = getPreferences(context).getLong("KEY_COMMUNITY_DATA_INTERNET_WIFI", 0);
        cd.mobileTotal = getPreferences(context).getLong("KEY_COMMUNITY_DATA_INTERNET_MOBILE", 0);

        cd.musicUsers = getPreferences(context).getInt("KEY_COMMUNITY_DATA_MUSIC_USERS", 0);
        cd.videoUsers = getPreferences(context).getInt("KEY_COMMUNITY_DATA_VIDEO_USERS", 0);
        cd.wifiUsers = getPreferences(context).getInt("KEY_COMMUNITY_DATA_INTERNET_WIFI_USERS", 0);
        cd.mobileUsers = getPreferences(context).getInt("KEY_COMMUNITY_DATA_INTERNET_MOBILE_USERS", 0);

        return cd;
    }

    public static long getCommunityLastResponseTime(Context context)
    {
        return getPreferences(context).getLong("KEY_COMMUNITY_LAST_SERVER_RESPONSE", 0);
    }

    private static void saveUuid(Context context, String uuid)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_UUID", uuid);
        editor.apply();
    }

    public static void saveCommunityData(Context context, CommunityData cd)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("KEY_COMMUNITY_DATA_MUSIC", cd.musicTotal);
        editor.putLong("KEY_COMMUNITY_DATA_VIDEO", cd.videoTotal);
        editor.putLong("KEY_COMMUNITY_DATA_INTERNET_WIFI", cd.wifiTotal);
        editor.putLong("KEY_COMMUNITY_DATA_INTERNET_MOBILE", cd.mobileTotal);

        editor.putInt("KEY_COMMUNITY_DATA_MUSIC_USERS", cd.musicUsers);
        editor.putInt("KEY_COMMUNITY_DATA_VIDEO_USERS", cd.videoUsers);
        editor.putInt("KEY_COMMUNITY_DATA_INTERNET_WIFI_USERS", cd.wifiUsers);
        editor.putInt("KEY_COMMUNITY_DATA_INTERNET_MOBILE_USERS", cd.mobileUsers);

        editor.apply();
    }

    /**
     * Uses commit, so the time is on disk when the method returns.
     */
    public static void saveCommunityLastResponseTime(Context context, long time)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("KEY_COMMUNITY_LAST_SERVER_RESPONSE", time);
        editor.commit();
    }

    /**
     * True when at least one charge or discharge level is enabled. Both lists come from the loops
     * below and are never null there.
     */
    public static boolean hasAnyAlertLevels(Context context)
    {
        final List<Integer> chargeLevels = getChargeAlertLevels(context);
        final List<Integer> dischargeLevels = getDischargeAlertLevels(context);

        return (chargeLevels != null && chargeLevels.size() > 0) ||
                (dischargeLevels != null && dischargeLevels.size() > 0);
    }

    /**
     * An alert counts as enabled only if a level is set and at least one of sound, voice or
     * vibration is on. All three default to on.
     */
    public static boolean hasAnyAlertEnabled(Context context)
    {
        return hasAnyAlertLevels(context) &&
                (isAlertBySound(context) || isAlertByVoice(context) || isAlertByVibration(context));
    }

    /**
     * Returns enabled charge levels in ascending order. For example, flags at 80 and 90 give [80,
     * 90].
     */
    public static List<Integer> getChargeAlertLevels(Context context)
    {
        final List<Integer> res = new ArrayList<>();
        for (int level = 5; level <= 100; level += 5)
        {
            if (getPreferences(context).getBoolean("KEY_CHARGE_ALERT_" + level, false))
                res.add(level);
        }

        return res;
    }

    /**
     * Returns enabled discharge levels in descending order, the reverse of getChargeAlertLevels.
     * For example, flags at 15 and 30 give [30, 15].
     */
    public static List<Integer> getDischargeAlertLevels(Context context)
    {
        final List<Integer> res = new ArrayList<>();
        for (int level = 100; level >= 5; level -= 5)
        {
            if (getPreferences(context).getBoolean("KEY_DISCHARGE_ALERT_" + level, false))
                res.add(level);
        }

        return res;
    }

    /**
     * Returns milliseconds since midnight. The defaults are 23:00 for FROM, which is 23 ×
     * 3,600,000 = 82,800,000, and 07:00 for TO, which is 25,200,000.
     */
    public static long getSilenceTime(Context context, SilenceTimePoint timePoint)
    {
        switch (timePoint)
        {
            case FROM: return getPreferences(context).getLong("KEY_ALERT_SILENCE_TIME_FROM", 23 * DateUtils.HOUR_IN_MILLIS);
            case TO: return getPreferences(context).getLong("KEY_ALERT_SILENCE_TIME_TO", 7 * DateUtils.HOUR_IN_MILLIS);
        }

        return 0;
    }

    /**
     * Stores one bound with apply. The write triggers onSharedPreferenceChanged, which runs
     * refreshSilenceSummaries while the activity is registered.
     */
    public static void setSilenceTime(Context context, SilenceTimePoint timePoint, long ms)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        switch (timePoint)
        {
            case FROM: editor.putLong("KEY_ALERT_SILENCE_TIME_FROM", ms); break;
            case TO: editor.putLong("KEY_ALERT_SILENCE_TIME_TO", ms); break;
        }
        editor.apply();
    }

    public static boolean isChargeAlertEnabled(Context context, int level)
    {
        return getPreferences(context).getBoolean("KEY_CHARGE_ALERT_" + level, false);
    }

    /**
     * Same contract as setDischargeAlerts for the charge keys: null levels are skipped, the write
     * is committed, and the broadcast is sent afterwards.
     */
    public static void setChargeAlerts(Context context, boolean value, Integer... levels)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Integer level : levels)
        {
            if (level == null)
                continue;

            editor.putBoolean("KEY_CHARGE_ALERT_" + level, value);
        }

        editor.commit();
        sendChargeLevelBroadcast(context);
    }

    /**
     * Uses apply, which notifies registered listeners. From this activity that leads to
     * refreshSoundSummaries.
     */
    public static void setAlertSoundType(Context context, int value)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("KEY_ALERT_SOUND_TYPE", value);
        editor.apply();
    }

    /**
     * Selects which of the two silence keys getSilenceTime, setSilenceTime and showTimePicker work
     * on.
     */
    public enum SilenceTimePoint {FROM, TO}
}
