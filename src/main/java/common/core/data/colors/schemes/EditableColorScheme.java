package common.core.data.colors.schemes;

import android.graphics.PointF;

import common.core.ui.scheme.ColorScheme;

/**
 * A scheme the user edits with the colour picker: one colour (type 1) or three for the levels 0,
 * 50 and 100 (type 3), each with the picker position it was chosen at.
 */
public class EditableColorScheme extends ColorScheme {

    // PointF is not Serializable, so the positions are kept as plain coordinates.
    private final float[] positionsX;
    private final float[] positionsY;

    public EditableColorScheme(String name, String summary, int[] levels, PointF[] positions) {
        super(name, summary, levels.clone(), false);
        positionsX = new float[positions.length];
        positionsY = new float[positions.length];
        for (int i = 0; i < positions.length; i++) {
            positionsX[i] = positions[i].x;
            positionsY[i] = positions[i].y;
        }
    }

    public int[] getLevels() {
        return levels;
    }

    /** Index 0 is level 0, 1 is level 50 and 2 is level 100. */
    public PointF[] getPositions() {
        PointF[] positions = new PointF[positionsX.length];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new PointF(positionsX[i], positionsY[i]);
        }
        return positions;
    }

    /** 1 for a single colour, 3 for the colours at the levels 0, 50 and 100. */
    public int getType() {
        return levels.length;
    }

    /** Sets the colour of the level 0, 50 or 100; a single-colour scheme has only level 0. */
    public void setColor(int level, int color, PointF point) {
        int index = Math.min(level / 50, levels.length - 1);
        levels[index] = color;
        positionsX[index] = point.x;
        positionsY[index] = point.y;
    }
}
