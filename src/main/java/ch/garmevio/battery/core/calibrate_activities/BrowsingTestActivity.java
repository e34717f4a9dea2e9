package ch.garmevio.battery.core.calibrate_activities;

import com.jiu.qcdc.R;

import lib.common.battery.core.tests.BatteryTest;
import lib.common.battery.core.tests.BrowsingTest;
import lib.common.core.app.AppContext;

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
        return AppContext.getInstance().getNetwork().isAvailable();
    }
}
