/*
 * Connects tapped graph points to tooltips: for each point handed in, a new TooltipPopup is built
 * from the owning activity and shown with the activity's graph.
 */
package ch.garmevio.battery.core.graph;

import ch.garmevio.battery.core.graph.tooltip.DataPoint;
import ch.garmevio.battery.core.graph.tooltip.PointListener;
import ch.garmevio.battery.core.graph.tooltip.TooltipPopup;

/**
 * Shows the value and time of a tapped point.
 */
class TooltipPointListener implements PointListener
{
	final BatteryGraphActivity owner;

	TooltipPointListener( BatteryGraphActivity owner )
	{
		this.owner = owner;
	}

	@Override
	public void onPointSelected( DataPoint point )
	{
		new TooltipPopup( owner, point ).show( owner.graph );
	}
}
