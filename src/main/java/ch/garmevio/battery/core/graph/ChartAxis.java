package ch.garmevio.battery.core.graph;

/**
 * The value axis of one chart row: the data range widened by alpha of its size on each side,
 * then rounded out to a step of 1, 2 or 5 times a power of ten, so that at most rows steps fit.
 * A percent axis stays within 0..1.
 */
class ChartAxis
{
	private final float top;
	private final float bottom;
	private final float step;
	private final boolean midTicks;

	ChartAxis( float min, float max, float alpha, int rows, boolean isPercent )
	{
		double pad = ( max - min ) * alpha;
		double low = min - pad;
		double high = max + pad;
		if( isPercent )
		{
			low = Math.max( low, 0 );
			high = Math.min( high, 1 );
		}

		double stepSize = niceStep( ( high - low ) / Math.max( rows, 1 ) );
		double roundedBottom = Math.floor( low / stepSize + 1e-6 ) * stepSize;
		double roundedTop = Math.ceil( high / stepSize - 1e-6 ) * stepSize;
		if( isPercent )
		{
			roundedBottom = Math.max( roundedBottom, 0 );
			roundedTop = Math.min( roundedTop, 1 );
		}

		bottom = (float)roundedBottom;
		top = (float)roundedTop;
		step = (float)stepSize;
		// With half the rows or fewer in use, a line between the labels keeps the grid even.
		midTicks = Math.round( ( roundedTop - roundedBottom ) / stepSize ) * 2 <= rows;
	}

	private static double niceStep( double raw )
	{
		if( raw <= 0 )
			return 0;
		double magnitude = Math.pow( 10, Math.floor( Math.log10( raw ) ) );
		double[] factors = { 1, 2, 5, 10 };
		for( double f : factors )
		{
			if( f * magnitude >= raw * ( 1 - 1e-6 ) )
				return f * magnitude;
		}
		return 10 * magnitude;
	}

	float getTop()
	{
		return top;
	}

	float getBottom()
	{
		return bottom;
	}

	float getStep()
	{
		return step;
	}

	boolean hasMidTicks()
	{
		return midTicks;
	}
}
