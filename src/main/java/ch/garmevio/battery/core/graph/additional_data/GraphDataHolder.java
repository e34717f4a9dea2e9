/*
 * Process-wide single slot for the current GraphData; getData returns null until setData is
 * called.
 */
package ch.garmevio.battery.core.graph.additional_data;

public enum GraphDataHolder {
    INSTANCE;

    private GraphData data;

    public void setData(GraphData data) {
        this.data = data;
    }

    public GraphData getData() {
        return data;
    }
}
