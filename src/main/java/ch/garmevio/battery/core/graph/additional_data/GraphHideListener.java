/*
 * Single-method callback; the additional-data fragment registers tagged views as these.
 */
package ch.garmevio.battery.core.graph.additional_data;

public interface GraphHideListener {
    void onGraphHide();
}
