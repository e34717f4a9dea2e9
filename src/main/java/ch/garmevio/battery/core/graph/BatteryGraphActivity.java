package ch.garmevio.battery.core.graph;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ch.garmevio.battery.core.graph.additional_data.AdditionalDataFragment;
import ch.garmevio.battery.core.graph.print.PrintThemeDialog;
import ch.garmevio.battery.core.graph.tooltip.TooltipPopup;
import ch.garmevio.battery.core.testertools.TesterToolsActivity;

import com.jiu.qcdc.R;

import lib.common.core.activity.BaseActivity;

/**
 * The battery history: level, voltage and temperature rows over time, the on/off strips below
 * them, and a menu to print, to show extreme points and to open the tester tools.
 */
public class BatteryGraphActivity extends BaseActivity
{
	static final String MENU_PREFS = "GraphMenuSharedPrefs";
	static final String SHOW_EXTREMUM_POINTS_KEY = "ShowExtremumPointsKey";

	BatteryGraph graph;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_battery_graph );
		graph = findViewById( R.id.mBatteryGraph );
		graph.addSubChart( 0 );
		graph.addSubChart( 1 );
		graph.addSubChart( 2 );
		graph.addSelectionListener( new TooltipPointListener( this ) );
		// The fragment from the layout registers its strips with the graph in onActivityCreated,
		// which comes after this.
		( (AdditionalDataFragment)getSupportFragmentManager().findFragmentById( R.id.mAdditionalData ) ).setGraph( graph );
	}

	@Override
	protected void onDestroy()
	{
		TooltipPopup.release();
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The tester tools may have changed the stored samples.
		graph.reloadData();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		menu.add( Menu.NONE, R.id.mGraphPrintItem, Menu.NONE, R.string.print_graph );
		menu.add( Menu.NONE, R.id.mGraphExtremumPointsItem, Menu.NONE, R.string.show_extremum_points )
				.setCheckable( true )
				.setChecked( getSharedPreferences( MENU_PREFS, MODE_PRIVATE ).getBoolean( SHOW_EXTREMUM_POINTS_KEY, false ) );
		menu.add( Menu.NONE, R.id.mGraphTesterToolsItem, Menu.NONE, R.string.tester_tools );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();
		if( id == R.id.mGraphPrintItem )
		{
			PrintThemeDialog dialog = new PrintThemeDialog( this, graph );
			dialog.setOnDismissListener( new PrintDismissListener( this ) );
			dialog.show();
		}
		else if( id == R.id.mGraphExtremumPointsItem )
		{
			boolean show = !item.isChecked();
			SharedPreferences prefs = getSharedPreferences( MENU_PREFS, MODE_PRIVATE );
			prefs.edit().putBoolean( SHOW_EXTREMUM_POINTS_KEY, show ).apply();
			item.setChecked( show );
			graph.invalidate();
		}
		else if( id == R.id.mGraphTesterToolsItem )
			startActivity( new Intent( this, TesterToolsActivity.class ) );
		else
			return super.onOptionsItemSelected( item );
		return true;
	}
}
