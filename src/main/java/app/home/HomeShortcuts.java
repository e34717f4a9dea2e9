package app.home;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the home pages, with or without the controls that configure the four shortcut slots.
 */
public final class HomeShortcuts {

    private HomeShortcuts() {
    }

    public static void edit(Context context, boolean configure) {
        Intent intent = new Intent(context, HostActivity.class);
        intent.putExtra(HostActivity.EXTRA_CONFIGURE, configure);
        context.startActivity(intent);
    }
}
