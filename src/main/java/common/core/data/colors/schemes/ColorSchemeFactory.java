package common.core.data.colors.schemes;

import android.graphics.PointF;

import ch.garmevio.common.heavy.ColorPicker;

import com.jiu.qcdc.R;

import common.core.ui.scheme.ColorScheme;
import lib.common.core.app.AppContext;

/**
 * The schemes as they ship: the default of each name, which "revert" brings back.
 */
public final class ColorSchemeFactory {

    /** Every scheme name, in the order the scheme pages show them; the first is the default. */
    public static final String[] NAMES = {"traffic_light", "single_color", "white"};

    private ColorSchemeFactory() {
    }

    public static ColorScheme create(String name) {
        switch (name) {
            case "single_color":
                return editable(name, R.string.color_scheme_single_color, new PointF(0.25f, 0.933f));
            case "white":
                return new ColorScheme(name, AppContext.getInstance().getString(R.string.color_scheme_white),
                        new int[]{0xffb0b0b0, 0xffffffff}, true);
            default:
                // Red when empty, yellow at half, green when full.
                return editable(NAMES[0], R.string.color_scheme_traffic_light,
                        new PointF(1f, 0.5f), new PointF(0.75f, 0.067f), new PointF(0.25f, 0.067f));
        }
    }

    private static EditableColorScheme editable(String name, int summary, PointF... positions) {
        int[] levels = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            levels[i] = ColorPicker.colorAt(positions[i]);
        }
        return new EditableColorScheme(name, AppContext.getInstance().getString(summary), levels, positions);
    }
}
