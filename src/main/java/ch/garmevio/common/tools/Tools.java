package ch.garmevio.common.tools;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public final class Tools {

    private Tools() {
    }

    /** Density-independent pixels to pixels, on the system's display metrics. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** The value limited to min..max. */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the screen's size class is small. */
    public static boolean isSmallScreen() {
        return screenSize() == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /** Whether the screen's size class is large. */
    public static boolean isLargeScreen() {
        return screenSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the screen's size class is extra large. */
    public static boolean isXLargeScreen() {
        return screenSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** Whether the screen is in portrait orientation. */
    public static boolean isPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static int screenSize() {
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Joins the parts in reading order: as given for left-to-right languages, reversed for
     * right-to-left ones.
     */
    public static String joinForLocale(String[] parts) {
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[rtl ? parts.length - 1 - i : i]);
        }
        return sb.toString();
    }
}
