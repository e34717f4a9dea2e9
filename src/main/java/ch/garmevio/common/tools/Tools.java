package ch.garmevio.common.tools;

import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.common.core.app.AppContext;
import lib.io.stream.util.IoUtils;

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

    public static void showLongToast(String text) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
