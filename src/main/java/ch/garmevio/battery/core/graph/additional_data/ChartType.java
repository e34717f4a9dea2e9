/*
 * Chart kinds, each with a display label. fromLabel returns the constant whose label matches
 * exactly, case included, or null for an unknown or null label.
 */
package ch.garmevio.battery.core.graph.additional_data;

public enum ChartType {
    SCREEN_ON("Screen On"),
    WIFI("WiFi"),
    BLUETOOTH("Bluetooth"),
    MOBILE_INTERNET("Mobile Internet");

    private String label;

    ChartType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static ChartType fromLabel(String label) {
        for (ChartType chartType : values()) {
            if (chartType.getLabel().equals(label))
                return chartType;
        }

        return null;
    }
}
