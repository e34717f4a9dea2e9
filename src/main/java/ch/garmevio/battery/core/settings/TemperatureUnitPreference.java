/*
 * Routes the list's stored value through the Settings int setter and getter instead of the
 * preference's own key, and takes its summary from AlertSummaries.
 */
package ch.garmevio.battery.core.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The temperature unit choice: 0 Celsius, 1 Fahrenheit, kept through Settings as an int.
 */
public class TemperatureUnitPreference extends ListPreference {

    public TemperatureUnitPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // Entry values must parse as ints, or parseInt throws; notifyChanged then redraws the
        // summary.
        Settings.setTemperatureUnit(getContext(), Integer.parseInt(value));
        notifyChanged();
        return true;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // defaultReturnValue is ignored, and the value always comes from Settings.
        return String.valueOf(Settings.getTemperatureUnit(getContext()));
    }

    @Override
    public CharSequence getSummary() {
        return AlertSummaries.temperatureUnitSummary(getContext());
    }
}
