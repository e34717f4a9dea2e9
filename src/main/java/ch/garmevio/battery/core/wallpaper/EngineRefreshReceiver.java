/*
 * Forwards any received broadcast to the engine's refresh, which rebuilds and redraws the
 * wallpaper. The engine registers it for color scheme change broadcasts.
 */
package ch.garmevio.battery.core.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EngineRefreshReceiver extends BroadcastReceiver {
	final BatteryWallpaperService.WallpaperEngine engine;

	EngineRefreshReceiver(BatteryWallpaperService.WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.engine.refresh();
	}
}
