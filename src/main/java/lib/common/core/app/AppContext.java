package lib.common.core.app;

import android.app.Application;

import app.billing.BillingStatus;
import app.home.HostActivity;

import ch.garmevio.battery.core.app.AppConfig;

/**
 * The application object: one instance per process, reachable from code that has no Context.
 */
public class AppContext extends Application implements AppConfig {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public Class<?> getMainActivityClass() {
        return HostActivity.class;
    }

    /** This build is the free edition; the pro edition is another package in the store. */
    public boolean isPro() {
        return false;
    }

    /** The in-app purchase state. */
    public BillingStatus getPurchases() {
        return BillingStatus.INSTANCE;
    }
}
