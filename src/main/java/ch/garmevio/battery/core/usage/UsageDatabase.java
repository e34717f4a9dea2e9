/*
 * Owns the SQLite file holding battery usage samples, one row per timestamp in table usage,
 * through Android's SQLiteOpenHelper. onCreate builds the version 4 schema, and onUpgrade adds the
 * columns each earlier version lacks, so older files reach the same shape. queryExtremeValue reads
 * the largest or smallest value of one column as a float.
 */
package ch.garmevio.battery.core.usage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class UsageDatabase extends SQLiteOpenHelper
{

    public UsageDatabase( Context context )
    {
        // Version 4 must move together with onCreate and the last onUpgrade step. Raising it
        // without a matching step leaves existing files without the new columns.
        super( context, "BatteryUsage", null, 4 );
    }

    /**
     * The column name is placed directly into the SQL, so it must name an existing column of
     * usage, or compiling the statement fails. An empty table yields SQL NULL and a non-numeric
     * value fails to parse; both return 0, which callers cannot tell apart from a real 0.
     */
    public float queryExtremeValue( String columnName, boolean getMax )
    {
        String func = getMax ? "MAX" : "MIN";

        String query = "SELECT " + func + "(" + columnName + ") FROM " +
                "usage";

        SQLiteStatement statement = getReadableDatabase().compileStatement( query );
        String result = statement.simpleQueryForString();
        statement.close();

        try
        {
            return Float.valueOf( result );
        }
        catch( NumberFormatException | NullPointerException e )
        {
            return 0;
        }
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        db.execSQL(
                "create table usage" +
                        " ( " +
                        "time_stamp INTEGER primary key, " +
                        " charge_value REAL, " +
                        " voltage REAL, " +
                        " temperature REAL, " +
                        " plugged INTEGER, " +
                        " status INTEGER, " +
                        " screen_on INTEGER, " +
                        " wifi_connection_on INTEGER, " +
                        " mobile_connection_on INTEGER, " +
                        " bluetooth_on INTEGER, " +
                        " hardware_gps_on INTEGER " +
                        ") "
        );
    }


    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {

        // The steps are separate ifs, not else-if, so a version 1 file runs all three blocks in
        // order.
        if( oldVersion < 2 )
        {
            db.execSQL( "ALTER TABLE usage ADD voltage REAL" );
            db.execSQL( "ALTER TABLE usage ADD temperature REAL" );
        }

        if( oldVersion < 3 )
        {
            db.execSQL( "ALTER TABLE usage ADD status INTEGER" );
        }

        if( oldVersion < 4 )
        {
            db.execSQL( "ALTER TABLE usage ADD wifi_connection_on INTEGER" );
            db.execSQL( "ALTER TABLE usage ADD mobile_connection_on INTEGER" );
            db.execSQL( "ALTER TABLE usage ADD bluetooth_on INTEGER" );
            db.execSQL( "ALTER TABLE usage ADD hardware_gps_on INTEGER" );
        }

    }

}
