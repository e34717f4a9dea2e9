/*
 * Checks that the battery view's bubble animation runs while HostActivity is resumed and stops
 * while it is paused.
 */
package ch.garmevio.common.heavy;

import android.os.BatteryManager;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.home.HomePagesTest;
import app.home.HostActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryBubblesTest {

    @Test
    public void bubblesStopWhileTheHomePagesAreNotSeen() {
        // A battery broadcast at half level on AC power is sent first, so the view starts in a
        // plugged state in which it bubbles.
        HomePagesTest.sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        BatteryView battery = controller.get().findViewById(R.id.mBatteryView);
        assertTrue(battery.isBubbling());

        controller.pause();
        assertFalse(battery.isBubbling());
        controller.resume();
        assertTrue(battery.isBubbling());
    }
}
