package lib.common.battery.core.history;

import android.content.Context;

import com.jiu.qcdc.R;

import lib.common.battery.core.tests.BrowsingTest;

/**
 * The result of one finished test step, as stored and uploaded.
 */
public class CompletedTest {

    public final int testType;
    /** Battery used per hour, as a fraction. */
    public final float result;
    /** ms the test ran. */
    public final long duration;
    public final long timestamp;
    public boolean uploaded;
    /** 1 when made in debug mode. */
    public final int debug;

    public CompletedTest(int testType, float result, long duration, long timestamp, boolean uploaded, int debug) {
        this.testType = testType;
        this.result = result;
        this.duration = duration;
        this.timestamp = timestamp;
        this.uploaded = uploaded;
        this.debug = debug;
    }

    public String getName(Context context) {
        return testType == BrowsingTest.TYPE ? context.getString(R.string.browsing_test_title)
                : String.valueOf(testType);
    }
}
