/*
 * Turns one BatteryInfo into a timestamped BatterySample, converting its units and polling the
 * screen and each radio at that moment, then hands the sample to the UsageStore of the
 * application. Each probe returns false when its system service or adapter is unavailable, so a
 * missing service is stored as off and not as null.
 */
package ch.garmevio.battery.core.usage;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import ch.garmevio.common.tools.BatteryInfo;

/**
 * Stores each battery reading, with the state of the screen and the radios, as a sample of the
 * usage table.
 */
public class UsageRecorder
{
    /**
     * The sample's key is the wall-clock time in ms, so two recordings in the same millisecond
     * leave only the later row, because UsageStore replaces a row at a stored time_stamp.
     */
    public static void record( Context context, BatteryInfo info )
    {
        // BatteryInfo holds millivolts and tenths of a degree; the table holds volts and degrees.
        BatterySample sample = new BatterySample( System.currentTimeMillis(), info.getLevel(),
                info.getVoltage() / 1000f, info.getTemperature() / 10f, info.getPlugged(), info.getStatus(),
                isWifiOn( context ), isBluetoothOn(), isGpsOn( context ), isMobileInternetOn( context ) );
        // The constructor takes no screen flag, so it is set here before the sample is stored.
        sample.screenOn = isScreenOn( context );
        UsageStore.getInstance( context ).addSample( sample );
    }

    @SuppressWarnings( "deprecation" )
    private static boolean isScreenOn( Context context )
    {
        PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
        return pm != null && pm.isScreenOn();
    }

    private static boolean isWifiOn( Context context )
    {
        WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        return wm != null && wm.isWifiEnabled();
    }

    @SuppressWarnings( "deprecation" )
    private static boolean isMobileInternetOn( Context context )
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
        // True only for a connected active network of mobile type; while Wi-Fi is the active
        // network this is false, even if mobile data is also on.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static boolean isBluetoothOn()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static boolean isGpsOn( Context context )
    {
        LocationManager lm = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
        return lm != null && lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }
}
