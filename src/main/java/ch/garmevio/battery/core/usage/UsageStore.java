/*
 * Maps BatterySample to rows of the usage table and back through the columns in COLUMNS, whose
 * order fixes the cursor indexes read in loadTimeline. getInstance keeps one store per application
 * context and replaces it when a different one is passed in. Writes go through insert, which
 * replaces any row at the same time_stamp. Reads return a UsageTimeline that holds the requested
 * range and the time bounds of the whole table.
 */
package ch.garmevio.battery.core.usage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the battery samples of the usage table. One instance per application object
 * (a test host makes a new one per test); the methods are synchronized because background tasks
 * write while the graph reads.
 */
public class UsageStore
{
    private static UsageStore instance;

    private static final String[] COLUMNS = { "time_stamp", "charge_value", "voltage", "temperature", "plugged",
            "status", "screen_on", "wifi_connection_on", "mobile_connection_on", "bluetooth_on", "hardware_gps_on" };

    private final Context application;
    private final UsageDatabase database;

    private UsageStore( Context application )
    {
        this.application = application;
        database = new UsageDatabase( application );
    }

    public static synchronized UsageStore getInstance( Context context )
    {
        // The contexts are compared by identity: a call with another application object builds a
        // new store and database helper, and the old instance is dropped.
        if( instance == null || instance.application != context.getApplicationContext() )
            instance = new UsageStore( context.getApplicationContext() );
        return instance;
    }

    /**
     * The samples from from to to, oldest first, with the times of the oldest and the newest
     * stored sample as base and anchor time.
     */
    public synchronized UsageTimeline loadTimeline( long from, long to )
    {
        SQLiteDatabase db = database.getReadableDatabase();
        long baseTime = 0;
        long anchorTime = 0;
        // The aggregate covers the whole table and not just from..to, so the timeline knows the
        // full stored span even when the range holds no samples.
        Cursor bounds = db.rawQuery( "SELECT MIN(time_stamp), MAX(time_stamp) FROM usage", null );
        try
        {
            if( bounds.moveToFirst() )
            {
                baseTime = bounds.getLong( 0 );
                anchorTime = bounds.getLong( 1 );
            }
        }
        finally
        {
            bounds.close();
        }

        List<BatterySample> samples = new ArrayList<BatterySample>();
        // Both bounds are included and rows come in ascending time_stamp order; for example,
        // from=1000 and to=2000 also returns the samples at exactly 1000 and 2000.
        Cursor c = db.query( "usage", COLUMNS, "time_stamp >= ? AND time_stamp <= ?",
                new String[]{ String.valueOf( from ), String.valueOf( to ) }, null, null, "time_stamp" );
        try
        {
            while( c.moveToNext() )
            {
                BatterySample sample = new BatterySample();
                sample.time = c.getLong( 0 );
                sample.charge = c.getFloat( 1 );
                sample.voltage = c.getFloat( 2 );
                sample.temperature = c.getFloat( 3 );
                sample.plugged = c.getInt( 4 );
                sample.status = c.getInt( 5 );
                // Indexes follow COLUMNS, where mobile_connection_on (8) comes before bluetooth_on
                // (9), unlike the field order in BatterySample; any change to COLUMNS means
                // changing these indexes.
                sample.screenOn = readFlag( c, 6 );
                sample.wifi = readFlag( c, 7 );
                sample.mobileInternet = readFlag( c, 8 );
                sample.bluetooth = readFlag( c, 9 );
                sample.hardwareGps = readFlag( c, 10 );
                samples.add( sample );
            }
        }
        finally
        {
            c.close();
        }
        return new UsageTimeline( from, to, baseTime, anchorTime, samples );
    }

    private static Boolean readFlag( Cursor c, int column )
    {
        // A NULL column, as in older rows, stays null instead of becoming false; any non-zero
        // integer reads as true.
        return c.isNull( column ) ? null : c.getInt( column ) != 0;
    }

    public synchronized float getMinVoltage()
    {
        // The boolean passed to queryExtremeValue is false for the min getters and true for the
        // max getters.
        return database.queryExtremeValue( "voltage", false );
    }

    public synchronized float getMaxVoltage()
    {
        return database.queryExtremeValue( "voltage", true );
    }

    public synchronized float getMinTemp()
    {
        return database.queryExtremeValue( "temperature", false );
    }

    public synchronized float getMaxTemp()
    {
        return database.queryExtremeValue( "temperature", true );
    }

    /**
     * time_stamp is the key, so a sample at a stored time replaces that row.
     */
    public synchronized void addSamples( List<BatterySample> samples )
    {
        SQLiteDatabase db = database.getWritableDatabase();
        // All inserts share one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back.
        db.beginTransaction();
        try
        {
            for( BatterySample sample : samples )
                insert( db, sample );
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public synchronized void addSample( BatterySample sample )
    {
        insert( database.getWritableDatabase(), sample );
    }

    private static void insert( SQLiteDatabase db, BatterySample sample )
    {
        ContentValues values = new ContentValues( COLUMNS.length );
        values.put( "time_stamp", sample.time );
        values.put( "charge_value", sample.charge );
        values.put( "voltage", sample.voltage );
        values.put( "temperature", sample.temperature );
        values.put( "plugged", sample.plugged );
        values.put( "status", sample.status );
        // ContentValues stores a null Boolean as NULL, which readFlag later turns back into null.
        values.put( "screen_on", sample.screenOn );
        values.put( "wifi_connection_on", sample.wifi );
        values.put( "mobile_connection_on", sample.mobileInternet );
        values.put( "bluetooth_on", sample.bluetooth );
        values.put( "hardware_gps_on", sample.hardwareGps );
        // CONFLICT_REPLACE removes the row with the same key and inserts this one, so adding a
        // sample at a stored time overwrites all of that row's columns.
        db.insertWithOnConflict( "usage", null, values, SQLiteDatabase.CONFLICT_REPLACE );
    }

    /**
     * Deletes the samples from start to end, both included.
     */
    public synchronized void deleteRange( long start, long end )
    {
        // With start equal to end, only the sample at exactly that time is deleted.
        database.getWritableDatabase().delete( "usage", "time_stamp >= ? AND time_stamp <= ?",
                new String[]{ String.valueOf( start ), String.valueOf( end ) } );
    }
}
