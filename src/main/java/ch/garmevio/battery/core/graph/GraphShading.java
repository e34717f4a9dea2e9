package ch.garmevio.battery.core.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.battery.core.usage.BatteryStateCodec;
import ch.garmevio.battery.core.usage.UsageTimeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The band at the bottom of a chart row that marks the plugged periods and names their plug type
 * (AC, USB, Wireless). Periods on battery get no band.
 */
enum GraphShading
{
	INSTANCE;

	static class ShadedRange
	{
		private final UsageTimeline.TimeSpan span;
		private final int type;

		ShadedRange( UsageTimeline.TimeSpan span, int type )
		{
			this.span = span;
			this.type = type;
		}

		UsageTimeline.TimeSpan getSpan()
		{
			return span;
		}

		/** The plug type, BatteryManager.BATTERY_PLUGGED_*. */
		int getType()
		{
			return type;
		}
	}

	private final Rect textBounds = new Rect();

	/**
	 * The segments of one plug mode get the band when they were recorded while plugged in.
	 */
	boolean hasArea( List<List<BatterySample>> segments )
	{
		for( List<BatterySample> segment : segments )
		{
			if( !segment.isEmpty() )
				return segment.get( 0 ).plugged != 0;
		}
		return false;
	}

	/**
	 * Whether screen y lies lower than the band's top edge, i.e. the line dips into the band.
	 */
	boolean dipsIntoBand( float y, float top )
	{
		return y > top;
	}

	/**
	 * One range per plugged period in the viewport, clipped to it. Sessions of the same plug type
	 * that share a sample (a status change while plugged) form one period. Sessions never span a
	 * gap, so the gaps need no check here.
	 */
	List<ShadedRange> findShadedRanges( HashMap<Integer, List<List<BatterySample>>> mapped,
			List<UsageTimeline.TimeSpan> gaps, long viewportStart, long viewportEnd )
	{
		List<ShadedRange> result = new ArrayList<ShadedRange>();
		for( Integer type : mapped.keySet() )
		{
			if( type == 0 )
				continue;
			long start = 0, end = 0;
			boolean open = false;
			for( List<BatterySample> segment : mapped.get( type ) )
			{
				if( segment.isEmpty() )
					continue;
				long segmentStart = segment.get( 0 ).time;
				long segmentEnd = segment.get( segment.size() - 1 ).time;
				if( open && segmentStart <= end )
				{
					end = Math.max( end, segmentEnd );
					continue;
				}
				if( open )
					addClipped( result, start, end, type, viewportStart, viewportEnd );
				start = segmentStart;
				end = segmentEnd;
				open = true;
			}
			if( open )
				addClipped( result, start, end, type, viewportStart, viewportEnd );
		}
		return result;
	}

	private static void addClipped( List<ShadedRange> result, long start, long end, int type,
			long viewportStart, long viewportEnd )
	{
		start = Math.max( start, viewportStart );
		end = Math.min( end, viewportEnd );
		if( end > start )
			result.add( new ShadedRange( new UsageTimeline.TimeSpan( start, end ), type ) );
	}

	RectF buildLabelRect( float left, float right, float top, float bottom )
	{
		return new RectF( left, top, right, bottom );
	}

	/**
	 * Draws the plug type's name centered in rect, or nothing where it does not fit.
	 */
	void drawLabel( Canvas canvas, RectF rect, Paint paint, int type )
	{
		String label = BatteryStateCodec.plugTypeToString( type );
		paint.getTextBounds( label, 0, label.length(), textBounds );
		if( textBounds.width() > rect.width() || textBounds.height() > rect.height() )
			return;
		canvas.drawText( label, rect.centerX() - textBounds.width() / 2f - textBounds.left,
				rect.centerY() - textBounds.exactCenterY(), paint );
	}
}
