package ch.garmevio.battery.core.graph.additional_data;

import com.jiu.qcdc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;


import ch.garmevio.battery.core.usage.BatterySample;
import ch.garmevio.battery.core.usage.UsageStore;
import ch.garmevio.battery.core.usage.UsageTimeline;

import java.util.List;

/**
 * Draws the periods in which the chosen flag of the battery samples was set,
 * aligned with the time range of the battery graph.
 */
public class BatteryAdditionalData extends View implements GraphShowListener, GraphHideListener {

    /**
     * Each inner list is one session of consecutive samples; the flag periods inside it are drawn
     * in the flag colour.
     */
    private List<List<BatterySample>> runs;
    /**
     * Gaps between sessions, drawn in black over the flag periods.
     */
    private List<UsageTimeline.TimeSpan> ranges;
    private Paint flagPaint = new Paint();
    private Paint gapPaint = new Paint();
    private GraphData graphInfo;
    private ChartType chartType;

    public BatteryAdditionalData(Context context) {
        super(context);

        init(context, null);
    }

    public BatteryAdditionalData(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public BatteryAdditionalData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

    }

    private void init(Context context, AttributeSet attributeSet) {
        applyStyle(context, attributeSet);
        // Style and chart type each read their own styled attributes; the style is applied first.
        loadChartType(context, attributeSet);
        reload();
    }

    private void loadChartType(Context context, AttributeSet attributeSet) {
        if (context != null && attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BatteryAdditionalData);

            if (a != null) {
                // attribute 1 holds the label of the chart type
                if (a.getString(R.styleable.BatteryAdditionalData_chartType) != null) {
                    chartType = ChartType.fromLabel(a.getString(R.styleable.BatteryAdditionalData_chartType));
                }

                a.recycle();
            }
        }
    }

    private void applyStyle(Context context, AttributeSet attributeSet) {
        int color = Color.WHITE;

        if (context != null && attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BatteryAdditionalData);

            if (a != null) {
                // the color (attribute 0) is only read when a chart type (attribute 1) is set
                if (a.getString(R.styleable.BatteryAdditionalData_chartType) != null) {
                    color = a.getColor(R.styleable.BatteryAdditionalData_android_color, Color.WHITE);
                } else
                    color = Color.WHITE;
                a.recycle();
            }

            // color used to draw the active areas of the additional data. default is white.
            flagPaint.setColor(color);
            flagPaint.setStrokeWidth(2f);

            // color used to draw the gap areas of the additional data: black.
            gapPaint.setColor(Color.BLACK);
            gapPaint.setStrokeWidth(2f);
        }
    }

    private void loadData() {
        long start, end;

        graphInfo = GraphDataHolder.INSTANCE.getData();

        // With no graph data yet, runs and ranges keep their earlier values, which are null on
        // first load.
        if (graphInfo == null) return;

        start = graphInfo.getStart();
        end = graphInfo.getEnd();

        // data is loaded for a wider range than displayed: 17 hours plus twice the displayed span on each side
        long gap = 17 * DateUtils.HOUR_IN_MILLIS;
        gap += 2 * (end - start);

        UsageTimeline usageTimeline = UsageStore.getInstance(getContext()).loadTimeline(start - gap, end + gap);

        runs = usageTimeline.getSessions();
        ranges = usageTimeline.getGaps();
    }

    /**
     * The right edge of the view is graphInfo's end and scale is milliseconds per pixel. For
     * example, 30,000 ms before end with scale 100 gives width - 300. Returns -1 when there is no
     * graph data.
     */
    private float timeToX(long time) {
        if (graphInfo == null) return -1;

        float diffMillis = graphInfo.getEnd() - time;
        float diffX = diffMillis / graphInfo.getScale();

        return getWidth() - diffX;
    }

    private void reload() {
        loadData();
    }

    /**
     * Showing and hiding both reload from GraphDataHolder and redraw, so the view follows the
     * graph's latest range.
     */
    @Override
    public void onGraphShow() {
        reload();
        invalidate();
    }

    @Override
    public void onGraphHide() {
        reload();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (runs != null) {
            for (List<BatterySample> samples : runs) {
                int total = samples.size();

                // Each stretch of consecutive samples with the flag set is drawn as one rectangle,
                // from the first set sample to the last.
                for (int i = 0; i < total; i++) {

                    BatterySample startSample = samples.get(i);
                    Boolean flagAtStart = getSampleFlag(startSample);

                    if (flagAtStart != null && flagAtStart) {
                        int next = i + 1;
                        BatterySample endSample = null;
                        float startX = timeToX(startSample.time);
                        float endX = 0;

                        while (next < total) {
                            endSample = samples.get(next);
                            Boolean flagAtEnd = getSampleFlag(endSample);

                            if (flagAtEnd == null || !flagAtEnd) {
                                break;
                            }

                            endX = timeToX(samples.get(next).time);
                            next++;
                        }

                        // A stretch of a single set sample has no end position, so it is drawn 1
                        // px wide.
                        if (endX == 0) endX = startX + 1;

                        canvas.drawRect(startX, 0, endX, getHeight(), flagPaint);

                        // Resumes after the sample that ended the stretch; that sample had the
                        // flag unset or null.
                        if (next != 0)
                            i = next;
                    }
                }
            }
        }

        if (ranges != null) {
            for (UsageTimeline.TimeSpan timeSpan : ranges) {
                float startX = timeToX(timeSpan.start);
                float endX = timeToX(timeSpan.end);

                // Keeps a gap from being drawn with zero width when its end maps to x = 0.
                if (endX == 0) endX = startX + 1;

                canvas.drawRect(startX, 0, endX, getHeight(), gapPaint);
            }
        }
    }

    /**
     * Reads the sample flag chosen by chartType; a null result is treated as not set, as is every
     * flag when no chart type was given or its label is unknown.
     */
    private Boolean getSampleFlag(BatterySample sample) {
        if (chartType == null) return null;
        switch (chartType) {
            case SCREEN_ON:
                return sample.screenOn;
            case WIFI:
                return sample.wifi;
            case BLUETOOTH:
                return sample.bluetooth;
            case MOBILE_INTERNET:
                return sample.mobileInternet;
        }

        return null;
    }
}
