/*
 * Robolectric tests of the home screen pages. Each test posts a battery state, builds
 * HostActivity, finds a page by its fragment class and checks the texts, slot values or colours it
 * shows. sendBattery drains the main looper after each sticky broadcast, so a page already on
 * screen has redrawn before the next assertion. A state sent before building is read by the
 * activity at start. The asserted times scale with the level: current usage is 16 h at 80 % and 10
 * h at 50 %, which is 12 minutes per percent.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jiu.qcdc.R;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import ch.garmevio.battery.core.settings.ColorSettings;
import ch.garmevio.common.heavy.BatteryView;

import common.core.data.colors.schemes.ColorSchemeFactory;
import common.core.ui.scheme.ColorScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /**
     * Status follows the plug: any non-zero plug value reports charging and zero reports
     * discharging; temperature 280 (28.0 °C) and voltage 3900 mV stay fixed.
     */
    public static void sendBattery(int level, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 280).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view of the first shown fragment of the given class; when no such page is among
     * the activity's fragments, an AssertionError names the class.
     */
    static View page(HostActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void callPageTimesFollowTheLevelAndThePlug() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network entry cleared, the row for calls over mobile data is asserted
        // GONE below.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        sendBattery(80, 0);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        View page = page(activity, CallStatsFragment.class);
        String standbyHigh = text(page, R.id.mStandbyTime);
        String acHigh = text(page, R.id.mChargeACTime);
        assertEquals("Current usage", text(page, R.id.mCurrentUsageName));
        assertEquals(View.GONE, page.findViewById(R.id.mTalkVoipMobileTime).getVisibility());

        sendBattery(20, BatteryManager.BATTERY_PLUGGED_AC);
        assertNotEquals(standbyHigh, text(page, R.id.mStandbyTime));
        assertEquals("Time to full", text(page, R.id.mCurrentUsageName));
        // 80 % left to charge on AC takes 2 h, 20 % took 30 min.
        assertEquals("30 min", acHigh);
        assertEquals("2 h 00 min", text(page, R.id.mChargeACTime));
        // While charging, the current usage line shows the AC charge time; both figures run at 1.5
        // minutes per percent left to charge (20 × 1.5 = 30 min, 80 × 1.5 = 120 min).
        assertEquals(text(page, R.id.mChargeACTime), text(page, R.id.mCurrentUsageTime));
    }

    /**
     * line is the shortcut row and side the slot within it; the value text sits under that slot.
     */
    static String slot(View page, int line, int side) {
        return text(page.findViewById(line).findViewById(side), R.id.mShortcutValue);
    }

    /**
     * Reads the scheme the view paints with from its private colorScheme field by reflection, so
     * renaming that field breaks this helper.
     */
    static ColorScheme batteryScheme(View page) throws Exception {
        java.lang.reflect.Field f = BatteryView.class.getDeclaredField("colorScheme");
        f.setAccessible(true);
        return (ColorScheme) f.get(page.findViewById(R.id.mBatteryView));
    }

    @Test
    public void batteryPageShowsLevelTimesDeviceAndSlotsAndRepaintsOnSchemeChange() throws Exception {
        sendBattery(80, 0);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        View page = page(activity, BatteryHomeFragment.class);
        assertEquals(0.8f, ((BatteryView) page.findViewById(R.id.mBatteryView)).getValue(), 1e-6);
        assertEquals("Current usage: 16 h 00 min", text(page, R.id.mTimeCurrentUsage));
        // Standby at 320 h for 80 % is 4 hours per percent, against 12 minutes per percent for
        // current usage.
        assertEquals("Standby: 320 h 00 min", text(page, R.id.mStandbyTime));
        assertTrue(text(page, R.id.mPhoneInfo).trim().length() > 0);
        // The second row holds the level on the left and the temperature on the right: 280 tenths
        // of a degree is 28.0 °C, and 28 × 9 / 5 + 32 = 82.4 °F.
        assertEquals("80%", slot(page, R.id.mShortcutsLine2, R.id.mSlotLeft));
        // In the temperature unit of Settings: Fahrenheit by default in the host's US locale.
        assertEquals("82.4 °F", slot(page, R.id.mShortcutsLine2, R.id.mSlotRight));
        assertEquals("8 h 00 min", slot(page, R.id.mShortcutsLine1, R.id.mSlotLeft));
        assertEquals("12:00", slot(page, R.id.mShortcutsLine1, R.id.mSlotRight));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.mCustomizeMenuButton).getVisibility());

        sendBattery(100, BatteryManager.BATTERY_PLUGGED_USB);
        // At 100 % on USB, the time to full shows the fully charged text instead of a duration.
        assertEquals("Time to full: " + activity.getString(R.string.fully_charged), text(page, R.id.mTimeCurrentUsage));
        assertEquals("100%", slot(page, R.id.mShortcutsLine2, R.id.mSlotLeft));

        assertEquals(ColorSchemeFactory.NAMES[0], batteryScheme(page).getName());
        // Changing the active scheme repaints the open page once the looper is idled; no new
        // activity is built.
        ColorSettings.ActiveScheme.set(ColorSchemeFactory.create("white"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("white", batteryScheme(page).getName());
    }

    @Test
    public void configureModeSetsASlotThatOutlivesARestartAndRestoreDefaultsBringsThemBack() {
        sendBattery(50, 0);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The edit call only records an intent. Building HostActivity from that intent is what
        // opens configure mode, and the same intent is reused below.
        HomeShortcuts.edit(activity, true);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(HostActivity.class, edit).setup().get();
        View page = page(activity, BatteryHomeFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mCustomizeMenuButton).getVisibility());

        page.findViewById(R.id.mShortcutsLine2).findViewById(R.id.mSlotLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a framework DialogFragment tagged edit_unit, so it is looked up in the
        // framework fragment manager, not the support one that holds the pages.
        DialogFragment chooser = (DialogFragment) activity.getFragmentManager().findFragmentByTag("edit_unit");
        AlertDialog list = (AlertDialog) chooser.getDialog();
        // The entry after the three readings is the first time estimate, current usage.
        shadowOf(list).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The slot now shows current usage at 50 %: 50 × 12 minutes = 10 h.
        assertEquals("10 h 00 min", slot(page, R.id.mShortcutsLine2, R.id.mSlotLeft));

        // A fresh activity built without the edit intent reads the stored slot, so the choice was
        // persisted rather than held in the old page.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        page = page(activity, BatteryHomeFragment.class);
        assertEquals("10 h 00 min", slot(page, R.id.mShortcutsLine2, R.id.mSlotLeft));
        // Without the configure controls a tap changes nothing.
        page.findViewById(R.id.mShortcutsLine2).findViewById(R.id.mSlotLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("edit_unit"));

        activity = Robolectric.buildActivity(HostActivity.class, edit).setup().get();
        page = page(activity, BatteryHomeFragment.class);
        // Customize opens a dialog whose positive button restores the default slots, which brings
        // the level back to the left slot of the second row.
        page.findViewById(R.id.mCustomizeMenuButton).performClick();
        AlertDialog customize = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        customize.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", slot(page, R.id.mShortcutsLine2, R.id.mSlotLeft));
    }

    @Test
    public void unsupportedDeviceTurnsTheTimesRedAndOpensTheStorePage() {
        // A battery reported as not present, with no plug or status extras, is the unsupported
        // case here.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PRESENT, false));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.battery.free", store.getDataString());
        // Advances the main looper clock by 5.5 s, so work posted with a delay up to that long
        // runs before the colour is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        View page = page(activity, BatteryHomeFragment.class);
        assertEquals(android.graphics.Color.RED, ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.mStandbyTime).getBackground()).getColor());
    }

    static void tap(View v) {
        // Gives the view 100 × 20 bounds so the touch point (5, 5) lies inside it; the down and up
        // events share one instant and point, so they reach the view's touch handling as a tap
        // rather than through performClick.
        v.layout(0, 0, 100, 20);
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void offlineFlashlightLinkOpensTheFlashlightAppElseItsStorePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        sendBattery(60, 0);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        View page = page(activity, NetworkStatsFragment.class);
        assertEquals("Internet (Wi-Fi)", text(page, R.id.mInternetWifiName));
        // 6 h at 60 % is 6 minutes per percent for internet use over Wi-Fi.
        assertEquals("6 h 00 min", text(page, R.id.mInternetWifiTime));

        tap(page.findViewById(R.id.mFlashLightLink));
        // Nothing answers the flashlight package's launcher intent yet, so the tap opens its store
        // page.
        assertEquals("market://details?id=com.example.ledflashlight.free",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ch.garmevio.ledflashlight.free");
        ActivityInfo info = new ActivityInfo();
        info.packageName = "ch.garmevio.ledflashlight.free";
        info.name = "Flashlight";
        // Registering an activity with a MAIN/LAUNCHER filter for the flashlight package makes
        // that package resolvable, so the same tap now starts it instead.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(info.packageName, info.name),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        tap(page.findViewById(R.id.mFlashLightLink));
        assertEquals("ch.garmevio.ledflashlight.free", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
