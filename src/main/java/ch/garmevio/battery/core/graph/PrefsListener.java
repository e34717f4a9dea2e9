package ch.garmevio.battery.core.graph;

import android.content.SharedPreferences;

/**
 * Redraws the graph when a setting changes, so a new temperature unit shows at once.
 */
class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final BatteryGraph owner;

	PrefsListener( BatteryGraph owner )
	{
		this.owner = owner;
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
	{
		owner.invalidateChartState();
	}
}
