package lib.common.battery.data.source;

import android.content.Context;

import app.home.community.CommunityData;

import ch.garmevio.battery.core.settings.Settings;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import lib.common.battery.core.tests.BrowsingTest;

import java.util.HashSet;
import java.util.Set;

/**
 * Where the battery use figures come from: the user's own completed tests, data the community
 * sent, or average values.
 */
public class DataSource {

    /** The test kinds a complete calibration needs. */
    private static final int[] testTypes = {BrowsingTest.TYPE};

    /**
     * 1 every test kind calibrated by the user's own tests, 2 some of them and community data,
     * 3 none and community data, 4 some of them and average values, 5 none and average values.
     */
    public static int getType(Context context) {
        Set<Integer> done = new HashSet<>();
        for (CompletedTest test : CompletedTestsStore.getInstance(context).getTests()) {
            done.add(test.testType);
        }
        int calibrated = 0;
        for (int type : testTypes) {
            if (done.contains(type)) {
                calibrated++;
            }
        }
        if (calibrated == testTypes.length) {
            return 1;
        }
        CommunityData community = Settings.getCommunityData(context);
        boolean hasCommunity = community.musicUsers + community.videoUsers + community.wifiUsers + community.mobileUsers > 0;
        if (calibrated > 0) {
            return hasCommunity ? 2 : 4;
        }
        return hasCommunity ? 3 : 5;
    }
}
