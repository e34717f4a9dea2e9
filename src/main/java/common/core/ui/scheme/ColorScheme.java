package common.core.ui.scheme;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The battery's colours: key colours spread evenly over the levels 0..1, blended in between.
 */
public class ColorScheme implements Serializable {

    private final String name;
    private final String summary;
    private final boolean light;
    protected int[] levels;

    public ColorScheme(String name, String summary, int[] levels, boolean light) {
        this.name = name;
        this.summary = summary;
        this.levels = levels;
        this.light = light;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    /** Light schemes need dimmed labels beside them. */
    public boolean isLight() {
        return light;
    }

    /** The colour at a level 0..1; one key colour stands for every level. */
    public int getColor(float level) {
        if (levels.length == 1) return levels[0];
        float position = Math.max(0f, Math.min(1f, level)) * (levels.length - 1);
        int index = Math.min((int) position, levels.length - 2);
        float fraction = position - index;
        int from = levels[index];
        int to = levels[index + 1];
        return Color.argb(blend(Color.alpha(from), Color.alpha(to), fraction), blend(Color.red(from), Color.red(to), fraction),
                blend(Color.green(from), Color.green(to), fraction), blend(Color.blue(from), Color.blue(to), fraction));
    }

    private static int blend(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
