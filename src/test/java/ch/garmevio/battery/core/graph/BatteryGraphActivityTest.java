/*
 * Robolectric tests of BatteryGraphActivity, drawn with native graphics so that pixels can be
 * read. recordAndOpen() stores six hours of samples, opens the graph through the HostActivity menu
 * and zooms in. The helpers turn a sample time into a pixel column using the live GraphData and
 * find the level drawn there in the level row. The tests check plotted levels and plug colours,
 * the screen and Wi-Fi strips, the popup for an extreme point, and the print path through the
 * WebView and print-manager shadows.
 */
package ch.garmevio.battery.core.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.PageLoadWebViewShadow;
import app.RecordingPrintManagerShadow;

import app.home.HostActivity;

import ch.garmevio.battery.core.graph.additional_data.BatteryAdditionalData;
import ch.garmevio.battery.core.graph.additional_data.GraphData;
import ch.garmevio.battery.core.graph.additional_data.GraphDataHolder;
import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.battery.core.usage.UsageStore;

import com.jiu.qcdc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryGraphActivityTest {

    private static final long HOUR = 3600000L;
    /**
     * JUnit makes a new instance for each test, so each test has one fixed now, shared by the
     * samples, x() and the expected values.
     */
    private final long now = System.currentTimeMillis();
    private BatteryGraphActivity activity;
    private BatteryGraph graph;

    /** Charging on AC 20 % to 80 % with Wi-Fi on, then on battery down to 60 % with the screen on, until an hour ago. */
    @Before
    public void recordAndOpen() {
        List<BatterySample> samples = new ArrayList<>();
        // There are 51 samples 6 minutes apart (HOUR / 10), running from now - 6 h to now - 1 h.
        // Sample i = 30, three hours in, is the last charging one at 0.2 + 30 * 0.02 = 0.8, and
        // sample i = 50 ends at 0.8 - 20 * 0.01 = 0.6.
        for (int i = 0; i <= 50; i++) {
            boolean charging = i <= 30;
            BatterySample s = new BatterySample(now - 6 * HOUR + i * HOUR / 10,
                    charging ? 0.2f + i * 0.02f : 0.8f - (i - 30) * 0.01f, 4f, 30f,
                    charging ? BatteryManager.BATTERY_PLUGGED_AC : 0,
                    charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING,
                    charging, false, false, false);
            s.screenOn = !charging;
            samples.add(s);
        }
        UsageStore.getInstance(RuntimeEnvironment.getApplication()).addSamples(samples);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(host).clickMenuItem(R.id.mMenuButton);
        // Idling shows the menu dialog. The graph entry is then found by its label text, and its
        // parent row takes the click.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                host.getString(R.string.battery_graph)).getParent()).performClick();
        // The graph activity is built from the intent that the menu started, so the path from the
        // home menu is exercised.
        activity = Robolectric.buildActivity(BatteryGraphActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        graph = activity.findViewById(R.id.mBatteryGraph);
        for (int i = 0; i < 3; i++) graph.zoomIn(); // 3.4 h per 100 dp: the last 6 h are in view
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Depth-first search that returns null if no TextView carries exactly that text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Bitmap render(View view) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int x(double time) {
        GraphData data = GraphDataHolder.INSTANCE.getData();
        // getScale() is milliseconds per pixel and getEnd() sits at the right edge, so a time is
        // placed by its distance back from the end.
        return (int) Math.round(graph.getWidth() - (data.getEnd() - time) / data.getScale());
    }

    // The level row: 47 dp from the top, a third of the chart, less half the row spacing.
    private float rowTop() {
        return 47;
    }

    private float rowBottom() {
        // The row is a third of the chart height left after the 47 px top and 50 px, truncated to
        // int, minus 9.75 (half of 13 * 1.5). For example, a 400 px graph gives 47 + 101 - 9.75 =
        // 138.25.
        return 47 + (int) ((graph.getHeight() - 50 - 47) / 3) - 13 * 1.5f / 2;
    }

    /** The level drawn at x: where the first series colour (not grey) is met from the row's top. */
    private float levelAt(Bitmap chart, double time) {
        for (int y = (int) rowTop(); y < rowBottom(); y++) {
            int c = chart.getPixel(x(time), y);
            // Grey pixels have equal red, green and blue, so the first pixel where they differ is
            // the line. The fraction is 1 at the row's top and 0 at its bottom, and 0 is also
            // returned if no coloured pixel is found.
            if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c))
                return (rowBottom() - y) / (rowBottom() - rowTop());
        }
        return 0;
    }

    @Test
    public void drawsTheRecordedLevelsAtTheirTimesInTheirPlugColours() {
        Bitmap chart = render(graph);
        // At now - 4 h, sample i = 20 is charging at 0.2 + 20 * 0.02 = 0.6. At now - 2 h, sample i
        // = 40 is on battery at 0.8 - 10 * 0.01 = 0.7. The 0.04 tolerance allows for pixel
        // rounding.
        assertEquals(0.6f, levelAt(chart, now - 4 * HOUR), 0.04f);
        assertEquals(0.7f, levelAt(chart, now - 2 * HOUR), 0.04f);
        // The last level is drawn on to the now line in the colours of its plug mode.
        assertEquals(0.6f, levelAt(chart, now - HOUR / 2), 0.04f);
        // Pixels 30 px above the row's bottom, below both lines, are compared: green should exceed
        // blue for AC, and blue should exceed green on battery.
        int ac = chart.getPixel(x(now - 4 * HOUR), (int) rowBottom() - 30);
        int battery = chart.getPixel(x(now - 2 * HOUR), (int) rowBottom() - 30);
        assertTrue(Color.green(ac) > Color.blue(ac) && Color.blue(battery) > Color.green(battery));
    }

    @Test
    public void stripsShowScreenAndWifiStates() {
        ViewGroup strips = activity.findViewById(R.id.mAdditionalData);
        Bitmap screen = render(strips.getChildAt(0));
        Bitmap wifi = render(strips.getChildAt(1));
        int charging = x(now - 4 * HOUR), onBattery = x(now - 2 * HOUR);
        // Row 4 is read in each strip. While charging, the screen strip is empty and the Wi-Fi
        // strip is drawn; on battery it is the reverse.
        assertEquals(Color.TRANSPARENT, screen.getPixel(charging, 4));
        assertEquals(activity.getResources().getColor(R.color.strip_screen_on), screen.getPixel(onBattery, 4));
        assertEquals(activity.getResources().getColor(R.color.strip_wifi), wifi.getPixel(charging, 4));
        assertEquals(Color.TRANSPARENT, wifi.getPixel(onBattery, 4));

        // A strip made in code has no chart type: it draws no flag.
        BatteryAdditionalData plain = new BatteryAdditionalData(activity);
        // The strip is laid out by hand at the graph's width and 8 px high, and onGraphShow() is
        // called directly because the activity plays no part.
        plain.layout(0, 0, graph.getWidth(), 8);
        plain.onGraphShow();
        assertEquals(Color.TRANSPARENT, render(plain).getPixel(onBattery, 4));
    }

    @Test
    public void tapOnAnExtremePointShowsItsValueAndTime() {
        shadowOf(activity).clickMenuItem(R.id.mGraphExtremumPointsItem);
        // Rendering first lets the graph lay out and draw the extreme points before the tap.
        render(graph);
        // The last sample, 60 % an hour ago, ends a session and so is an extreme point.
        float y = rowBottom() - 0.6f * (rowBottom() - rowTop());
        long t = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(now - HOUR), y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x(now - HOUR), y, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("60%", ((TextView) popup.getContentView().findViewById(R.id.value)).getText().toString());
        // The expected time is formatted in the default time zone, as the popup is expected to do.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now - HOUR),
                ((TextView) popup.getContentView().findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void printHandsTheGraphToThePrintManager() {
        shadowOf(activity).clickMenuItem(R.id.mGraphPrintItem);
        // The light-theme button starts the print. Idling lets the page load and the job reach the
        // print-manager shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.mLightPrintThemeImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PageLoadWebViewShadow.lastPage.contains("<img src=\"data:image/png;base64,"));
        assertTrue(RecordingPrintManagerShadow.jobName.startsWith(activity.getString(R.string.app_name) + "battery_graph-"));
        PrintAttributes attributes = RecordingPrintManagerShadow.attributes;
        assertEquals(PrintAttributes.MediaSize.ISO_A4, attributes.getMediaSize());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, attributes.getColorMode());
    }
}
