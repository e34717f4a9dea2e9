/*
 * A settings screen for the wallpaper. The mode buttons and the color picker result each load
 * settings from preferences, change one thing and save straight back, which notifies any engine
 * listening on those preferences. Foreground color editing goes through SelectColorActivity and
 * returns in onActivityResult. Touches outside the toolbar set the shared preview level, so the
 * preview follows the finger.
 */
package ch.garmevio.battery.core.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lib.common.core.activity.BaseActivity;

import ch.garmevio.battery.core.components.SelectColorActivity;

import com.jiu.qcdc.R;

public class WallpaperPreferencesActivity extends BaseActivity {

	private static final int REQUEST_COLOR_CHOOSER = 2;

	private ViewGroup toolBar;

	private WallpaperSettings settings;

	private void findToolBar() {
		this.toolBar = findViewById(R.id.mToolBar);
	}

	private void saveSettings() {
		settings.save(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Maps the touch to a level over the decor view height. With a height of 2000, y 500 gives
		// 0.75. Touches on the toolbar are excluded so pressing its buttons does not move the
		// level; every event is still dispatched normally.
		if ((ev.getAction() == MotionEvent.ACTION_DOWN)
				|| (ev.getAction() == MotionEvent.ACTION_MOVE)) {
			int[] location = new int[2];
			toolBar.getLocationInWindow(location);
			Rect toolBarRect = new Rect(location[0], location[1], location[0]
					+ toolBar.getWidth(), location[1] + toolBar.getHeight());

			if (!toolBarRect.contains((int) ev.getX(), (int) ev.getY())) {
				BatteryWallpaperService.setLevel(
						this,
						1 - ev.getY()
								/ getWindow().getDecorView().getHeight());
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		switch (requestCode) {
		case REQUEST_COLOR_CHOOSER:
			if (resultCode == Activity.RESULT_OK)
				readColorResult(data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Writes the copy loaded in onCreate.
		saveSettings();
		super.onBackPressed();
	}

	public void onCancelClicked(View v) {
		saveSettings();
		finish();
	}

	public void onColorDownClicked(View v) {
		WallpaperSettings settings = WallpaperSettings.load(this);

		Intent intent = new Intent(this, SelectColorActivity.class);
		// Passes the current mode, color and picker position so the picker opens where it was.
		// readColorResult reads the same keys back.
		intent.putExtra("EXTRA_BOOLEAN_CUSTOM",
				(settings.foregroundColorMode == WallpaperSettings.COLOR_CUSTOM));
		intent.putExtra("EXTRA_INT_CUSTOM_COLOR",
				settings.foregroundCustomColor);
		intent.putExtra("EXTRA_FLOAT_PICKER_POS_X", settings.pickerX);
		intent.putExtra("EXTRA_FLOAT_PICKER_POS_Y", settings.pickerY);

		startActivityForResult(intent, REQUEST_COLOR_CHOOSER);
	}

	// Event handlers
	public void onColorUpClicked(View v) {
		WallpaperSettings settings = WallpaperSettings.load(this);

		settings.cycleBackgroundColorMode();
		settings.save(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wallpaper_preferences_activity);

		findToolBar();

		settings = WallpaperSettings.load(this);

		// Opening the screen raises a level below 20% to 75%.
		if (BatteryWallpaperService.getLevel() < 0.2f) {
			BatteryWallpaperService.setLevel(this, 0.75f);
		}
	}

	public void onDoneClicked(View v) {
		finish();
	}

	public void onPercentClicked(View v) {
		WallpaperSettings settings = WallpaperSettings.load(this);

		settings.cyclePercentageMode();
		settings.save(this);
	}

	// Event handlers
	public void onSeparatorClicked(View v) {
		WallpaperSettings settings = WallpaperSettings.load(this);

		settings.cycleSeparatorMode();
		settings.save(this);
	}

	private void readColorResult(final Intent data) {
		WallpaperSettings settings = WallpaperSettings.load(this);

		// Missing extras fall back to scheme mode, white and picker position 0,0.
		settings.setCustomColor(
				data.getBooleanExtra("EXTRA_BOOLEAN_CUSTOM", false) ? WallpaperSettings.COLOR_CUSTOM
						: WallpaperSettings.COLOR_SCHEME, data.getIntExtra(
						"EXTRA_INT_CUSTOM_COLOR", Color.WHITE),
				data.getFloatExtra("EXTRA_FLOAT_PICKER_POS_X", 0),
				data.getFloatExtra("EXTRA_FLOAT_PICKER_POS_Y", 0));

		settings.save(this);
	}
}
