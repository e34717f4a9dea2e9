package ch.garmevio.battery.core.charge_level_alerts;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ch.garmevio.battery.core.settings.Settings;

import com.jiu.qcdc.R;

/**
 * One alert level row: its percent and two boxes, alert when charging up to it and when
 * discharging down to it.
 */
public class ChargeLevelAlertPreference extends Preference {

    final int level;
    private final CompoundButton.OnCheckedChangeListener checkListener = new LevelCheckListener(this);

    public ChargeLevelAlertPreference(Context context, int level) {
        super(context);
        this.level = level;
        setPersistent(false);
        setSelectable(false);
        setTitle(context.getString(R.string.alert_level_percent, level));
        setWidgetLayoutResource(R.layout.charge_level_alert_widget);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        bindCheck((CheckBox) view.findViewById(R.id.mChargeAlertCheck), Settings.isChargeAlertEnabled(getContext(), level));
        bindCheck((CheckBox) view.findViewById(R.id.mDischargeAlertCheck), Settings.isDischargeAlertEnabled(getContext(), level));
    }

    private void bindCheck(CheckBox check, boolean enabled) {
        // A reused row keeps its old listener: it is dropped so setting the state stores nothing.
        check.setOnCheckedChangeListener(null);
        check.setChecked(enabled);
        check.setOnCheckedChangeListener(checkListener);
    }
}
