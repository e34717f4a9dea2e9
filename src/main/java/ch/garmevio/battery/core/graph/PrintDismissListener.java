package ch.garmevio.battery.core.graph;

import android.content.DialogInterface;

/**
 * The print theme stays on the graph after it has been captured; closing the dialog brings back
 * the screen colours.
 */
class PrintDismissListener implements DialogInterface.OnDismissListener
{
	final BatteryGraphActivity owner;

	PrintDismissListener( BatteryGraphActivity owner )
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss( DialogInterface dialog )
	{
		owner.graph.resetColors();
	}
}
