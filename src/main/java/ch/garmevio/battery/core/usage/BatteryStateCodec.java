/*
 * Converts battery readings between Android BatteryManager integer codes and short display
 * strings, in both directions, and supplies the column headers for a tabular view. The parse
 * methods and the toString methods share the same literals, so a string produced by one side maps
 * back on the other. Unrecognised input parses to 0, while unrecognised codes format as
 * unknown(n).
 */
package ch.garmevio.battery.core.usage;

import android.os.BatteryManager;

import lib.common.core.app.AppContext;
import app.home.format.FloatFormatter;
import ch.garmevio.battery.core.settings.Settings;

public class BatteryStateCodec
{
    /**
     * Maps a plug label back to its BatteryManager code. "Unplugged" and any unrecognised label
     * both give 0, so a failed parse reads as unplugged. A null value throws NullPointerException
     * from the string switch.
     */
    public static int parsePlugType( String value )
    {
        switch( value )
        {
            case "Unplugged":
                return 0;
            case "AC":
                return BatteryManager.BATTERY_PLUGGED_AC;
            case "USB":
                return BatteryManager.BATTERY_PLUGGED_USB;
            case "Wireless":
                return BatteryManager.BATTERY_PLUGGED_WIRELESS;
            default:
                return 0;
        }
    }

    public static String statusToString( int value )
    {
        switch( value )
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not_Charging";
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                return "Unknown";
            default:
                // Codes outside the known set keep their number in the text: for example, 7 gives
                // unknown(7), which parseStatus does not recognise and turns into 0.
                return "unknown(" + value + ")";
        }
    }

    public static int parseStatus( String value )
    {
        switch( value )
        {
            case "Unknown":
                return BatteryManager.BATTERY_STATUS_UNKNOWN;
            case "Charging":
                return BatteryManager.BATTERY_STATUS_CHARGING;
            case "Discharging":
                return BatteryManager.BATTERY_STATUS_DISCHARGING;
            case "Not_Charging":
                return BatteryManager.BATTERY_STATUS_NOT_CHARGING;
            case "Full":
                return BatteryManager.BATTERY_STATUS_FULL;
            default:
                // 0 matches none of the five constants handled above, so callers can tell an
                // unrecognised label from "Unknown".
                return 0;
        }
    }

    /**
     * Only the exact text that screenToString produces for true counts as on. Any other string,
     * including "S off", gives false, and the wifi, mobile and bluetooth checks below follow the
     * same rule.
     */
    public static boolean isScreenOn( String value )
    {
        return value.equals( "S on" );
    }

    public static String screenToString( boolean isOn )
    {
        return isOn ? "S on" : "S off";
    }

    public static boolean isWifiOn( String value )
    {
        return value.equals( "W on" );
    }

    public static boolean isMobileOn( String value )
    {
        return value.equals( "M on" );
    }

    public static boolean isBluetoothOn( String value )
    {
        return value.equals( "B on" );
    }

    public static String wifiToString( boolean isOn )
    {
        return isOn ? "W on" : "W off";
    }

    public static String mobileToString( boolean isOn )
    {
        return isOn ? "M on" : "M off";
    }

    public static String bluetoothToString( boolean isOn )
    {
        return isOn ? "B on" : "B off";
    }

    /**
     * 0 is the plugged value for no power source, so it gets its own label ahead of the plug-type
     * constants.
     */
    public static String plugTypeToString( int plugType )
    {
        switch( plugType )
        {
            case 0:
                return "Unplugged";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "unknown(" + plugType + ")";
        }
    }

    /**
     * Ten headers in display order; a new array is built on every call, so callers may modify it.
     */
    public static String[] columnNames()
    {
        return new String[]{"Time", "Charge", "Voltage", "Temperature", "Plugged", "Status",
                "Screen", "Wifi", "Mob.Int.", "Bluetooth"};
    }

    /**
     * Reads the temperature-unit setting on every call. The value 1 selects Fahrenheit conversion,
     * and any other value returns the number unchanged: with unit 0, an input of 30.5 gives
     * "30.5".
     */
    public static String formatNumber( float value )
    {
        int tempUnit = Settings.getTemperatureUnit( AppContext.getInstance() );
        boolean isFahrenheit = ( tempUnit == 1 );

        return String.valueOf( isFahrenheit ? FloatFormatter.toFahrenheit( value ) : value );
    }
}
