/*
 * Mutable holder of a graph's visible start and end times and its scale, which the additional-data
 * view uses as milliseconds per pixel.
 */
package ch.garmevio.battery.core.graph.additional_data;

public class GraphData {
    private long start;
    private long end;
    private float scale;

    public void setStart(long start) {
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public float getScale() {
        return scale;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
