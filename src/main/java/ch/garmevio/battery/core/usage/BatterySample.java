package ch.garmevio.battery.core.usage;

/**
 * One row of the usage table: a battery reading with the state of the screen and the radios at
 * that time. The flags are null where an older row holds no value.
 */
public class BatterySample
{
    /** ms since the epoch (time_stamp). */
    public long time;
    /** Charge as a fraction of full, 0..1 (charge_value). */
    public float charge;
    /** Volts. */
    public float voltage;
    /** Degrees Celsius. */
    public float temperature;
    /** BatteryManager.BATTERY_PLUGGED_*, 0 on battery. */
    public int plugged;
    /** BatteryManager.BATTERY_STATUS_*. */
    public int status;
    public Boolean screenOn;
    public Boolean wifi;
    public Boolean bluetooth;
    public Boolean hardwareGps;
    public Boolean mobileInternet;

    public BatterySample()
    {
    }

    public BatterySample( long time, float charge, float voltage, float temperature, int plugged, int status,
                          boolean wifi, boolean bluetooth, boolean hardwareGps, boolean mobileInternet )
    {
        this.time = time;
        this.charge = charge;
        this.voltage = voltage;
        this.temperature = temperature;
        this.plugged = plugged;
        this.status = status;
        this.wifi = wifi;
        this.bluetooth = bluetooth;
        this.hardwareGps = hardwareGps;
        this.mobileInternet = mobileInternet;
    }

    public BatterySample( BatterySample other )
    {
        this( other.time, other.charge, other.voltage, other.temperature, other.plugged, other.status,
                false, false, false, false );
        screenOn = other.screenOn;
        wifi = other.wifi;
        bluetooth = other.bluetooth;
        hardwareGps = other.hardwareGps;
        mobileInternet = other.mobileInternet;
    }
}
