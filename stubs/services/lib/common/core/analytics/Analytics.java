/*
 * Stand-in for the analytics service, which is not rebuilt here: an event is only logged.
 */
package lib.common.core.analytics;

import android.util.Log;

public class Analytics {

    public static void trackEvent(String category, String action) {
        Log.i("Analytics", category + ": " + action);
    }
}
