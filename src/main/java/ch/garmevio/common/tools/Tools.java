package ch.garmevio.common.tools;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Small static helpers shared by the screens.
 */
public final class Tools {

    private Tools() {
    }

    /** Density-independent pixels to pixels, on the system's display metrics. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
