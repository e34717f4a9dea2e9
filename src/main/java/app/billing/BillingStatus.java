/*
 * Reports purchase state from the default shared preferences of the application context captured
 * when the singleton is created.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lib.common.core.app.AppContext;

public enum BillingStatus
{
	INSTANCE;

	private Context context = AppContext.getInstance();

	private SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isPurchased()
	{
		// A missing "status" key reads as -1, so only a stored value of exactly 1 counts as
		// purchased.
		return prefs().getInt("status", -1) == 1;
	}
}
