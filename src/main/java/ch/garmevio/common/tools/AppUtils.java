package ch.garmevio.common.tools;

import android.app.Activity;

import app.store.StoreLinks;

import com.jiu.qcdc.R;

import lib.common.core.app.AppContext;

/**
 * Checks on the app itself.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True when the app does not run as itself: not started through its own application object,
     * or under another package name than the one it was built for.
     */
    public static boolean isInvalidState() {
        AppContext app = AppContext.getInstance();
        return app == null || !R.class.getPackage().getName().equals(app.getPackageName());
    }

    /** Leads the user to the app's own store page, where the genuine app is had. */
    public static void start(Activity activity) {
        StoreLinks.openStore(activity, StoreLinks.getDefaultStoreUrl());
    }
}
