package lib.common.battery.data.source;

import android.content.Context;

import app.home.community.CommunityData;

import ch.garmevio.battery.core.calibrate_activities.CalibrationCenter;
import ch.garmevio.battery.core.settings.Settings;

/**
 * Where the battery use figures come from: the user's own completed tests, data the community
 * sent, or average values.
 */
public class DataSource {

    /**
     * 1 every step of the test centre done by the user's own tests, 2 some of them and community
     * data, 3 none and community data, 4 some of them and average values, 5 none and average values.
     */
    public static int getType(Context context) {
        int calibrated = CalibrationCenter.getCompletedSteps(context);
        if (calibrated == CalibrationCenter.STEP_COUNT) {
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
