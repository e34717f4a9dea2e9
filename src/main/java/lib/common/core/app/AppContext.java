package lib.common.core.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

    private Boolean firstRun;

    /** True through the whole process in which the app runs for the first time. */
    public boolean isFirstRun() {
        if (firstRun == null) {
            SharedPreferences prefs = getSharedPreferences("APP_STATE", MODE_PRIVATE);
            firstRun = !prefs.getBoolean("LAUNCHED", false);
            prefs.edit().putBoolean("LAUNCHED", true).apply();
        }
        return firstRun;
    }

    public Network getNetwork() {
        return new Network(this);
    }

    /** The device's data connection. */
    public static class Network {

        private final Context context;

        Network(Context context) {
            this.context = context;
        }

        /** Whether some network is connected now. */
        @SuppressWarnings("deprecation")
        public boolean isAvailable() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
