package lib.common.battery.core.tests;

import android.content.Context;

/**
 * Estimates how long a running test still needs, from the rate at which it has used the battery.
 */
public final class TimeEstimator {

    private TimeEstimator() {
    }

    /**
     * The remaining time is negative when nothing is used yet, or when the required amount is
     * already used. The estimate is EXACT once half of the required amount is used, LOW before.
     */
    public static Estimate estimate(Context context, BatteryTest test) {
        Estimate estimate = new Estimate();
        estimate.elapsed = test.getDuration();
        float used = test.getBatteryUsed();
        float required = test.getRequiredConsumption();
        if (used <= 0) {
            estimate.remaining = -1;
            estimate.accuracy = Estimate.Accuracy.LOW;
        } else {
            estimate.remaining = (long) (estimate.elapsed * (required - used) / used);
            estimate.accuracy = used >= required / 2 ? Estimate.Accuracy.EXACT : Estimate.Accuracy.LOW;
        }
        return estimate;
    }

    public static class Estimate {
        /** ms still needed, negative when there is no estimate. */
        public long remaining;
        /** ms run so far. */
        public long elapsed;
        public Accuracy accuracy;

        public enum Accuracy {
            LOW,
            EXACT
        }
    }
}
