/*
 * Checks the power connection receiver under Robolectric. A power-connected broadcast starts
 * HostActivity while the sticky battery state reports AC plugging. Later, with the
 * close-when-unplugging setting at "if_was_launched_auto", a power-disconnected broadcast finishes
 * and removes the app's task. The sticky intent is sent first, so the AC plug type is already
 * current when the connect broadcast arrives.
 */
package ch.garmevio.battery.core.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.home.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionReceiverTest {

    @Test
    public void connectingAcOpensTheAppAndUnpluggingClosesWhatItOpened() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HostActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The setting is written with commit, so it is stored before the disconnect broadcast is
        // handled. The app counts as launched automatically because the connect step above opened
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KEY_CLOSE_WHEN_UNPLUGGING", "if_was_launched_auto").commit();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // A shadow AppTask is registered as the app's only task, so the test can check afterwards
        // that the receiver finished and removed it.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowAppTask) org.robolectric.shadow.api.Shadow.extract(task)).isFinishedAndRemoved());
    }
}
