package app.home.format;

import android.text.format.DateUtils;

import java.util.Locale;

/**
 * Durations as hours and minutes.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    /** For example 5 h 07 min; under an hour only the minutes. */
    public static String formatDuration(long ms) {
        long minutes = Math.max(0, ms) / DateUtils.MINUTE_IN_MILLIS;
        long hours = minutes / 60;
        if (hours == 0) return minutes + " min";
        return hours + " h " + String.format(Locale.US, "%02d", minutes % 60) + " min";
    }

    /** Hours and minutes as h:mm, for narrow places. */
    public static String formatShort(long ms) {
        long minutes = Math.max(0, ms) / DateUtils.MINUTE_IN_MILLIS;
        return minutes / 60 + ":" + String.format(Locale.US, "%02d", minutes % 60);
    }
}
