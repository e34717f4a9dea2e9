/*
 * Draws battery history as stacked chart rows over a time axis that can be scrolled and zoomed.
 * Row types are ints: 0 is the charge fraction, shown as a percent, 1 is voltage and 2 is
 * temperature. onSizeChanged sets the layout, and viewportStart and viewportEnd are then derived
 * from viewportCenter and scaleMls. setViewPortCenter reloads the UsageTimeline from UsageStore
 * when the viewport nears the edge of the loaded window, and publishes the viewport to
 * GraphDataHolder. onDraw rebuilds the cached ChartState and gradients when needed, draws every
 * row and then the time and date labels; the markers collected while drawing are hit-tested on
 * tap. Several caches (gridCalendar, the paths, markers, nowLinePaint) are shared scratch state,
 * reset by each helper before use.
 */
package ch.garmevio.battery.core.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ch.garmevio.battery.core.graph.additional_data.GraphData;
import ch.garmevio.battery.core.graph.additional_data.GraphDataHolder;
import ch.garmevio.battery.core.graph.additional_data.GraphHideListener;
import ch.garmevio.battery.core.graph.additional_data.GraphShowListener;
import ch.garmevio.battery.core.graph.tooltip.DataPoint;
import ch.garmevio.battery.core.graph.tooltip.PointListener;
import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.battery.core.usage.UsageStore;
import ch.garmevio.battery.core.usage.UsageTimeline;
import ch.garmevio.common.tools.Tools;

import app.home.format.FloatFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each row's type comes from subChartTypes. Rendering state lives in cached objects that onDraw
 * rebuilds after invalidateChartState, so setters that change rows or layout go through that
 * method rather than drawing directly.
 */
public class BatteryGraph  extends View
{
	private static final long MILLIS_PER_HOUR = 3600000L;
	private static final long MILLIS_PER_DAY = 86400000L;

	// layout
	private RectF chartBounds;
	/**
	 * updateLayout always sets this to 0; it is only added into the value label centre in
	 * drawGridLabel.
	 */
	private float topMarginPx;
	/**
	 * Width of the left value-label column. The tick marks, the separator line and the translucent
	 * left fill are drawn at this offset, and vertical grid lines are drawn only to the right of
	 * it.
	 */
	private float leftMarginPx;
	/**
	 * Used together with the widest label of a row to place the right-aligned value labels in
	 * drawGridLabel.
	 */
	private float labelColumnWidth;

	// scale
	private static final long[] scaleSteps = new long[]{ 
			1 * MILLIS_PER_HOUR, 2 * MILLIS_PER_HOUR, 3 * MILLIS_PER_HOUR, 4 * MILLIS_PER_HOUR, 6 * MILLIS_PER_HOUR,
			12 * MILLIS_PER_HOUR, 1 * MILLIS_PER_DAY, 2 * MILLIS_PER_DAY };
	
	// time frames
	private long viewportCenter;
	/**
	 * Set together with viewportEnd by setViewPortCenter as the centre minus half the chart width
	 * converted to milliseconds.
	 */
	private long viewportStart;
	/**
	 * timeToX maps this time to chartBounds.right, so every x position is measured back from it.
	 */
	private long viewportEnd;
	/**
	 * Cached result of updateNowVisible. Only a change fires onNowVisibilityChanged, and
	 * drawNowLine draws nothing while it is false.
	 */
	private boolean nowVisible;
	
	// timer grid
	float scaleMls;
	/**
	 * Spacing of vertical grid lines and time labels. setScale recomputes it from scaleMls through
	 * computeGridScale, so it is always one of scaleSteps.
	 */
	private float gridStepMls;
	/**
	 * Baseline for time labels, 20 sp below the chart bottom; set in updateLayout.
	 */
	private float timeLabelY;
	/**
	 * Baseline for date labels, 40 sp below the chart bottom; set in updateLayout.
	 */
	private float dateLabelY;
	
	// touch
	private float touchStartX;
	/**
	 * onTouchEvent passes every event to this detector after its own drag and tap handling.
	 */
	private ScaleGestureDetector scaleDetector;
	
	// data models
	private UsageTimeline usageData;
	/**
	 * Row order for drawing, kept sorted by addSubChart. The ChartState lists and
	 * subChartGradients are indexed by position in this list, so any change must be followed by
	 * invalidateChartState.
	 */
	private List<Integer> subChartTypes;
	
	// Caches
	private Date tmpDate;
	/**
	 * Used with endCalendar only in the branch of drawDateLabels where at most one day is visible.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	/**
	 * Scratch calendar shared by alignTimeToGrid, drawNowLine and drawDateLabels. Each of them
	 * sets its time before reading it, so no value carries over between calls.
	 */
	private GregorianCalendar gridCalendar;
	/**
	 * linePath, fillPath and areaPath are reset for each plug mode in drawMappedSeries and filled
	 * by buildSeriesPath.
	 */
	private Path linePath;
	private Path fillPath;
	private Path areaPath;
	/**
	 * Filled by findVisibleRange: x is the first index to draw, y the exclusive end index.
	 */
	private Point visibleRange;
	private Path rangePath;
	/**
	 * Cleared at the start of each onDraw and filled by drawUsagePoints, so handleTap tests
	 * against the positions from the last frame drawn.
	 */
	private List<DataPoint> markers;
	/**
	 * Radius of the extreme-point dots; handleTap accepts taps within ten times this distance.
	 */
	private float markerRadius;

	/**
	 * Per-row layout cached between frames. invalidateChartState sets it to null and onDraw
	 * rebuilds it. Every list is indexed like subChartTypes, and decimalPlaces holds each row's
	 * decimal places.
	 */
	class ChartState
	{
		/**
		 * True when the temperature unit setting is 1; read once per rebuilt state.
		 */
		boolean isFahrenheit;
		/**
		 * One rectangle per row from computeRowRects, in subChartTypes order.
		 */
		List<RectF> gridRects;
		List<ChartAxis> charts;
		List<Integer> decimalPlaces;
	}

	// Paints
	private Paint timeLabelPaint;
	private Paint nowLinePaint;
	private Paint gridPaint;
	private Paint leftFillPaint;
	private Paint valueLabelPaint;
	private Paint separatorPaint;
	private Paint dateLabelPaint;
	private Paint seriesPaint;
	private Paint intervalLabelPaint;
	private Paint areaFillPaint;
	private Paint gapPaint;
	private Paint markerPaint;

	// caches
	private List<List<LinearGradient>> subChartGradients;
	/**
	 * Horizontal shade left of the now line. Its x runs from -shadeWidthPx to 0, so drawNowLine
	 * translates the canvas to the line before drawing with it.
	 */
	private LinearGradient fadeGradient;
	/**
	 * Null means onDraw must rebuild the state and the gradients before drawing.
	 */
	private ChartState chartState;
	
	// config
	private boolean printMode = false;
	/**
	 * Both listeners get this view; prefsListener is registered in onAttachedToWindow and removed
	 * in onDetachedFromWindow.
	 */
	private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PrefsListener(this);
	
	// default config
	private final float baseValue = 100;

	// callbacks
	private ViewportListener callbackListener;
	/**
	 * A HashSet, so a listener added twice is notified once and the notification order is not
	 * defined.
	 */
	private Set<PointListener> selectionListeners = new HashSet<PointListener>();
	/**
	 * Notified with onGraphShow after each drag step and after refreshViewport.
	 */
	private List<GraphShowListener> extraDataListeners = new ArrayList<GraphShowListener>();
	/**
	 * Notified with onGraphHide after zooming, reloading data and size changes.
	 */
	private List<GraphHideListener> dataListeners = new ArrayList<GraphHideListener>();

	/**
	 * Static formatters shared by every instance; they are used only in drawTimeLabels, which
	 * picks one per draw by the 24-hour setting.
	 */
	private final static SimpleDateFormat timeFormat12h = new SimpleDateFormat("hh:mm aa");
	private final static SimpleDateFormat timeFormat24h = new SimpleDateFormat("HH:mm");
	/**
	 * Two-stop gradient colours per row type and plug mode 0, 1, 2 or 4, from the top of a row to
	 * its bottom. getGradientColors picks an array, and its second entry is also the solid fill
	 * colour in print mode.
	 */
	private final static int[] batteryGradientType0 = new int[]{ 0xFF566C79, 0xFF212F38 };
	private final static int[] batteryGradientType1 = new int[]{ 0xFF73BE73, 0xFF24571B };
	private final static int[] batteryGradientType2 = new int[]{ 0xFF0CB4B4, 0xFF005657 };
	private final static int[] batteryGradientType4 = new int[]{ 0xFF41A5D7, 0xFF173748 };
	private final static int[] voltageGradientType0 = new int[]{ 0xFF566C79, 0xFF212F38 };
	private final static int[] voltageGradientType1 = new int[]{ 0xFF7841FA, 0xFF410078 };
	private final static int[] voltageGradientType2 = new int[]{ 0xFFA523A5, 0xFF460046 };
	private final static int[] voltageGradientType4 = new int[]{ 0xFFFF41D2, 0xFFA0006E };
	private final static int[] tempGradientType0 = new int[]{ 0xFF566C79, 0xFF212F38 };
	private final static int[] tempGradientType1 = new int[]{ 0xFFFF5A50, 0xFF780000 };
	private final static int[] tempGradientType2 = new int[]{ 0xFFFF9B00, 0xFFB44600 };
	private final static int[] tempGradientType4 = new int[]{ 0xFFE6BE64, 0xFFD29B00 };
	/**
	 * Stops for the now-line shade, from the shade's left end to the line itself.
	 */
	private final static int[] fadeGradientColors = new int[]{0x00000000, 0x40FFFFFF};

	/**
	 * Width of the now line; shadeWidthPx is the width of the shade drawn left of it.
	 */
	private final static float lineWidthPx = Tools.dpToPx(1);
	private final static float shadeWidthPx = Tools.dpToPx(35);
	/**
	 * Height of the band above each row's bottom; drawMappedSeries passes its top edge as top to
	 * the area and interval-label drawing.
	 */
	private final static float bottomOffsetPx = Tools.dpToPx(20);
	/**
	 * Weekday name appended to dates by formatDateAndTime.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");

	/**
	 * Constructor used when inflating the view from XML.
	 * 
	 * @param context
	 *            The Context the view is running in.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public BatteryGraph( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		// The caches are created before setScale runs, since setScale calls setViewPortCenter.
		gridCalendar = new GregorianCalendar();
		scaleMls = MILLIS_PER_HOUR;
		subChartTypes = new ArrayList<Integer>();
		tmpDate = new Date();
		startCalendar = new GregorianCalendar();
		endCalendar = new GregorianCalendar();
		linePath = new Path();
		fillPath = new Path();
        areaPath = new Path();
		visibleRange = new Point();
		rangePath = new Path();
		markers = new ArrayList<DataPoint>(20);
		markerRadius = Tools.dpToPx(2.5f);

		setFocusable( true );
		setFocusableInTouchMode( true );
		setBackgroundColor(Color.BLACK);

		// initPaints reads printMode, which is still false here, so text sizes start at the screen
		// values.
		initPaints();
		viewportCenter = 0;
		// chartBounds is still null, so setViewPortCenter only stores the centre; the viewport
		// itself is computed in onSizeChanged.
		setScale( MILLIS_PER_HOUR );
		scaleDetector = new ScaleGestureDetector( context, scaleListener );
	}

	public BatteryGraph( Context context )
	{
		this( context, null );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** layout helpers                                                                       ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	private void updateLayout( int width, int height )
	{
		// Outside print mode, 50 sp stay free below the chart for time labels at +20 sp and date
		// labels at +40 sp.
		// A height of 0 falls back to the parent's height.
		if( height == 0 )
			height = ( (View)getParent() ).getHeight();
		// Works in sp: the 50 sp label band is removed and 5/105 of the rest becomes the top
		// offset. Example: a height of 850 sp gives graphHeight 800 and an offset of about 38.1
		// sp.
		float graphHeight = Tools.pxToSp(height) - 50;
		float offset = ( graphHeight * 5 ) / 105;
		// A square view counts as landscape here.
		boolean landscape = height <= width;
		// fixedTop is 0 only for landscape on screens that are neither large nor xlarge; those use
		// the sp offset, and all others use a fixed 47 dp top.
		int fixedTop = ( landscape && !Tools.isLargeScreen() && !Tools.isXLargeScreen())? 0: 1;
		if( printMode )
		{
			// Print mode uses the whole view for the chart, with no top offset and no label band.
			chartBounds = new RectF( 0, 0, width, height );
		}
		else
		{
			chartBounds = new RectF(
					0,
					fixedTop != 0 ? Tools.dpToPx(47) : Tools.spToPx(offset),
				width,
				height - Tools.spToPx( 50 ) );
		}
		// The fade gradient is built from the bounds, so it is rebuilt whenever the layout
		// changes.
		updateFadeGradient(chartBounds);

		leftMarginPx = Tools.spToPx( 50 );
		topMarginPx = 0;
		labelColumnWidth = Tools.spToPx( 45 );

		timeLabelY = chartBounds.bottom + Tools.spToPx( 20 );
		dateLabelY = chartBounds.bottom + Tools.spToPx( 40 );
	}

	private long getScaleMlsPerGrid()
	{
		// Truncates the float step to whole milliseconds.
		return (long)gridStepMls;
	}

	private float getScaleMlsPerPixel()
	{
		// scaleMls is the time covered by 100 dp. Example: with 1 h per 100 dp and 2 px per dp,
		// one pixel spans 18000 ms.
		return scaleMls / Tools.dpToPx(100);
	}

	private float getTimeGridTextSize()
	{
		return Tools.spToPx( printMode ? 9 : 13 );
	}

	private float getValueGridTextSize()
	{
		return Tools.spToPx( printMode ? 15 : 13 );
	}

	private void alignTimeToGrid()
	{
		// Starts one grid step past viewportEnd and floors to a grid hour, so the first grid time
		// lies past the right edge and the backward loops in drawGridLines and drawTimeLabels
		// cover the whole width.
		gridCalendar.setTimeInMillis( viewportEnd + getScaleMlsPerGrid() );
		gridCalendar.set( GregorianCalendar.MILLISECOND, 0 );
		gridCalendar.set( GregorianCalendar.SECOND, 0 );
		gridCalendar.set( GregorianCalendar.MINUTE, 0 );

		// round down to the hours of the time grid
		int hour = gridCalendar.get( GregorianCalendar.HOUR_OF_DAY );
		// stepHours is at least 1 because every grid step is a whole number of hours. Example: a 3 h
		// grid at 14:xx floors to 12:00. For the 24 h and 48 h steps hour / stepHours is 0, so lines
		// land on local midnight.
		int stepHours = (int)( getScaleMlsPerGrid() / MILLIS_PER_HOUR );
		int gridHour = ( hour / stepHours ) * stepHours;
		gridCalendar.set( GregorianCalendar.HOUR_OF_DAY, gridHour );
	}

	private void reloadUsageData()
	{
		// The load window adds twice the visible span plus 17 h on each side. Example: a 6 h view
		// loads 29 h before and after it, and a reload happens once the viewport comes within 17 h
		// of either loaded edge.
		long padding = (viewportEnd - viewportStart) * 2 + 17 * MILLIS_PER_HOUR;
		// A null timeline always forces a load, which is how reloadData makes a fresh load.
		if(
			usageData == null
			|| viewportStart - 17 * MILLIS_PER_HOUR < usageData.getStartTime()
			|| viewportEnd + 17 * MILLIS_PER_HOUR > usageData.getEndTime()
		)
		{
			usageData = UsageStore.getInstance( getContext() )
				.loadTimeline( viewportStart - padding, viewportEnd + padding );
			// The now-visibility flag is checked again after a reload.
			updateNowVisible();
		}
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** state holder helpers                                                                 ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	private void updateStrokeWidths(){
		// Used by enablePrintColors and enableDarkColors; resetColors puts the widths back to 0
		// and 2.
		valueLabelPaint.setStrokeWidth( 4 );
		separatorPaint.setStrokeWidth( 4 );
		timeLabelPaint.setStrokeWidth( 2 );
		gridPaint.setStrokeWidth( 4 );
	}

	private ChartState createChartState()
	{
		ChartState cs = new ChartState();
		cs.isFahrenheit = Settings.getTemperatureUnit( getContext() ) == 1;
		// The row gap is 1.5 times the value text size, split half above and half below each inner
		// row edge.
		cs.gridRects = computeRowRects( subChartTypes.size(), getValueGridTextSize() * 1.5f /*1.5 for spacing*/ );
		cs.charts = new ArrayList<ChartAxis>( subChartTypes.size() );
		cs.decimalPlaces = new ArrayList<Integer>( subChartTypes.size() );

		for( int m = 0, l = subChartTypes.size(); m < l; ++m )
		{
			// Axes are built from the row rectangles, so row heights must be known first.
			ChartAxis ca = createChartAxis( subChartTypes.get( m ), cs.isFahrenheit, cs.gridRects.get( m ) );
			cs.charts.add( ca );
			// The decimals shown are the larger count needed by the axis bottom and by the step.
			// Charge values are fractions, so they are scaled by baseValue first. Example: a
			// charge step of 0.1 becomes 10 and needs none, while a voltage step of 0.25 needs 2.
			int maxDecimals = Math.max(
				countDecimalPlaces( subChartTypes.get( m ) != 0
					? ca.getBottom() : ca.getBottom() * baseValue ), 
				countDecimalPlaces( subChartTypes.get( m ) != 0
					? ca.getStep() : ca.getStep() * baseValue ) );
			cs.decimalPlaces.add( maxDecimals );
		}

		return cs;
	}

	private void initPaints()
	{
		// Every paint copies this base through the Paint copy constructor, so all of them get
		// anti-aliasing and bitmap filtering.
		Paint basePaint = new Paint();
		basePaint.setFilterBitmap( true );
		basePaint.setAntiAlias( true );

		timeLabelPaint = new Paint( basePaint );
		timeLabelPaint.setColor( Color.WHITE );
		timeLabelPaint.setAlpha( 255 );
		timeLabelPaint.setStrokeWidth( 0 );
		timeLabelPaint.setStyle( Paint.Style.FILL_AND_STROKE );
		timeLabelPaint.setTextAlign( Paint.Align.CENTER );
		// Text sizes depend on printMode at the time of the call.
		timeLabelPaint.setTextSize( getTimeGridTextSize() );

		nowLinePaint = new Paint( basePaint );
		nowLinePaint.setColor( Color.WHITE );
		nowLinePaint.setAlpha( 255 );
		nowLinePaint.setStrokeWidth( 0 );
		nowLinePaint.setStyle( Paint.Style.FILL );
		nowLinePaint.setTextAlign( Paint.Align.CENTER );
		nowLinePaint.setTextSize( getTimeGridTextSize() );

		gridPaint = new Paint( basePaint );
		gridPaint.setColor( Color.WHITE );
		gridPaint.setAlpha( 64 );
		gridPaint.setStrokeWidth( 0 );
		gridPaint.setStyle( Paint.Style.FILL_AND_STROKE );

		separatorPaint = new Paint( basePaint );
		separatorPaint.setColor( Color.WHITE );
		separatorPaint.setAlpha( 255 );
		separatorPaint.setStrokeWidth( 2 );
		separatorPaint.setStyle( Paint.Style.FILL_AND_STROKE );

		leftFillPaint = new Paint( basePaint );
		leftFillPaint.setColor( Color.BLACK );
		leftFillPaint.setAlpha( 128 );
		leftFillPaint.setStrokeWidth( 0 );
		leftFillPaint.setStyle( Paint.Style.FILL_AND_STROKE );

		dateLabelPaint = new Paint( basePaint );
		dateLabelPaint.setColor( Color.GRAY );
		dateLabelPaint.setAlpha( 255 );
		dateLabelPaint.setStrokeWidth( 0 );
		dateLabelPaint.setStyle( Paint.Style.FILL_AND_STROKE );
		dateLabelPaint.setTextSize( getTimeGridTextSize() );
		dateLabelPaint.setTextAlign( Paint.Align.CENTER );

		valueLabelPaint = new Paint( basePaint );
		valueLabelPaint.setColor( Color.WHITE );
		valueLabelPaint.setAlpha( 255 );
		valueLabelPaint.setStrokeWidth( 0 );
		valueLabelPaint.setTextAlign( Paint.Align.RIGHT );
		valueLabelPaint.setTextSize( getValueGridTextSize() );

		// Colour, shader, alpha and style are set for each draw in drawFilledSeries.
		seriesPaint = new Paint( basePaint );
		
		gapPaint = new Paint( basePaint );
		gapPaint.setColor( Color.GRAY );
		gapPaint.setStrokeWidth( 0 );

		areaFillPaint = new Paint( basePaint );
		areaFillPaint.setColor( Color.WHITE );
		areaFillPaint.setAlpha( 50 );
		areaFillPaint.setStrokeWidth( 0 );
		areaFillPaint.setStyle( Paint.Style.FILL );
		areaFillPaint.setTextAlign( Paint.Align.RIGHT );
		areaFillPaint.setTextSize( getValueGridTextSize() );

		intervalLabelPaint = new Paint( basePaint );
		intervalLabelPaint.setColor(Color.WHITE);
		intervalLabelPaint.setAlpha(255);
		intervalLabelPaint.setStrokeWidth( 0 );
		intervalLabelPaint.setStyle( Paint.Style.FILL );
		intervalLabelPaint.setAntiAlias(true);
		intervalLabelPaint.setTextAlign( Paint.Align.LEFT );
		// Interval labels use a fixed 8 sp bold face, independent of print mode.
		intervalLabelPaint.setTextSize( Tools.spToPx( 8 ) );
		intervalLabelPaint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.BOLD) );
	
		markerPaint = new Paint( basePaint );
		markerPaint.setColor( Color.WHITE );
		markerPaint.setAlpha( 255 );
		markerPaint.setStrokeWidth( 0 );
		markerPaint.setStyle( Paint.Style.FILL );
	}

	/**
	 * Walks scaleSteps in ascending order and stops at the first step whose percent deviation from
	 * scaleMls grows, returning the step before it, which is the closest one. Example: with
	 * scaleMls at 10 h the deviations are 90, 80, 70, 60, 40, 20 and then 140 for a day, so 12 h
	 * is returned.
	 */
	private float computeGridScale()
	{
		float previousDifference = -1;
		float difference = 0;

		for( int m = 0; m < scaleSteps.length; ++m )
		{
			difference = Math.abs( ( scaleSteps[m] / scaleMls ) * 100 - 100 );

			if( difference > previousDifference && previousDifference >= 0 )
			{
				return scaleSteps[m - 1];
			}

			previousDifference = difference;
		}

		// Reached only if the deviation never grows along the whole table.
		return scaleSteps[scaleSteps.length - 1];
	}

	private void notifyDataListeners()
	{
		for( GraphHideListener l : dataListeners )
		{
			l.onGraphHide();
		}
	}

	private void notifyExtraDataListeners()
	{
		for( GraphShowListener l : extraDataListeners )
		{
			l.onGraphShow();
		}
	}

	final void invalidateChartState()
	{
		// onDraw rebuilds the state, and with it the gradients, when this is null.
		chartState = null;
		invalidate();
	}

	private void setViewportToNow()
	{
		// Needs chartBounds, so it can only run after onSizeChanged.
		long visibleSpan = (long)( chartBounds.width() * getScaleMlsPerPixel() );
		// Puts now at 75% of the chart width. Example: on a 1000 px wide chart, now lands at x =
		// 750.
		viewportCenter = System.currentTimeMillis() - ( visibleSpan * 25 / 100 );
	}
	
	private void setViewPortCenter( long time )
	{
		viewportCenter = time;
		
		// Before the first layout only the centre is kept; onSizeChanged calls this again once
		// chartBounds exists.
		if( chartBounds != null )
		{
			// Half the chart width converted to milliseconds.
			long spanHalf = (long)( ( chartBounds.width() / 2 ) * getScaleMlsPerPixel() );
			viewportStart = viewportCenter - spanHalf;
			viewportEnd = viewportCenter + spanHalf;

			// The data is reloaded before the redraw so the new range is covered when onDraw runs.
			reloadUsageData();
			invalidate();
			updateNowVisible();
			publishViewport();
		}		
	}
	
	private void updateNowVisible()
	{
		boolean _nowVisible;
		long now = System.currentTimeMillis();
		// Now counts as visible only when it lies strictly between the viewport bounds.
		if( now > viewportStart && now < viewportEnd )
			_nowVisible = true;
		else
			_nowVisible = false;
		
		// The listener hears only real changes.
		if( _nowVisible != nowVisible )
		{
			nowVisible = _nowVisible;
			if( callbackListener != null )
				callbackListener.onNowVisibilityChanged( nowVisible );
		}
	}
	
	public void enablePrintColors()
	{
		// printMode also doubles the row spacing factor in createChartAxis and switches series to
		// solid colours.
		printMode = true;

		timeLabelPaint.setColor( Color.BLACK );
		nowLinePaint.setColor( Color.BLACK );
		gridPaint.setColor( Color.BLACK );
		gridPaint.setAlpha( 64 );
		separatorPaint.setColor( Color.BLACK );
		leftFillPaint.setColor( Color.BLACK );
		leftFillPaint.setAlpha( 70 );
		valueLabelPaint.setColor( Color.BLACK );

		updateStrokeWidths();
		setBackgroundColor( Color.WHITE );
	}
	
	public void refreshViewport()
	{
		// Recentres on now and then recomputes the viewport around that centre.
		setViewportToNow();
		setViewPortCenter( viewportCenter );
		notifyExtraDataListeners();
	}

	public void publishViewport()
	{
		// A new GraphData holds start, end and milliseconds per pixel, and is stored in the shared
		// GraphDataHolder.
		GraphData data = new GraphData();
		data.setStart( viewportStart );
		data.setEnd( viewportEnd );
		data.setScale( getScaleMlsPerPixel() );
		GraphDataHolder.INSTANCE.setData( data );
	}

	public void reloadData()
	{
		// Nulling the timeline forces reloadUsageData to load again, whatever the current window
		// is.
		usageData = null;
		reloadUsageData();
		invalidateChartState();
		notifyDataListeners();
	}

	public void resetScale()
	{
		setScale( MILLIS_PER_HOUR );
	}
	
	public float getScale()
	{
		// Returns the milliseconds shown per 100 dp, not a zoom factor.
		return scaleMls;
	}

	public int getSubChartCount()
	{
		return subChartTypes.size();
	}

	public List<Integer> getSubChartTypeList()
	{
		// Returns the internal list itself, so changes made through it change the rows drawn.
		return subChartTypes;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** public methods                                                                       ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public long getViewportCenter()
	{
		return viewportCenter;
	}

	public boolean zoomOut()
	{
		// Divides the time per 100 dp by 1.5, so less time fits on screen. Example: 3 h becomes 2
		// h; setScale stops it at 1 h.
		setScale( scaleMls / 1.5f );
		notifyDataListeners();
		return true;
	}

	public boolean zoomIn()
	{
		// Multiplies the time per 100 dp by 1.5, so more time fits. Example: 2 h becomes 3 h;
		// setScale stops it at one day.
		setScale( scaleMls * 1.5f );
		notifyDataListeners();
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** activity flow methods                                                                ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Matched by the unregister call in onDetachedFromWindow.
		PreferenceManager.getDefaultSharedPreferences( getContext() ).registerOnSharedPreferenceChangeListener( prefsListener );
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		PreferenceManager.getDefaultSharedPreferences( getContext() ).unregisterOnSharedPreferenceChangeListener( prefsListener );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		// The state is built here and not in onSizeChanged, so changes to rows and settings are
		// picked up on the next frame.
		if( chartState == null )
		{
			chartState = createChartState();
			buildGradients( subChartTypes, chartState.gridRects );
		}
		// Markers from the previous frame are dropped; drawUsagePoints refills the list while the
		// rows are drawn.
		markers.clear();

		// Rows are drawn first, then time labels and date labels in the band below the chart.
		drawCharts( canvas, chartState );
		drawTimeLabels( canvas );
		drawDateLabels( canvas );
	}
	
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight )
	{
		super.onSizeChanged( width, height, oldWidth, oldHeight );

		// Row rectangles depend on chartBounds, so the cached state is dropped after every layout.
		updateLayout( width, height );
		invalidateChartState();
		
		// A centre of 0 means no viewport has been set yet, so the first layout centres on now.
		if( viewportCenter == 0 )
			setViewportToNow();
		setViewPortCenter( viewportCenter );
		notifyDataListeners();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** touch listener methods                                                               ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		switch( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger right gives a negative offset and shows earlier times.
				// Example: 100 px at 18000 ms per px moves the centre back 30 minutes.
				long offsetMls = (long)( -( event.getX() - touchStartX ) * getScaleMlsPerPixel() );
				scrollViewport( offsetMls );
				// Resetting the start point makes each move event apply only its own delta.
				touchStartX = event.getX();
				notifyExtraDataListeners();
				break;
			case MotionEvent.ACTION_UP:
				// Every finger lift is hit-tested, including the end of a drag.
				handleTap( event );
				break;
		}

		// The detector sees every event, so pinch zoom works alongside dragging.
		scaleDetector.onTouchEvent( event );

		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** callback methods                                                                     ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void setCallbackListener( ViewportListener listener )
	{
		callbackListener = listener;
		// The listener gets the current state at once, so it must not be null.
		callbackListener.onNowVisibilityChanged( nowVisible );
	}
	
	public void setPrintMode( boolean useBlackPaint )
	{
		// Only sets the flag; it does not repaint or change colours.
		printMode = useBlackPaint;
	}

	public void setScale( float scale )
	{
		// The time per 100 dp is kept between 1 h and one day, and the grid step is derived from
		// the clamped value.
		scaleMls = (float)Tools.clamp( scale, MILLIS_PER_HOUR, MILLIS_PER_DAY );
		gridStepMls = computeGridScale();

		// The viewport is recomputed around the unchanged centre.
		setViewPortCenter( viewportCenter );
	}
	
	public static LinearGradient createVerticalGradient( RectF boundRect, int[] gradColors )
	{
		// The gradient runs down the rect's left edge from top to bottom and mirrors beyond it.
		return new LinearGradient( boundRect.left, boundRect.top, boundRect.left, boundRect.bottom,
			gradColors, null, Shader.TileMode.MIRROR );
	}

	private static int[] getGradientColors( int type, int mode )
	{
		// Only modes 0, 1, 2 and 4 of types 0 to 2 are mapped; any other type or mode returns
		// null.
		int gradColors[] = null;
		
		switch( type )
		{
		case 0:
			switch( mode )
			{
			case 0:
				gradColors = batteryGradientType0;
				break;
			case 1:
				gradColors = batteryGradientType1;
				break;
			case 2:
				gradColors = batteryGradientType2;
				break;
		    case 4:
			    gradColors = batteryGradientType4;
			    break;
			}
			break;
		case 1:
			switch( mode ){
				case 0:
					gradColors = voltageGradientType0;
					break;
				case 1:
					gradColors = voltageGradientType1;
					break;
				case 2:
					gradColors = voltageGradientType2;
					break;
		    case 4:
			    gradColors = voltageGradientType4;
			    break;
			}
			break;
		case 2:
			switch( mode ){
				case 0:
					gradColors = tempGradientType0;
					break;
				case 1:
					gradColors = tempGradientType1;
					break;
				case 2:
					gradColors = tempGradientType2;
					break;
				case 4:
					gradColors = tempGradientType4;
					break;
		    }
			break;
		default:
			break;
		}
		
		return gradColors;
	}
	
	public void addSelectionListener( PointListener listener )
	{
		selectionListeners.add( listener );
	}
	
	private void notifySelection( DataPoint point )
	{
		// Each listener gets the same DataPoint instance.
		for( PointListener listener : selectionListeners )
			listener.onPointSelected( point );
	}
	
	public void enableDarkColors()
	{
		// Sets printMode like enablePrintColors, so text sizes and row spacing follow the print
		// values while the colours stay dark.
		printMode = true;

		timeLabelPaint.setColor( Color.WHITE );
		nowLinePaint.setColor( Color.WHITE );
		gridPaint.setColor( Color.WHITE );
		gridPaint.setAlpha( 64 );
		separatorPaint.setColor( Color.WHITE );
		leftFillPaint.setColor( Color.BLACK );
		leftFillPaint.setAlpha( 128 );
		valueLabelPaint.setColor( Color.WHITE );

		updateStrokeWidths();
		setBackgroundColor( Color.BLACK );
	}

	private String formatDateTime( Calendar cal )
	{
		// Date without year, formatted for the device locale.
		return DateUtils.formatDateTime( getContext(), cal.getTimeInMillis(),
			DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR );
	}

	private void drawLeftBorder(Canvas canvas, RectF boundRect)
	{
		// The separator sits at the right edge of the label column.
		float x = boundRect.left + leftMarginPx;
		canvas.drawLine( x, boundRect.top, x, boundRect.bottom, separatorPaint );
	}
	
	public void resetColors()
	{
		// Restores the screen defaults from initPaints, including the stroke widths that
		// updateStrokeWidths widens.
		timeLabelPaint.setColor( Color.WHITE );
		timeLabelPaint.setStrokeWidth( 0 );
		timeLabelPaint.setTextSize( getTimeGridTextSize() );

		nowLinePaint.setColor( Color.WHITE );
		nowLinePaint.setStrokeWidth( 0 );
		nowLinePaint.setTextSize( getTimeGridTextSize() );

		gridPaint.setColor( Color.WHITE );
		gridPaint.setAlpha( 64 );
		gridPaint.setStrokeWidth( 0 );

		separatorPaint.setColor( Color.WHITE );
		separatorPaint.setStrokeWidth( 2 );

		leftFillPaint.setColor( Color.BLACK );
		leftFillPaint.setAlpha( 128 );
		leftFillPaint.setStrokeWidth( 0 );

		dateLabelPaint.setColor( Color.GRAY );
		dateLabelPaint.setStrokeWidth( 0 );
		dateLabelPaint.setTextSize( getTimeGridTextSize() );

		valueLabelPaint.setColor( Color.WHITE );
		valueLabelPaint.setStrokeWidth( 0 );
		valueLabelPaint.setTextSize( getValueGridTextSize() );

		printMode = false;
		setBackgroundColor( Color.BLACK );
	}

	private int getGradientEndColor( int type, int mode )
	{
		// Takes the second stop of the type and mode's gradient.
		return getGradientColors( type, mode )[1];
	}
	
	private void drawLeftFill( Canvas canvas, RectF boundRect )
	{
		// Drawn after the series and labels, so it darkens everything under the label column.
		RectF fillRect = new RectF( boundRect.left, boundRect.top, boundRect.left
			+ leftMarginPx, boundRect.bottom );
		canvas.drawRect( fillRect, leftFillPaint );
	}

	private void drawCharts( Canvas canvas, ChartState cs )
	{
		for( int m = 0, l = subChartTypes.size(); m < l; ++m )
		{
			RectF boundRect = cs.gridRects.get( m );
			Integer type = subChartTypes.get( m );
			ChartAxis chartAxis = cs.charts.get( m );
			int decimals = cs.decimalPlaces.get( m );

			// Within each row, the series are drawn first, then the axis and its labels, the time
			// grid and last the now line.
			drawSeries( canvas, type, boundRect, chartAxis, cs.isFahrenheit );
			drawAxis( canvas, type, boundRect, chartAxis, cs.isFahrenheit, decimals );
			drawGridLines( canvas, boundRect );
			drawNowLine( canvas, boundRect );
		}
	}
	
	private void drawAxis( Canvas canvas, int type, RectF boundRect, ChartAxis chartAxis, boolean isFahrenheit, int decimals )
	{
		if(printMode)
			valueLabelPaint.setStyle( Paint.Style.FILL );
		
		float top = chartAxis.getTop();
		float bottom = chartAxis.getBottom();
		float stepSize = chartAxis.getStep();
		float labelWidth = 0;

		// A step of near zero would keep the descending loops below from ending, so the row gets
		// no axis.
		if( stepSize < 0.0001f )
			return;

		// The first pass finds the widest label so that every label in the row shares one centre;
		// the 0.0001 tolerance keeps the bottom value despite float drift.
		for( float value = top; value >= bottom - 0.0001f; value -= stepSize )
		{
			float w = valueLabelPaint.measureText( formatValue( value, type, isFahrenheit, decimals ) );
			if( w > labelWidth )
				labelWidth = w;
		}

		for( float value = top; value >= bottom - 0.0001f; value -= stepSize )
		{
			drawGridLabel( canvas, type, boundRect, value, true, chartAxis, isFahrenheit, decimals, labelWidth );

			// Mid ticks sit half a step above each major value except the top. drawGridLabel with
			// isMajor false draws only the lines, with no text.
			if( chartAxis.hasMidTicks() && !Tools.almostEqual( value, top ) )
				drawGridLabel( canvas, type, boundRect, value + ( stepSize / 2 ), false, chartAxis,
						isFahrenheit, decimals, labelWidth );
		}

		drawLeftBorder(canvas, boundRect);
		drawLeftFill(canvas, boundRect);
	}

	private int measureTextHeight(String text, Paint paint)
	{
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		// Height of the label's bounding box in px.
		return Math.abs(r.height());
	}
	
	private void drawGridLabel( Canvas canvas, int type, RectF boundRect,
				float value, boolean isMajor, ChartAxis chartAxis, boolean isFahrenheit, int decimals, float maxWidth )
	{
		float posY = valueToY( value, boundRect, chartAxis );
		float x = boundRect.left + leftMarginPx;
		String label = formatValue( value, type, isFahrenheit, decimals );
		int height = measureTextHeight( label, valueLabelPaint );
		float labelOffset = Tools.spToPx( 1 );

		// A grid line crosses the row from the label column, and a 5 sp tick is drawn left of the
		// separator.
		canvas.drawLine( x, posY, boundRect.right, posY, gridPaint );
		canvas.drawLine( x - Tools.spToPx( 5 ), posY, x, posY, separatorPaint );
		
		// valueLabelPaint is right-aligned, so this x is where the text ends. Example: a 90 px
		// column and a 60 px widest label give x = 75.
		float labelCenter = (topMarginPx + labelColumnWidth + maxWidth) / 2;
		
		if( isMajor )
		{
			// The top label sits below its line and the bottom label above it, so both stay inside
			// the row; all others are centred on their line.
			if( Tools.almostEqual( value, chartAxis.getTop() ) )
				canvas.drawText( label, labelCenter, posY + height + labelOffset, valueLabelPaint );
			else if( Tools.almostEqual( value, chartAxis.getBottom() ) )
				canvas.drawText( formatValue( value, type, isFahrenheit, decimals ), labelCenter, posY - labelOffset, valueLabelPaint );
			else
				canvas.drawText( formatValue( value, type, isFahrenheit, decimals ), labelCenter, posY + height / 2, valueLabelPaint );
		}
	}
	
	private void drawGridLines( Canvas canvas, RectF boundRect )
	{
		alignTimeToGrid();
		
		long posMls = gridCalendar.getTimeInMillis();
		float posX = 0;
		
		// Steps left from the grid time past the right edge until one step before viewportStart.
		while( posMls >= viewportStart - getScaleMlsPerGrid() )
		{
			posX = timeToX( posMls );
			
			// Lines over the label column or at the right edge are skipped.
			if( posX >= boundRect.left + leftMarginPx && posX < boundRect.right )
				canvas.drawLine( posX, boundRect.top, posX, boundRect.bottom, gridPaint );
			
			posMls -= getScaleMlsPerGrid();
		}
	}

	private void drawNowLine( Canvas canvas, RectF boundRect )
	{
		gridCalendar.setTimeInMillis( System.currentTimeMillis() );
		long moment = gridCalendar.getTimeInMillis();
		// Now is converted to x before the visibility check, but only used after it.
		float startX = timeToX( moment );

		if( !nowVisible )
			return;
		
		// The now line is lineWidthPx wide, starting at its x position.
		canvas.drawRect( startX, boundRect.top, startX + lineWidthPx, boundRect.bottom, nowLinePaint );
		int lineColor = nowLinePaint.getColor();
	
		// In print mode the shade is drawn transparent, so only the line shows.
		if( printMode )
			nowLinePaint.setColor( Color.TRANSPARENT );
		else
			nowLinePaint.setShader( fadeGradient );
	
		canvas.save();
		// Translating to the line moves the gradient, defined from -shadeWidthPx to 0, to just
		// left of it.
		canvas.translate( startX, 0 );
		canvas.drawRect( -shadeWidthPx, boundRect.top, 0, boundRect.bottom, nowLinePaint );
		canvas.restore();
		
		// nowLinePaint is shared across rows, so the shader is cleared and the line's colour
		// restored for the next row's line.
		nowLinePaint.setShader( null );
		// The shared paint gets back the line colour it had before the shade.
		nowLinePaint.setColor( lineColor );
	}

	private void scrollViewport( long mls )
	{
		// The offset is applied to the current centre to give the new target centre.
		mls = viewportCenter + mls;

		// Keep the viewport near the loaded data
		long margin = ( viewportEnd - viewportStart ) * 30 / 100;
		// The centre may go at most 30% of the visible span past the timeline's base and anchor
		// times. Example: a 10 h span allows 3 h. A null or empty timeline skips the clamp.
		if( usageData != null && !usageData.isEmpty() )
			mls = Tools.clamp( mls, usageData.getBaseTime() - margin, usageData.getAnchorTime() + margin );

		setViewPortCenter( mls );
	}
	
	private String formatDate( Calendar cal )
	{
		// Short numeric date in the default locale, the last fallback when longer labels do not
		// fit.
		return SimpleDateFormat.getDateInstance( SimpleDateFormat.SHORT ).format( cal.getTime() );
	}
	
	private void drawDateLabels( Canvas canvas )
	{
		// With more than a day visible, one label is drawn per day at noon. The walk starts at
		// noon of the day before viewportStart so a partly visible day on the left still gets its
		// label.
		if( viewportEnd - viewportStart > MILLIS_PER_DAY )
		{
			gridCalendar.setTimeInMillis( Tools.startOfDay( viewportStart ) );
			gridCalendar.add( GregorianCalendar.HOUR_OF_DAY, 12 );
			gridCalendar.add( GregorianCalendar.DAY_OF_MONTH, -1 );

			do
			{
				// A label may take 90% of one day's width in px; otherwise it falls back from date
				// with weekday, to date, to the short numeric date. Since scaleMls is at most one
				// day per 100 dp, a day is always at least 100 dp wide.
				float maxWidth = MILLIS_PER_DAY / getScaleMlsPerPixel() * 0.9f;
				String s = formatDateAndTime( gridCalendar );
				if( dateLabelPaint.measureText( s ) > maxWidth )
				{
					s = formatDateTime( gridCalendar );
					if( dateLabelPaint.measureText( s ) > maxWidth )
						s = formatDate( gridCalendar );
				}
				canvas.drawText( s, timeToX( gridCalendar.getTimeInMillis() ), dateLabelY, dateLabelPaint );
				gridCalendar.add( GregorianCalendar.DAY_OF_MONTH, 1 );
			}
			while( gridCalendar.getTimeInMillis() <= viewportEnd + 12 * MILLIS_PER_HOUR );
		}
		else
		{
			// With at most a day visible, only two days can show, so the start and end day each
			// get one label.
			String dateStart, dateEnd;
			startCalendar.setTimeInMillis( Tools.startOfDay( viewportStart ) );
			endCalendar.setTimeInMillis( Tools.startOfDay( viewportEnd ) );
			dateStart = formatDateAndTime( startCalendar );
			dateEnd = formatDateAndTime( endCalendar );

			float textWidthStart = dateLabelPaint.measureText( dateStart );
			float textWidthEnd = dateLabelPaint.measureText( dateEnd );
			final float hCenter = chartBounds.centerX();
			float margin = Tools.spToPx( 50 );

			// Each label is kept inside its own day, 50 sp from either end, or else pinned to the
			// chart centre. Example: when the end day starts right of centre, its label sits just
			// after that day's start.
			float xStartMin = timeToX(startCalendar.getTimeInMillis()) + margin + textWidthStart / 2;
			float xStartMax = timeToX(startCalendar.getTimeInMillis() + MILLIS_PER_DAY) - margin - textWidthStart / 2;
			float xEndMin = timeToX(endCalendar.getTimeInMillis()) + margin + textWidthEnd / 2;
			float xEndMax = timeToX(endCalendar.getTimeInMillis() + MILLIS_PER_DAY) - margin - textWidthEnd / 2;
			
			if (xStartMin > hCenter)
				canvas.drawText( dateStart, xStartMin, dateLabelY, dateLabelPaint );
			else if (xStartMax < hCenter)
				canvas.drawText( dateStart, xStartMax, dateLabelY, dateLabelPaint );
			else
				canvas.drawText( dateStart, hCenter, dateLabelY, dateLabelPaint );

			if (xEndMin > hCenter)
				canvas.drawText( dateEnd, xEndMin, dateLabelY, dateLabelPaint );
			else if (xEndMax < hCenter)
				canvas.drawText( dateEnd, xEndMax, dateLabelY, dateLabelPaint );
			else
				canvas.drawText( dateEnd, hCenter, dateLabelY, dateLabelPaint );
		}
	}
	
	private void drawTimeLabels( Canvas canvas )
	{
		alignTimeToGrid();
		long posMls = gridCalendar.getTimeInMillis();
		float posX = 0;
		
		// The clock format is read on each draw, so a change in the system setting shows on the
		// next frame.
		SimpleDateFormat timeFormat = Tools.is24HourClock() ? timeFormat24h : timeFormat12h;
		
		// Labels are drawn at every grid time in the range, including over the label column,
		// unlike the grid lines.
		while( posMls >= viewportStart - getScaleMlsPerGrid() )
		{
			posX = timeToX( posMls );
			tmpDate.setTime( posMls );
			canvas.drawText( timeFormat.format( tmpDate ), posX, timeLabelY, timeLabelPaint );
			posMls -= getScaleMlsPerGrid();
		}
	}
	
	private String formatDateAndTime( Calendar gridCal )
	{
		// Puts the weekday after the date for left-to-right languages and before it otherwise.
		if(Tools.isLeftToRightLanguage()) {
			return formatDateTime( gridCal ) + " - " + dayFormat.format( gridCal.getTime() );
		}
		return dayFormat.format( gridCal.getTime() ) + " - " + formatDateTime( gridCal );
	}

	private String formatValue( float value, int type, boolean isFahrenheit, int decimals )
	{
		// Turns values near zero, including negative zero, into positive zero so they do not print
		// as "-0".
		if( Math.abs( value ) < 0.0001f )
			value = Math.abs( value ); // convert negative zero to string positive zero

		// Charge is stored as a fraction and shown as a percent.
		if( type == 0 )
			value *= baseValue;

		// The pattern gets a point and one zero per decimal. Example: decimals 2 gives "####.00",
		// and 3.9 formats as "3.90" followed by a space and the unit.
		StringBuilder sbFormat = new StringBuilder( "####" );
		if( decimals > 0 )
			sbFormat.append( "." );
		for( int m = 0; m < decimals; ++m )
			sbFormat.append( "0" );

		DecimalFormat df = new DecimalFormat( sbFormat.toString() );
		return df.format( value ) + " " + getUnitLabel( type, isFahrenheit );
	}

	public boolean hasSubChart( int type )
	{
		return subChartTypes.contains(type);
	}

	private String getUnitLabel( int type, boolean isFahrenheit )
	{
		String units = "";

		switch( type )
		{
		case 0:
			units = "%";
			break;
		case 1:
			// The voltage unit comes from a string resource.
			units = getContext().getString( com.jiu.qcdc.R.string.volt_short );
			break;
		case 2:
			// Single-character Fahrenheit or Celsius degree signs.
			units = isFahrenheit ? "\u2109" : "\u2103";
			break;
		}
		
		// An unknown type gets an empty unit.
		return units;
	}
	
	private Pair<Float, Float> getValueRange(int type, boolean fahrenheit)
	{
		// Type 0 is a 0..1 fraction. Voltage falls back to 3..5 and temperature to 0..50 when the
		// stored max is not above the min. The temperature fallback is set before
		// FloatFormatter.toFahrenheit runs, so it is in the stored unit.
		float min = 0, max = 0;
		
		switch( type )
		{
			case 0:
				min = 0;
				max = 1;
				break;
			case 1:
				// The voltage range comes from the extremes UsageStore reports.
				min = UsageStore.getInstance( getContext() ).getMinVoltage();
				max = UsageStore.getInstance( getContext() ).getMaxVoltage();
				if( max <= min )
				{
					min = 3;
					max = 5;
				}
				break;
			case 2:
				min = UsageStore.getInstance( getContext() ).getMinTemp();
				max = UsageStore.getInstance( getContext() ).getMaxTemp();
				if( max <= min )
				{
					min = 0;
					max = 50;
				}
				if( fahrenheit )
				{
					min = FloatFormatter.toFahrenheit( min );
					max = FloatFormatter.toFahrenheit( max );
				}
				break;
		}
		
		return new Pair<Float, Float>( min, max );
	}
	
	private ChartAxis createChartAxis(int type, boolean fahrenheit, RectF rect)
	{
		Pair<Float, Float> range = getValueRange( type, fahrenheit );
		float min = range.first.floatValue();
		float max = range.second.floatValue();

		// Value rows are spaced 4 times the value text size apart, or 8 times in print mode.
		float seriesFactor = getValueGridTextSize() * ( printMode ? 8 : 4 ); // more separation in print mode
		
		// Number of value steps that fit the row, at least 1. Example: a 400 px row with 26 px
		// text gives a factor of 104, and so 3.
		int rows = (int)Math.round( Math.floor( rect.height() / seriesFactor ) );
		if( rows < 1 )
			rows = 1;
		
		return new ChartAxis( min, max, getAlphaForMode( type ), rows, type == 0 );
	}

	private void drawSeries( Canvas canvas, int type, RectF boundRect, ChartAxis chartAxis, boolean isFahrenheit)
	{
		// Gaps are hatched first so the series are drawn over them.
		drawHatchedRanges(canvas, usageData.getGaps(), boundRect);
		// Series are drawn per plug status, and the extension segment carries the last sample up
		// to now.
		drawMappedSeries( canvas, usageData.getSessionsByStatus(),
			getExtendedSegment( usageData.getSessions() ), type, boundRect, chartAxis, isFahrenheit );

		// Extreme points are drawn and made tappable only when the menu preference is set.
		if(Tools.loadPreference(BatteryGraphActivity.MENU_PREFS, BatteryGraphActivity.SHOW_EXTREMUM_POINTS_KEY, Boolean.class).booleanValue()) {
			drawUsagePoints(canvas, usageData.getExtremes(), type, boundRect, chartAxis, isFahrenheit);
		}
	}

	private void drawMarkers( Canvas canvas, List<DataPoint> markers ) {
		for( DataPoint marker : markers ) {
			drawMarker(canvas, marker);
		}
	}

	private void drawMarker( Canvas canvas, DataPoint marker )
	{
		canvas.drawCircle( marker.getPositionX(), marker.getPositionY(),
			markerRadius, markerPaint	);
	}

	private void drawUsagePoints( Canvas canvas, List<BatterySample> extremes,
			int type, RectF boundRect, ChartAxis chartAxis, boolean isFahrenheit ) {
		// Each extreme gets its screen position for tap hit-testing; markers collect across all
		// rows of one frame.
		for(BatterySample p : extremes)
			markers.add( new DataPoint(
					timeToX( p.time ), getPointY(p, type, boundRect, chartAxis, isFahrenheit), p, type ) );
		drawMarkers( canvas, markers );
	}

	private List<BatterySample> getExtendedSegment( List<List<BatterySample>> segments )
	{
		// Needs at least one segment with at least one sample; otherwise there is nothing to
		// extend.
		if( segments.size() > 0 && segments.get( segments.size() - 1 ).size() > 0 )
		{
			BatterySample last = segments.get( segments.size() - 1 )
				.get( segments.get( segments.size() - 1 ).size() - 1 );
			// The copy is made only when the last sample lies in the past, so the line runs flat
			// at the last values up to now.
			if( last.time < System.currentTimeMillis() )
			{
				BatterySample now = new BatterySample( last );
				now.time = System.currentTimeMillis();
				List<BatterySample> segment = new ArrayList<BatterySample>( 2 );
				segment.add( last );
				segment.add( now );
				return segment;
			}
		}
		return null;
	}

	private List<RectF> computeRowRects( int rows, float margin )
	{
		List<RectF> result = new ArrayList<RectF>();
		Rect r = new Rect();
		chartBounds.round( r );
		// Integer division gives each row the same height, and leftover pixels stay unused at the
		// bottom.
		int h = ( r.bottom - r.top ) / rows;
		splitRows( result, rows, new Point( r.left, r.top ),
				new Point( Math.round( r.width() ), r.top + h ), h );
		// Each inner edge is trimmed by half the margin. Example: 600 px, 3 rows and a margin of
		// 30 give rows 0 to 185, 215 to 385 and 415 to 600.
		for( int m = 0; m < result.size() - 1; ++m )
		{
			result.get( m ).bottom -= margin / 2;
			result.get( m + 1 ).top += margin / 2;
		}

		return result;
	}

	private void splitRows( List<RectF> dst, int rows, Point a, Point b, int h )
	{
		if( rows > 0 )
		{
			// Adds one rect per call, each h pixels tall and directly below the previous one.
			dst.add( makeRect( a, b ) );
			splitRows( dst, rows - 1, new Point( a.x, b.y ), new Point(
				b.x, b.y + h ), h );
		}
	}

	private RectF makeRect( Point a, Point b )
	{
		RectF r = new RectF();
		r.top = a.y;
		r.left = a.x;
		r.right = b.x;
		r.bottom = b.y;
		return r;
	}

	/**
	 * Stores in dst.x the index of the last point before the visible range
	 * and in dst.y the end index (exclusive) just past the first point after it.
	 * 
	 * @param points
	 *            The points
	 * @param dst
	 *            The dst
	 */
	private void findVisibleRange(List<BatterySample> points, Point dst)
	{
		// start is the last index before viewportStart, or 0 if none; end is one past the first
		// index after viewportEnd, or the size. Example: times 1 to 10 with a viewport of 3.5 to
		// 6.5 give indices 2 to 6, one point beyond each edge.
		int start = 0;
		int end = points.size();

		for (int m = 0; m < points.size(); ++m)
		{
			if (points.get(m).time < viewportStart)
				start = m;
			if (points.get(m).time > viewportEnd)
			{
				end = m + 1;
				break;
			}
		}

		dst.x = start;
		dst.y = end;
	}

	private void drawMappedSeries( Canvas canvas,
			HashMap<Integer, List<List<BatterySample>>> mappedSegments,
			List<BatterySample> phantomSegment, int type, RectF boundRect,
			ChartAxis chartAxis, boolean isFahrenheit )
	{
		// The top edge of the band bottomOffsetPx above the row bottom.
		float top = boundRect.bottom - bottomOffsetPx;
		
		// Each plug mode is drawn as its own paths with its own gradient; HashMap order fixes
		// which mode is drawn last where they overlap.
		for( Integer batteryMode : mappedSegments.keySet() )
		{
			fillPath.reset();
			linePath.reset();
			areaPath.reset();
			
            List<List<BatterySample>> segments = mappedSegments.get( batteryMode );

			boolean hasAreaGraph = GraphShading.INSTANCE.hasArea( segments );
			
			for( List<BatterySample> points : segments )
			{
				// Every segment starts its own subpaths, so separate sessions are not joined by a
				// line.
				buildSeriesPath( points, type, boundRect, chartAxis, isFahrenheit, top,
					hasAreaGraph, fillPath, linePath, areaPath );
			}
			
			// The extension is drawn only under its own plug mode, so it takes that mode's colors.
			if( phantomSegment != null && phantomSegment.size() > 0
				&& phantomSegment.get( 0 ).plugged == batteryMode )
			{
				buildSeriesPath( phantomSegment, type, boundRect, chartAxis, isFahrenheit, top, hasAreaGraph,
					fillPath, linePath, areaPath );
			}
			
			// Paths are drawn once per mode after all its segments are added.
			drawFilledSeries( canvas, type, batteryMode, hasAreaGraph, fillPath, linePath, areaPath );
		}
		
		// Interval labels are drawn after all modes, on top of the series.
		drawIntervals( boundRect, canvas, top, mappedSegments );
	}

	private void buildSeriesPath( List<BatterySample> points, int type, RectF boundRect,
			ChartAxis chartAxis, boolean isFahrenheit, float top, boolean hasAreaGraph,
			Path fillerPath, Path linePath, Path areaPath )
	{
		// Assumes the samples are ordered by time and that the list is not empty.
		if( 
			points.get( 0 ).time > viewportEnd
			|| points.get( points.size() - 1 ).time < viewportStart
		)
		{
			return; // The points are outside of the visible area
		}

		findVisibleRange( points, visibleRange );
		int firstIndex = visibleRange.x;
		int lastIndex  = visibleRange.y;
		
		for( int i = firstIndex; i < lastIndex; ++i )
		{
			BatterySample point = points.get( i );
			float x = timeToX( point.time );
			float y = getPointY( point, type, boundRect, chartAxis, isFahrenheit );
			// Values below the axis bottom are held at the row's bottom edge.
			y = Math.min( y, boundRect.bottom );
			float areaY = GraphShading.INSTANCE.dipsIntoBand( y, top ) ? y : top;

			// A point left of the chart is moved to the left edge, with y interpolated toward the
			// next point. Example: (-50, 100) and (50, 200) give y = 150 at x = 0.
			if( x < chartBounds.left )
			{
				if( i + 1 < points.size() )
				{
					BatterySample nextPoint = points.get( i + 1 );
					float nextX = timeToX( nextPoint.time );
					float nextY = Math.min(
						getPointY( nextPoint, type, boundRect, chartAxis, isFahrenheit ),
						boundRect.bottom);
					y = interpolate( x, y, nextX, nextY, chartBounds.left );
				}
				x = chartBounds.left;
			}
			// The same for a point past the right edge, interpolating from the previous point.
			if( x > chartBounds.right )
			{
				if( i - 1 >= 0 )
				{
					BatterySample previousPoint = points.get( i - 1 );
					float previousX = timeToX( previousPoint.time );
					float previousY = Math.min(
						getPointY( previousPoint, type, boundRect, chartAxis, isFahrenheit ),
						boundRect.bottom);
					y = interpolate( previousX, previousY, x, y,
							chartBounds.right );
				}
				x = chartBounds.right;
			}
			
			// The line starts at the first point, while the fill and area paths start at the row
			// bottom so their polygons close on the baseline.
			if( i == firstIndex )
			{
				linePath.moveTo( x, y );
				fillerPath.moveTo( x, boundRect.bottom );
                if(hasAreaGraph)
                    areaPath.moveTo( x, boundRect.bottom );
			}
			else
				linePath.lineTo( x, y );
			fillerPath.lineTo( x, y );

            if(hasAreaGraph)
                areaPath.lineTo( x, areaY );

			// The fill and area paths drop back to the row bottom at the last point to close the
			// shape.
			if( i == lastIndex-1 )
			{
				fillerPath.lineTo( x, boundRect.bottom );
                if(hasAreaGraph)
                    areaPath.lineTo( x, boundRect.bottom );
			}
		}
	}

	private void drawFilledSeries( Canvas canvas, int type, int batteryMode, boolean hasAreaGraph, Path fillerPath,
				Path linePath, Path areaPath )
	{
		// Print mode fills with the gradient's solid second colour; otherwise the row's cached
		// gradient is used.
		if( printMode )
			seriesPaint.setColor( printMode ? getGradientEndColor( type, batteryMode ) : 0 );
		else
			seriesPaint.setShader( getGradient( type, batteryMode ) );
		
		// Fills are more transparent on a white background.
		if( Tools.getBackgroundColor(this) == Color.WHITE )
			seriesPaint.setAlpha( 190 );
		else
			seriesPaint.setAlpha( 255 );

		seriesPaint.setStrokeWidth( 0 );
		seriesPaint.setStyle( Paint.Style.FILL );
		
		// Fill
		canvas.drawPath( fillerPath, seriesPaint );

		// The outline pass drops the shader and draws a 2 px translucent white stroke along the
		// line path.
		seriesPaint.setShader( null );
		seriesPaint.setColor( Color.WHITE );
		seriesPaint.setAlpha( 150 );
		seriesPaint.setStrokeWidth( 2 );
		seriesPaint.setStyle( Paint.Style.STROKE );

		// Stroke
		canvas.drawPath( linePath, seriesPaint );

        // The area shade is drawn last, over the fill and the outline.
        if(hasAreaGraph)
        {
            // Area
            canvas.drawPath( areaPath, areaFillPaint );
        }
		
	}

	private void drawIntervals( RectF boundRect, Canvas canvas, float top,
			HashMap<Integer, List<List<BatterySample>>> mappedSegments )
	{
		// Ranges are found for the current viewport only, from the plug segments and the data
		// gaps.
		List<GraphShading.ShadedRange> intervals = GraphShading.INSTANCE.findShadedRanges(mappedSegments, usageData.getGaps(),
				viewportStart, viewportEnd);
		
		for(GraphShading.ShadedRange range : intervals){
			float left = timeToX(range.getSpan().start);
			float right = timeToX(range.getSpan().end);
			int type = range.getType();
			float width = right - left;
			// Splits each shaded range into equal pieces no wider than the row and draws a label
			// in each. Example: 2500 px in a 1000 px row gives pieces = 3 of about 833 px. A
			// range of zero or negative width gives pieces <= 0 and draws nothing.
			long pieces = Math.round( Math.ceil(width / boundRect.width()) );
			width /= pieces;
			for(int m = 0; m < pieces; m++){
				drawInterval(boundRect, canvas, top, left, left + width, type);
				left += width;
			}
		}
	}

	private void drawInterval(RectF boundRect, Canvas canvas, float top,
				float left, float right, int type) {
		GraphShading graphShading = GraphShading.INSTANCE;
		// Each piece gets a label box from its x span, the band top and the row bottom.
		graphShading.drawLabel(canvas, graphShading.buildLabelRect( left, right, top, boundRect.bottom ),
				intervalLabelPaint, type);
	}

	private void drawHatchedRanges(Canvas canvas, List<UsageTimeline.TimeSpan> ranges, RectF boundRect)
	{
		float step, left, right, top, bottom;

		for(UsageTimeline.TimeSpan r : ranges){
			// Gaps entirely outside the viewport are skipped.
			if(r.start >= viewportEnd || r.end <= viewportStart)
				continue;
			bottom = boundRect.bottom;
			// The hatched band is 20 dp tall at the row bottom.
			top = bottom - Tools.dpToPx(20);
			left = timeToX(r.start);
			right = timeToX(r.end);
			step = bottom - top;
			gapPaint.setStyle( Paint.Style.FILL );
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			// Slanted stripes one step wide are drawn two steps apart and clipped to the gap.
			// Starting one step left of the gap fills its left edge.
			for(float i = left - step; i < right; i += 2 * step){
				rangePath.reset();
				rangePath.moveTo(i, bottom);
				rangePath.lineTo(i + step, top);
				rangePath.lineTo(i + 2 * step, top);
				rangePath.lineTo(i + step, bottom);
				canvas.drawPath(rangePath, gapPaint);
			}
			// The clip is undone before the outline so the border is not cut off.
			canvas.restore();
			gapPaint.setStyle( Paint.Style.STROKE );
			canvas.drawRect(left, top, right, bottom, gapPaint);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** value converter methods                                                              ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	private float timeToX( long millis )
	{
		// Linear in time, measured back from viewportEnd at the right edge. Example: at 18000 ms
		// per px, one hour before viewportEnd lies 200 px left of it.
		float span = ( viewportEnd - millis ) / getScaleMlsPerPixel();
		return chartBounds.right - span;
	}

	private float valueToY( float value, RectF boundRect, ChartAxis chartAxis )
	{
		float bottom = chartAxis.getBottom();
		float top = chartAxis.getTop();
		
		// Values below the axis bottom are not clamped here; buildSeriesPath clamps them to the
		// row bottom.
		if( value > top )
			value = top; // the notation setup doesn't allow for pixels above the canvas
		
		// Fraction of the axis range from the bottom. Example: on a 3 to 5 axis, 4 maps to 0.5,
		// the middle of the row.
		float posY = ( value - bottom ) / ( top - bottom );
		return boundRect.bottom - boundRect.height() * posY;
	}

	private float getPointY( BatterySample p, int type, RectF boundRect,
			ChartAxis chartAxis, boolean isFahrenheit )
	{
		// Fahrenheit temperatures go through the same FloatFormatter.toFahrenheit as the axis range.
		// Unknown types return 0.
		switch( type )
		{
		// Charge uses its stored fraction, matching the 0 to 1 axis from getValueRange.
		case 0:
			return valueToY( p.charge, boundRect, chartAxis );
		case 1:
			return valueToY( p.voltage, boundRect, chartAxis );
		case 2:
			float temperature = p.temperature;
			if( isFahrenheit )
				temperature = FloatFormatter.toFahrenheit( temperature );
			return valueToY( temperature, boundRect, chartAxis );
		}
		
		return 0;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** event handler methods                                                                ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	private void handleTap( MotionEvent event )
	{
		// Every marker within ten radii of the tap is reported, so one tap may select several
		// points.
		for( DataPoint point : markers )
		{
			double distance = Math.sqrt(
				    Math.pow( event.getX() - point.getPositionX(), 2 )
					+ Math.pow( event.getY() - point.getPositionY(), 2 ) );

			if( distance < markerRadius * 10 )
				notifySelection( point );
		}
	}
	
	public void setScaleAndCenter( float scale, long center )
	{
		// The centre is set first so setScale computes the viewport once, around the new centre.
		viewportCenter = center;
		setScale( scale );
	}

	public void addSubChart( int type )
	{
		// Sorting keeps rows in type order; adding a type twice gives it two rows.
		subChartTypes.add( type );
		Collections.sort( subChartTypes );
		invalidateChartState();
	}

	public void removeSubChart( Integer type )
	{
		// remove(Integer) removes by value, not by index.
		subChartTypes.remove( type );
		invalidateChartState();
	}
	
	private void buildGradients( List<Integer> modes, List<RectF> rects )
	{
		// One list of four gradients per row, for modes 0, 1, 2 and 4 at indices 0 to 3.
		subChartGradients = new ArrayList<List<LinearGradient>>( 3 );

		// Stops at the shorter of the two lists.
		for( int m = 0; m < modes.size() && m < rects.size(); ++m )
		{
			List<LinearGradient> gradients = new ArrayList<LinearGradient>( 4 );

			gradients.add( createVerticalGradient( rects.get( m ), getGradientColors( modes.get( m ), 0 ) ) );
			gradients.add( createVerticalGradient( rects.get( m ), getGradientColors( modes.get( m ), 1 ) ) );
			gradients.add( createVerticalGradient( rects.get( m ), getGradientColors( modes.get( m ), 2 ) ) );
			gradients.add( createVerticalGradient( rects.get( m ), getGradientColors( modes.get( m ), 4 ) ) );

			subChartGradients.add( gradients );
		}
	}
	
	private void updateFadeGradient( RectF boundRect )
	{
		// Horizontal gradient from -shadeWidthPx to 0, mirrored beyond that span.
		fadeGradient = new LinearGradient( -shadeWidthPx, boundRect.top, 0, boundRect.top,
				fadeGradientColors, null, Shader.TileMode.MIRROR );
	}
	
	private Shader getGradient(int type, int mode)
	{
		// The row index is the position of type in subChartTypes, the order buildGradients used.
		// Mode 4 is stored at index 3, and any other mode returns null.
		int row = subChartTypes.indexOf(type);
		// A type not in subChartTypes gives row -1.
		switch( mode )
		{
		case 0:
			return subChartGradients.get( row ).get( 0 );
		case 1:
			return subChartGradients.get( row ).get( 1 );
		case 2:
			return subChartGradients.get( row ).get( 2 );
	    case 4:
		    return subChartGradients.get( row ).get( 3 );
		}
		return null;
	}
	
	public void addExtraDataListener( GraphShowListener l )
	{
		extraDataListeners.add( l );
	}

	public void addDataListener( GraphHideListener l )
	{
		dataListeners.add( l );
	}
	
	private float interpolate( float x1 , float y1, float x2, float y2, float toX )
	{
		// linear interpolation of the y value at toX
		return x2 - x1 == 0 ? y1 : y1 + ( ( ( y2 - y1 ) / ( x2 - x1 ) ) * ( toX - x1 ) );
	}

	/**
	 * Called with the row type; types 0 to 2 give 0.1 for the ChartAxis and any other type 0.
	 */
	private float getAlphaForMode(int mode) {
		switch( mode )
		{
			case 0:
			case 1:
			case 2:
				return 0.1f;
			default:
				return 0;
		}
	}

	private int countDecimalPlaces( float value )
	{
		int decimalPlaces = 0;

		// Multiplies by 10 until the value is almost whole. Example: 0.25 becomes 2.5 and then 25,
		// giving 2.
		while( !Tools.almostEqual( value, Math.round( value ) ) )
		{
			decimalPlaces += 1;
			value *= 10;
		}

		return decimalPlaces;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////
	// *** Types and callbacks                                                                  ***//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public interface ViewportListener
	{
		public void onViewportChanged();

		/**
		 * Called by updateNowVisible when the flag changes and once by setCallbackListener.
		 */
		public void onNowVisibilityChanged( boolean visible );
	}

}
