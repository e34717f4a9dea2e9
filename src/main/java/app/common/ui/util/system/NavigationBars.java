package app.common.ui.util.system;

import android.content.Context;

/**
 * The system's navigation bar.
 */
public final class NavigationBars {

    private NavigationBars() {
    }

    /** Height of the navigation bar in pixels, 0 where the system names none. */
    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
