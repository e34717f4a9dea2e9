/*
 * A plain holder of the wallpaper options, stored in the "WALLPAPER_PREFS" shared preferences.
 * load builds a fresh instance and uses defaults for missing keys: glow separator, big percentage,
 * BW2 background, scheme foreground and white custom color. save writes the seven fields in one
 * commit. The cycle methods step a mode to the next value, and an unknown value wraps to the
 * first. The listener helpers attach to the same preferences file, which is how engines learn of
 * saves.
 */
package ch.garmevio.battery.core.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class WallpaperSettings {

	/**
	 * Their order here is the order cycleBackgroundColorMode steps through.
	 */
	public static final int BACKGROUND_COLOR_NONE = 0;
	public static final int BACKGROUND_COLOR_BW1 = 1;
	public static final int BACKGROUND_COLOR_BW2 = 2;
	public static final int BACKGROUND_COLOR_COLORIZED2 = 3;

	public static final int COLOR_SCHEME = 0;
	public static final int COLOR_CUSTOM = 1;

	/** Don't display percentage */
	public static final int PERCENTAGE_MODE_OFF = 0;

	/** Do display regular size (1/10 screen height) percentage text */
	public static final int PERCENTAGE_MODE_BIG = 1;

	/** Do display huge size (1/5 screen height) percentage text */
	public static final int PERCENTAGE_MODE_HUGE = 2;

	/** DON'T display separator line */
	public static final int SEPARATOR_MODE_OFF = 0;

	/** Display white line at border between filled and unfilled area */
	public static final int SEPARATOR_MODE_LINE = 1;

	/**
	 * Display a white glow shade at the top of the filled area
	 */
	public static final int SEPARATOR_MODE_GLOW = 2;

	/**
	 * load does not validate the stored ints. An unknown percentage mode draws no text, and an
	 * unknown separator mode draws none.
	 */
	public int separatorMode;
	public int percentageMode;
	public int backgroundColorMode;
	public int foregroundColorMode;
	public int foregroundCustomColor;
	/**
	 * Stored only so the color picker reopens at its last position.
	 */
	public float pickerX;
	public float pickerY;

	/**
	 * NONE, BW1, BW2, COLORIZED2, then back to NONE; any other value restarts at NONE.
	 */
	public void cycleBackgroundColorMode() {
		switch (backgroundColorMode) {
		case BACKGROUND_COLOR_NONE:
			backgroundColorMode = BACKGROUND_COLOR_BW1;
			break;
		case BACKGROUND_COLOR_BW1:
			backgroundColorMode = BACKGROUND_COLOR_BW2;
			break;
		case BACKGROUND_COLOR_BW2:
			backgroundColorMode = BACKGROUND_COLOR_COLORIZED2;
			break;
		default:
			backgroundColorMode = BACKGROUND_COLOR_NONE;
		}
	}

	/**
	 * OFF, BIG, HUGE, then back to OFF.
	 */
	public void cyclePercentageMode() {
		switch (percentageMode) {
		case PERCENTAGE_MODE_OFF:
			percentageMode = PERCENTAGE_MODE_BIG;
			break;
		case PERCENTAGE_MODE_BIG:
			percentageMode = PERCENTAGE_MODE_HUGE;
			break;
		default:
			percentageMode = PERCENTAGE_MODE_OFF;
		}
	}

	/**
	 * OFF, LINE, GLOW, then back to OFF.
	 */
	public void cycleSeparatorMode() {
		switch (separatorMode) {
		case SEPARATOR_MODE_OFF:
			separatorMode = SEPARATOR_MODE_LINE;
			break;
		case SEPARATOR_MODE_LINE:
			separatorMode = SEPARATOR_MODE_GLOW;
			break;
		default:
			separatorMode = SEPARATOR_MODE_OFF;
		}
	}

	/**
	 * commit writes synchronously on the calling thread, and registered listeners are notified of
	 * the keys whose values changed.
	 */
	public void save(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("WALLPAPER_PREFS", Context.MODE_PRIVATE).edit();
		editor.putInt("mSeparator", separatorMode);
		editor.putInt("mPercentage", percentageMode);
		editor.putInt("mBackgroundColorMode", backgroundColorMode);
		editor.putInt("mForegroundColorMode", foregroundColorMode);
		editor.putInt("mForegroundCustomColor", foregroundCustomColor);
		editor.putFloat("mForegroundCustomColorPickerX", pickerX);
		editor.putFloat("mForegroundCustomColorPickerY", pickerY);
		editor.commit();
	}

	/**
	 * Sets mode, color and picker position together, so one save stores a consistent choice.
	 */
	public void setCustomColor(int mode, int color, float x, float y) {
		foregroundColorMode = mode;
		foregroundCustomColor = color;
		pickerX = x;
		pickerY = y;
	}

	/**
	 * The keys and file name must match save; each call reads current values into a new object.
	 */
	public static WallpaperSettings load(Context context) {
		WallpaperSettings result = new WallpaperSettings();
		SharedPreferences prefs = context.getSharedPreferences(
				"WALLPAPER_PREFS", Context.MODE_PRIVATE);
		result.separatorMode = prefs.getInt("mSeparator",
				WallpaperSettings.SEPARATOR_MODE_GLOW);
		result.percentageMode = prefs.getInt("mPercentage",
				WallpaperSettings.PERCENTAGE_MODE_BIG);
		result.backgroundColorMode = prefs.getInt("mBackgroundColorMode",
				WallpaperSettings.BACKGROUND_COLOR_BW2);
		result.foregroundColorMode = prefs.getInt("mForegroundColorMode",
				WallpaperSettings.COLOR_SCHEME);
		result.foregroundCustomColor = prefs.getInt(
				"mForegroundCustomColor", Color.WHITE);
		result.pickerX = prefs.getFloat(
				"mForegroundCustomColorPickerX", 0);
		result.pickerY = prefs.getFloat(
				"mForegroundCustomColorPickerY", 0);
		return result;
	}

	/**
	 * Must receive the same listener object that was registered, or nothing is removed.
	 */
	public static void unregisterListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(
				"WALLPAPER_PREFS", Context.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Listeners fire for changes written by any save to this preferences file.
	 */
	public static void registerListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(
				"WALLPAPER_PREFS", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

}
