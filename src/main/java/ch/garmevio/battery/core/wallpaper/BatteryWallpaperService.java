/*
 * A live wallpaper that draws a background bitmap split at the battery level, recolors the part
 * below the split, and can print the percentage as text. Each engine listens for battery updates,
 * wallpaper preference changes and a local "color_scheme_changed" broadcast. Any of these leads to
 * a rebuild of the background through WallpaperRenderer and then a draw onto the surface. A
 * preview engine ignores the real battery and shows the static mLevel, which touches set through
 * setLevel. setLevel reaches the preview engine through the static engines map, which onCreate
 * fills and onDestroy clears. The last battery reading lives on the service and is shared by its
 * engines.
 */
package ch.garmevio.battery.core.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import lib.common.core.app.AppContext;
import app.common.ui.util.system.NavigationBars;

import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.BatteryMonitor;
import ch.garmevio.common.tools.Tools;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

public class BatteryWallpaperService extends WallpaperService {

	// Public static
	public static float getLevel() {
		return mLevel;
	}

	/**
	 * Clamps to 0..1 and acts only when the rounded percentage changes. For example, 0.504 to
	 * 0.506 both round to 50 and nothing happens, while 0.504 to 0.515 goes from 50 to 52. Then it
	 * stores the level and flips the sign of mLevelStep to match the direction of change, keeping
	 * its size.
	 */
	public static void setLevel(Context context, float level) {
		float newLevel = (float) Tools.clamp(level, 0.0, 1.0);
		float oldLevel = mLevel;
		if (Math.round(oldLevel * 100) != Math.round(newLevel * 100)) {
			mLevel = newLevel;
			mLevelStep = (newLevel > oldLevel) ? Math.abs(mLevelStep) : -Math
					.abs(mLevelStep);

			// Only the preview engine is refreshed; a normal engine keeps showing the real battery
			// level.
			WallpaperEngine engine = engines
					.get(EngineKeys.PREVIEW);
			if (engine != null)
				engine.refresh();
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	// Private static constants
	private static class EngineKeys {
		/**
		 * Keys into the engines map, one for normal and one for preview engines, so only the
		 * latest engine of each kind can be looked up.
		 */
		private static final byte NORMAL = 101;
		private static final byte PREVIEW = -101;
	}

	// Private static data
	private static float mLevel = 0.75f;
	private static float mLevelStep = 0.01f;
	/**
	 * Shared by all engines; a put for a key replaces whatever engine of that kind was there
	 * before.
	 */
	private static Map<Byte, WallpaperEngine> engines = new Hashtable<Byte, WallpaperEngine>(
			2);

	// Private data
	private BatteryInfo batteryState;

	// Engine class
	protected class WallpaperEngine extends Engine implements
			BatteryMonitor.BatteryListener,
			SharedPreferences.OnSharedPreferenceChangeListener {

		// Constructor
		public WallpaperEngine() {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			mRenderer = new WallpaperRenderer();
		}

		// Private members
		private BroadcastReceiver mRefreshReceiver = new EngineRefreshReceiver(
				this);
		private PreviewHandler mPreviewHandler = new PreviewHandler(this);
		private byte mEngineKey;
		private BatteryMonitor mBatteryMonitor;
		private WallpaperSettings mSettings;
		private WallpaperRenderer mRenderer;
		private Paint mPaint;
		private float mOffset;
		private Bitmap mRenderedImage;
		private BatteryInfo mRenderState;
		private BatteryInfo mBatteryState;
		private int mDrawHeight;
		private int mWidth;
		private int mNavigationBarHeight;

		/**
		 * Sizes the rendered bitmap. A normal engine renders two surface widths at the full draw
		 * height, for panning. A preview renders one width at half the draw height.
		 */
		private int getTileCount() {
			return isPreview() ? 2 : 1;
		}

		// Class WallpaperEngine
		private void rebuildBackground() {
			// Records which reading this build used, so refreshIfChanged can tell whether a newer
			// reading needs a rebuild.
			mBatteryState = BatteryWallpaperService.this.batteryState;
			// With no reading yet, level 0 is rendered.
			float level = (BatteryWallpaperService.this.batteryState != null) ? BatteryWallpaperService.this.batteryState
					.getLevel() : 0;

			int tileCount = getTileCount();

			mRenderedImage = mRenderer.render(BatteryWallpaperService.this,
					mSettings, isPreview() ? BatteryWallpaperService.getLevel()
							: level, 2 * mWidth / tileCount, mDrawHeight
							/ tileCount, tileCount);
		}

		/**
		 * Works in two stages. First it rebuilds when there is no bitmap, when the build had no
		 * reading, or when the level (per BatteryInfo.isLevelChanged) or status differs. Then it
		 * draws when the last drawn state differs from the built one. The null checks
		 * short-circuit, so the service's reading is compared only once a build has captured one.
		 */
		private void refreshIfChanged() {
			// Re-render the background if the battery level or state has
			// changed
			if (mRenderedImage == null
					|| mBatteryState == null
					|| BatteryInfo.isLevelChanged(mBatteryState.getLevel(),
							BatteryWallpaperService.this.batteryState.getLevel())
					|| (mBatteryState.getStatus() != BatteryWallpaperService.this.batteryState
							.getStatus())) {
				rebuildBackground();
			}

			// Redraw if the drawn state differs from the rendered background's
			// state
			if (mRenderState == null
					|| BatteryInfo.isLevelChanged(mRenderState.getLevel(),
							mBatteryState.getLevel())
					|| (mRenderState.getStatus() != mBatteryState.getStatus())) {
				// mRenderState is updated only when drawFrame actually locks a canvas. A hidden
				// normal engine therefore retries on the next call.
				drawFrame();
			}
		}

		// BatteryMonitor.BatteryListener's methods
		@Override
		public void onBatteryChanged(BatteryInfo batteryState) {
			// Stored on the service, so every engine of this service sees the newest reading.
			BatteryWallpaperService.this.batteryState = batteryState;
			refreshIfChanged();

		}

		// WallpaperService's methods
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			mEngineKey = EngineKeys.NORMAL;

			if (isPreview()) {
				mEngineKey = EngineKeys.PREVIEW;
			}

			engines.put(mEngineKey, this);

			// After this, any wallpaper preference change reloads mSettings and refreshes this
			// engine.
			WallpaperSettings.registerListener(BatteryWallpaperService.this,
					this);
			loadSettings();

			// Register battery receiver
			mBatteryMonitor = new BatteryMonitor();
			// The monitor delivers readings to onBatteryChanged.
			mBatteryMonitor.register(getApplicationContext(), this);

			// Register for color scheme changes
			LocalBroadcastManager.getInstance(AppContext.getInstance())
					.registerReceiver(mRefreshReceiver,
							new IntentFilter("color_scheme_changed"));

			// Touch is only needed in preview, where dragging sets the shown level.
			setTouchEventsEnabled(isPreview());
		}

		@Override
		public void onDestroy() {
			// Undoes each registration made in onCreate, with the same contexts and objects.
			WallpaperSettings.unregisterListener(BatteryWallpaperService.this,
					this);

			mBatteryMonitor.unregister(getApplicationContext());

			// Unregister color scheme change receiver
			LocalBroadcastManager.getInstance(AppContext.getInstance())
					.unregisterReceiver(mRefreshReceiver);

			// Removes the entry only if it still maps to this engine, so a newer engine of the
			// same kind stays reachable.
			if (engines.get(mEngineKey) == this)
				engines.remove(mEngineKey);

			super.onDestroy();
		}

		/**
		 * Reads settings fresh from preferences rather than from mSettings. It places the text
		 * relative to the level line. With a canvas height of 2000, a nav bar of 100 and level
		 * 0.25, the line is at y = 0.75*1900+100 = 1525. In BIG mode the text size is 200, so the
		 * baseline sits at 1505.
		 */
		private void drawPercentage(Canvas canvas) {
			WallpaperSettings settings = WallpaperSettings
					.load(BatteryWallpaperService.this);
			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setAlpha(180);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setFakeBoldText(true);

			boolean drawText = false;
			float textSize = 0;

			switch (settings.percentageMode) {
			case WallpaperSettings.PERCENTAGE_MODE_OFF:
				drawText = false;
				break;
			case WallpaperSettings.PERCENTAGE_MODE_BIG:
				drawText = true;
				// Integer division, so the size is truncated to whole pixels before conversion to
				// float.
				textSize = 1 * canvas.getHeight() / 10;
				break;
			case WallpaperSettings.PERCENTAGE_MODE_HUGE:
				drawText = true;
				textSize = 1 * canvas.getHeight() / 5;
				break;
			}

			float level = 0.f;

			if (isPreview()) {
				level = BatteryWallpaperService.getLevel();
			} else if (batteryState != null) {
				level = batteryState.getLevel();
			}

			float y = (1 - level) * (canvas.getHeight() - mNavigationBarHeight)
					+ mNavigationBarHeight;

			if (drawText) {
				textPaint.setTextSize(textSize);

				// Draw text just above the level line when the level is low,
				// just below it otherwise
				boolean drawTextBelow = level < 0.5f;
				float textY = drawTextBelow ? y - textSize / 10 : y + textSize;

				// Value text (20%)
				canvas.drawText(Math.round(level * 100) + "%",
						1 * (canvas.getWidth() / 2), textY, textPaint);
			}
		}

		private void drawFrame() {
			// A hidden normal engine skips drawing; a preview still draws.
			if (!isVisible() && !isPreview()) {
				return;
			}

			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;

			if (holder != null && holder.getSurface() != null
					&& holder.getSurface().isValid()) {
				try {
					canvas = holder.lockCanvas();

					if (canvas != null && mRenderedImage != null) {
						drawLayers(canvas);
					}
				} finally {
					// Unlocking in finally releases whatever lock was taken even if drawing
					// throws. Errors from posting are printed rather than propagated.
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// The horizontal page offset runs from 0 to 1; drawBackground uses it to pan.
			mOffset = xOffset;
			drawFrame();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
				String key) {
			// Every key change reloads settings and forces a full rebuild, whether or not the
			// value affects rendering.
			loadSettings();
			refresh();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			mWidth = width;
			int navigationBarHeight = NavigationBars
					.getHeight(BatteryWallpaperService.this);
			// Stored before refresh because the rebuild and the drawing use these sizes. For
			// example, height 2000 with a nav bar of 100 gives a draw height of 1900.
			mDrawHeight = height - navigationBarHeight;
			mNavigationBarHeight = navigationBarHeight;
			refresh();
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (isPreview()) {
				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
					// Maps the touch to a level, with the nav bar edge as 1 and the bottom as 0.
					// With nav 100, draw height 1900 and y 1050, the level is 1 - 950/1900 = 0.5.
					// Out-of-range values are clamped by setLevel.
					float level = (1 - (event.getY() - mNavigationBarHeight)
							/ mDrawHeight);
					BatteryWallpaperService.setLevel(
							BatteryWallpaperService.this, level);
				}
			}

			super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// Catches up on battery changes that arrived while drawFrame was returning early.
				refreshIfChanged();
			}
		}

		private void drawBackground(Canvas canvas) {
			canvas.drawColor(Color.BLACK);

			// For a normal engine the bitmap is twice the surface width. An offset of 0..1 moves
			// the source window from 0 to one surface width; with width 1080 and offset 0.5, the
			// window starts at 540.
			int xCenterDiff = (int) (mRenderedImage.getWidth() * (mOffset * 0.5f));

			Rect src = new Rect(xCenterDiff, 0, xCenterDiff + mWidth,
					mDrawHeight);
			Rect dst = new Rect(0, mNavigationBarHeight, mWidth
					* getTileCount(), mNavigationBarHeight
					+ mDrawHeight * getTileCount());
			canvas.drawBitmap(mRenderedImage, src, dst, mPaint);
		}

		public void refresh() {
			// Always rebuilds, unlike refreshIfChanged.
			rebuildBackground();
			drawFrame();
		}

		private void drawLayers(Canvas canvas) {
			// Marks the built state as drawn, so refreshIfChanged skips redundant draws.
			mRenderState = mBatteryState;
			drawBackground(canvas);
			drawPercentage(canvas);
		}

		private void loadSettings() {
			mSettings = WallpaperSettings.load(BatteryWallpaperService.this);
		}
	}

	/**
	 * Holds the engine weakly so queued messages do not keep it alive. Any message refreshes the
	 * engine if it still exists and is a preview.
	 */
	private static class PreviewHandler extends Handler {
		private WeakReference<WallpaperEngine> mEngine;

		PreviewHandler(WallpaperEngine engine) {
			mEngine = new WeakReference<WallpaperEngine>(engine);
		}

		@Override
		public void handleMessage(Message msg) {
			WallpaperEngine wallpaperEngine = mEngine.get();

			if (wallpaperEngine != null) {
				if (wallpaperEngine.isPreview()) {
					wallpaperEngine.refresh();
				}
			}
		}
	}
}
