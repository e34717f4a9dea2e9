package ch.garmevio.common.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.jiu.qcdc.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.common.core.app.AppContext;
import lib.io.stream.util.IoUtils;
import ui.dialog.CustomAlertDialog;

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

    public static void showLongToast(String text) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    /** The text in a dialog with one OK button. */
    public static void showMessageBox(Context context, String text) {
        new CustomAlertDialog.Builder(context).setMessage(text).addButton(android.R.string.ok, null).create().show();
    }

    /** Whole minutes, rounded, e.g. "12 min". */
    public static String formatMinutes(long ms) {
        return Math.round(ms / 60000.0) + " " + AppContext.getInstance().getString(R.string.minutes_short);
    }

    /** e.g. "1:05:09". */
    public static String formatDurationHms(long ms) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms);
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** e.g. "5:09". */
    public static String formatMinutesSeconds(long ms) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Day, month and year, e.g. "01.05.2024" for ".". */
    public static String formatDate(Calendar calendar, String separator) {
        return String.format(Locale.US, "%1$td%2$s%1$tm%2$s%1$tY", calendar, separator);
    }

    /** The stream's text, read as UTF-8 to its end; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try {
            return new String(IoUtils.readFully(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** The text at url by HTTP GET, or null when it can't be had. */
    public static String downloadFile2(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                return readStream(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The text with an ellipsis after it, for a row that opens the rest. */
    public static CharSequence appendEllipsis(String text) {
        return text + "\u2026";
    }

    /** The app's string resource, formatted with args. */
    public static String getFormattedString(int resId, Object[] args) {
        return String.format(AppContext.getInstance().getString(resId), args);
    }
}
