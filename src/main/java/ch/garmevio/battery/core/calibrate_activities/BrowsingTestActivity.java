package ch.garmevio.battery.core.calibrate_activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jiu.qcdc.R;

import lib.common.battery.core.tests.BatteryTest;
import lib.common.battery.core.tests.BrowsingTest;

/**
 * The browsing test step that CalibrationCenter starts.
 */
public class BrowsingTestActivity extends BrowsingCalibrateActivity {

    // Made with the object: the base class's onCreate already asks for it.
    private final BrowsingTest test = new BrowsingTest();

    @Override
    protected BatteryTest getTest() {
        return test;
    }

    @Override
    protected String getTestTitle() {
        return getString(R.string.browsing_test_title);
    }

    @Override
    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
