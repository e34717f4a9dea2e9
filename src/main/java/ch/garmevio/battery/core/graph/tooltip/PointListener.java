/*
 * Callback that receives the DataPoint chosen on the graph.
 */
package ch.garmevio.battery.core.graph.tooltip;

public interface PointListener {
    void onPointSelected(DataPoint point);
}
