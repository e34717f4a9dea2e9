/*
 * Immutable record of a selected graph point: its screen position, the sample behind it, and an
 * index that TooltipPopup uses to pick charge (0), voltage (1) or temperature (2).
 */
package ch.garmevio.battery.core.graph.tooltip;

import ch.garmevio.battery.core.usage.BatterySample;

public class DataPoint {
    private float positionX;
    private float positionY;
    private BatterySample usage;
    private int index;

    public DataPoint(float positionX, float positionY, BatterySample usage, int index) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.usage = usage;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public BatterySample getUsage() {
        return usage;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }
}
