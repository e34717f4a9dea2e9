package ch.garmevio.common.tools;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import lib.common.core.app.AppContext;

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

    public static boolean is24HourClock() {
        return DateFormat.is24HourFormat(AppContext.getInstance());
    }

    public static boolean isLeftToRightLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    }

    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /** The parts joined in reading order: as given left to right, reversed right to left. */
    public static String joinForLocale(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            builder.append(parts[isLeftToRightLanguage() ? i : parts.length - 1 - i]);
        }
        return builder.toString();
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the event's point lies within the view it was delivered to. */
    public static boolean isTouchInside(MotionEvent event, View view) {
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
    }
}
