/*
 * A preference that is not persisted, heading the charge alert levels. Its summary lists the
 * levels that Settings has enabled, or an all-off text when there are none. A click turns every
 * listed level off at once.
 */
package ch.garmevio.battery.core.charge_level_alerts;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;

import ch.garmevio.battery.core.settings.Settings;

import com.jiu.qcdc.R;

import java.util.List;

/**
 * Heads the charging column of the level rows: lists the levels set and, tapped, turns them off.
 */
public class ChargeAlertsHeader extends Preference {

    public ChargeAlertsHeader(Context context) {
        super(context);
        setPersistent(false);
        setTitle(R.string.alert_charge_header);
    }

    @Override
    public CharSequence getSummary() {
        List<Integer> levels = Settings.getChargeAlertLevels(getContext());
        // For enabled levels 80 and 90 the summary reads "80, 90" followed by an up arrow.
        return levels.isEmpty() ? getContext().getString(R.string.alert_all_off) : TextUtils.join(", ", levels) + " \u2191";
    }

    @Override
    protected void onClick() {
        List<Integer> levels = Settings.getChargeAlertLevels(getContext());
        // The list is read again on click, so exactly the levels enabled at that moment are
        // switched off.
        Settings.setChargeAlerts(getContext(), false, levels.toArray(new Integer[0]));
    }
}
