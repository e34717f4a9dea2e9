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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    public static void sendBattery(int level, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 280).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertEquals(text(page, R.id.mChargeACTime), text(page, R.id.mCurrentUsageTime));
    }
}
