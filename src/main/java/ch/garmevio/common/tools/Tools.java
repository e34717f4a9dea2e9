package ch.garmevio.common.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jiu.qcdc.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.common.core.app.AppContext;
import ui.dialog.CustomAlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;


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

    /** Scale-independent pixels to pixels. */
    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /** Pixels to scale-independent pixels. */
    public static float pxToSp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    private static int screenSize() {
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Joins the parts in reading order: as given for left-to-right languages, reversed for
     * right-to-left ones.
     */
    public static String joinForLocale(String[] parts) {
        boolean rtl = !isLeftToRightLanguage();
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

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Equal within a thousandth. */
    public static boolean almostEqual(float a, float b) {
        return Math.abs(a - b) < 0.001f;
    }

    /** Local midnight of the day that holds time. */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean is24HourClock() {
        return DateFormat.is24HourFormat(AppContext.getInstance());
    }

    public static boolean isLeftToRightLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    }

    /** A value of the named preferences; a Boolean not stored there reads false, anything else null. */
    public static <T> T loadPreference(String prefsName, String key, Class<T> type) {
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Object value = prefs.getAll().get(key);
        if (type.isInstance(value)) return type.cast(value);
        return type == Boolean.class ? type.cast(Boolean.FALSE) : null;
    }

    /** The colour of a plain colour background, transparent for any other. */
    public static int getBackgroundColor(View view) {
        Drawable background = view.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    /** All views below root, at any depth, whose tag equals tag. */
    public static List<View> findViewsWithTag(ViewGroup root, String tag) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (tag.equals(child.getTag())) found.add(child);
            if (child instanceof ViewGroup) found.addAll(findViewsWithTag((ViewGroup) child, tag));
        }
        return found;
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * The date and time as digits, e.g. 2024-05-01_13-45-00 for ("-", "_"): fieldSeparator within
     * date and time, partSeparator between them.
     */
    public static String formatDateTime(Calendar calendar, String fieldSeparator, String partSeparator) {
        return String.format(Locale.US, "%1$tY%2$s%1$tm%2$s%1$td%3$s%1$tH%2$s%1$tM%2$s%1$tS",
                calendar, fieldSeparator, partSeparator);
    }

    /** The view drawn into a bitmap of its size. */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String bitmapToDataUri(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Shows text in the given toast at the given place. */
    public static void showCustomToast(Toast toast, String text, int gravity, int xOffset, int yOffset) {
        toast.setText(text);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the event's point lies within the view it was delivered to. */
    public static boolean isTouchInside(MotionEvent event, View view) {
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
    }

    /** The text at url by HTTP GET, or null when it can't be had. */
    public static String downloadText(String url) {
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
