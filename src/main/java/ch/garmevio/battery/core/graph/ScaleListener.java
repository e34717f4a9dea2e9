package ch.garmevio.battery.core.graph;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom in the graph's 1.5 steps: spreading the fingers by half again shows less time
 * (zoomOut divides the time per 100 dp), pinching shows more.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final BatteryGraph owner;
	private float factor = 1;

	ScaleListener( BatteryGraph owner )
	{
		this.owner = owner;
	}

	@Override
	public boolean onScaleBegin( ScaleGestureDetector detector )
	{
		factor = 1;
		return true;
	}

	@Override
	public boolean onScale( ScaleGestureDetector detector )
	{
		factor *= detector.getScaleFactor();
		if( factor >= 1.5f )
		{
			owner.zoomOut();
			factor /= 1.5f;
		}
		else if( factor <= 1 / 1.5f )
		{
			owner.zoomIn();
			factor *= 1.5f;
		}
		return true;
	}
}
