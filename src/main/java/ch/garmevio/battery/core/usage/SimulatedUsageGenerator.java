/*
 * Produces a synthetic battery history between two timestamps by running a small random state
 * machine over the charge level. Each loop step picks a rate for the current state, advances time
 * and charge, derives temperature, voltage and radio flags from the charge, and records a
 * BatterySample. Once the charge passes the current target, the next entry of levelTargets is
 * taken cyclically. The state then becomes a discharging or charging one, depending on whether
 * that target lies below or above the charge. The Random instance is shared static state, so the
 * output differs from run to run.
 */
package ch.garmevio.battery.core.usage;

import android.os.BatteryManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulatedUsageGenerator
{
    /**
     * Rates are charge fractions per hour. Negative values lower the charge in states 0 and 1, and
     * the positive charge rates raise it in states 2 and 3.
     */
    private static final float[] dischargeRates = { -0.001f, -0.002f, -0.003f, -0.004f, -0.005f,
                                                  -0.006f };
    private static final float[] fastDischargeRates = { -0.010f, -0.020f, -0.030f, -0.040f };
    private static final float[] chargeRates = { 0.2f, 0.25f, 0.3f };
    private static final float[] slowChargeRates = { 0.1f, 0.15f };

    /**
     * Charge fractions the simulation swings between in order, wrapping back to the start. Entry 0
     * is the starting charge and entry 1 the first target.
     */
    private static final float[] levelTargets = { 0.2f, 0.75f, 0.1f, 0.9f, 0.55f, 0.8f, 0.3f, 0.95f };

    private static Random random = new Random();

    public static List<BatterySample> generateSamples( long fromMs, long toMs, long fixedStepMs )
    {
        List<BatterySample> samples = new ArrayList<>( 1000 );

        long timeStamp = fromMs;
        float charge = levelTargets[ 0 ];

        float levelTarget = levelTargets[ 1 ];
        int levelTargetIndex = 1;

        // Starts in slow charging, which fits the first target 0.75 lying above the starting 0.2.
        int state = 3;

        float rate = 0f;
        long stepMs = 0;
        float deltaCharge = 0f;
        int plugged;
        float chargeInc;

        final float oneHourMs = DateUtils.HOUR_IN_MILLIS;

        while( timeStamp < toMs )
        {

            // While discharging, each step has a one-in-ten chance of re-picking between normal
            // and fast discharge. Charging states are only left when a target is reached.
            if( state == 0 || state == 1 )
            {
                if( random.nextInt( 10 ) == 0 )
                {
                    state = random.nextInt( 2 );
                }
            }

            switch( state )
            {
                case 0:  // discharging
                    chargeInc = -1f;
                    rate = dischargeRates[ random.nextInt( dischargeRates.length ) ];
                    plugged = 0;
                    break;
                case 1: // fast discharging
                    chargeInc = -1f;
                    rate = fastDischargeRates[ random.nextInt( fastDischargeRates.length ) ];
                    plugged = 0;
                    break;
                case 2:  // charging
                    chargeInc = 1f;
                    rate = chargeRates[ random.nextInt( chargeRates.length ) ];
                    plugged = BatteryManager.BATTERY_PLUGGED_AC;
                    break;
                case 3:  // slow charging
                    chargeInc = 1f;
                    rate = slowChargeRates[ random.nextInt( slowChargeRates.length ) ];
                    plugged = BatteryManager.BATTERY_PLUGGED_USB;
                    break;
                default:
                    chargeInc = 0f;
                    rate = 0f;
                    plugged = 0;
            }

            // without a fixed step, each sample moves the charge by 1%
            if( fixedStepMs == - 1 )
            {
                // The time step follows from the rate. For example, charging at 0.2 per hour with
                // deltaCharge 0.01 gives 0.01 / 0.2 of an hour, which is 180000 ms. Signs cancel
                // when discharging, so the step stays positive.
                deltaCharge = chargeInc * 0.01f;
                stepMs = (long) ( deltaCharge / rate * oneHourMs );
            }
            else
            {
                // With a fixed step, the charge change scales instead: a 60000 ms step at -0.004
                // per hour moves the charge by about -0.000067.
                deltaCharge = fixedStepMs / oneHourMs * rate;
                stepMs = fixedStepMs;
            }
            timeStamp += stepMs;
            charge += deltaCharge;

            // Temperature, voltage (charge + 3.3) and the radio flags are pure functions of the
            // charge, so they move with it. Wifi is on only in fast discharge.
            float temp = 25f + charge * 30;
            boolean wifiOn = ( state == 1 );
            boolean bluetoothOn = charge > 0.6f && charge < 0.9f;
            boolean hardwareGpsOn = charge > 0.8f;
            boolean mobileOn = charge > 0.4f && charge < 0.6f;

            // Status is always BATTERY_STATUS_UNKNOWN, so UsageTimeline splits this data into
            // sessions only on plug changes and long jumps. The sample is stored before the loop
            // test, so the last one may lie past toMs.
            BatterySample sample = new BatterySample( timeStamp, charge, charge + 3.3f, temp, plugged, BatteryManager.BATTERY_STATUS_UNKNOWN, wifiOn, bluetoothOn, hardwareGpsOn, mobileOn );
            samples.add( sample );

            // Example: starting at 0.2 and slowly charging toward 0.75, the first sample at or
            // above 0.75 moves the target to 0.1. That target is below the charge, so a
            // discharging state, 0 or 1, is drawn.
            if( ( deltaCharge > 0 && charge >= levelTarget ) ||
                    ( deltaCharge < 0 && charge <= levelTarget ) )
            {

                levelTargetIndex++;
                if( levelTargetIndex >= levelTargets.length )
                {
                    levelTargetIndex = 0;
                }

                levelTarget = levelTargets[ levelTargetIndex ];

                // this is the state machine
                if( levelTarget < charge )
                    state = random.nextInt( 2 );  // 0 or 1
                else
                    state = 2 + random.nextInt( 2 );  // 2 or 3

            }

        }


        return samples;
    }
}
