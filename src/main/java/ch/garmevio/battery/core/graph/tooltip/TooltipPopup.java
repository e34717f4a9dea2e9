/*
 * Shows a small popup beside a graph point with one value from its sample and the sample's time.
 * The constructor puts fresh content into one static PopupWindow shared by all instances and
 * creates that window on first use. show then places and displays it, and release dismisses it and
 * drops the shared reference.
 */
package ch.garmevio.battery.core.graph.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.home.format.FloatFormatter;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TooltipPopup {

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private final String percentFormat = "%.0f%%";
    private final String voltageFormat = "%.2f V";

    /**
     * Static, so it outlives any one tooltip and keeps its content views until release is called.
     */
    private static PopupWindow popupWindow;

    /**
     * Used only when the shared popup is created; a reused popup keeps its first size.
     */
    private int popupWidth = (int) Tools.dpToPx(60);
    private int popupHeight = (int) Tools.dpToPx(40);

    private DataPoint point;

    public TooltipPopup(final Context context, DataPoint point) {
        this.point = point;

        if (context != null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (layoutInflater != null) {
                if (popupWindow == null) {
                    // Created at 60x40 dp, not focusable, when none exists; later instances reuse
                    // it and only replace the content.
                    popupWindow = new PopupWindow(new View(context), popupWidth, popupHeight, false);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setOutsideTouchable(true);
                }

                View customView = layoutInflater.inflate(R.layout.graph_tooltip, null);
                fillTooltip(context, customView, point.getUsage(), point.getIndex());
                popupWindow.setContentView(customView);
            }
        }
    }

    /**
     * Closes the shared popup and lets go of it, so it keeps no views of a finished screen.
     */
    public static void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(View parentView) {
        if (popupWindow != null && point != null && point.getUsage() != null) {
            // Centres the popup on the point: with a popup 120 px wide and a point at x 300,
            // popupX is 300 - 60 = 240.
            int popupX = (int) (point.getPositionX() - popupWindow.getWidth() / 2);
            int popupY;

            // charge is a 0..1 fraction, the same value the tooltip multiplies by 100. Above
            // half, the popup goes below the point (screen y grows downward), otherwise above it,
            // so it stays clear of the line.
            if (point.getUsage().charge > 0.5)
                popupY = (int) (point.getPositionY() + popupWindow.getHeight());
            else
                popupY = (int) (point.getPositionY() - popupWindow.getHeight());

            // showAtLocation does nothing while the popup is already showing, so dismissing it
            // first lets it move to the new point.
            popupWindow.dismiss();
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, popupX, popupY);

        }
    }

    private void fillTooltip(Context context, View tooltip, BatterySample usage, int index) {
        String format = "";
        float value = 0;

        TextView valueText = tooltip.findViewById(R.id.value);
        TextView timeText = tooltip.findViewById(R.id.time);
        // A stored unit of 1 selects Fahrenheit; any other value keeps Celsius.
        boolean showFahrenheit = Settings.getTemperatureUnit(context) == 1;

        switch (index) {
            case 0: // battery level
                // charge is a fraction and %.0f rounds, so 0.476 becomes 47.6 and shows as 48%.
                value = usage.charge * 100;
                format = percentFormat;
                break;
            case 2: // temperature
                if (showFahrenheit)
                    value = FloatFormatter.toFahrenheit(usage.temperature);
                else
                    value = usage.temperature;
                format = "%.0f " + (showFahrenheit ? "\u2109" : "\u2103");
                break;
            case 1: // voltage
                // Two decimals, so 3.857 shows as 3.86 V. String.format uses the default locale,
                // so the separator may be a comma.
                value = usage.voltage;
                format = voltageFormat;

                break;
        }

        // An unknown index leaves format empty, and an exact zero value also shows as a dash, so 0
        // °C or an empty battery reads as " - ".
        valueText.setText(!format.isEmpty() && value != 0f ? String.format(format, value) : " - ");
        // DateFormat.format accepts a Number as epoch milliseconds, so the sample's time prints as
        // HH:mm.
        timeText.setText(timeFormat.format(usage.time));
    }

}
