/*
 * Builds the wallpaper bitmap from a background scaled to the requested size by
 * WallpaperBitmapLoader. The background is split at the level: the upper part is drawn through a
 * background filter chosen by settings, and the lower part is tinted with the foreground color.
 * Then a separator line or glow is added at the split. The scaled background is cached and
 * reloaded only when the size changes. mPaint is reused across calls, so its alpha and filter are
 * reset where needed.
 */
package ch.garmevio.battery.core.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import ch.garmevio.battery.core.settings.ColorSettings;
import ch.garmevio.common.heavy.ColorFilters;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

public class WallpaperRenderer {
	private Paint mPaint = new Paint();
	private Bitmap cachedBitmap;

	public WallpaperRenderer() {
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	/**
	 * Unknown modes fall back to white.
	 */
	private int resolveForegroundColor(WallpaperSettings settings, float level) {
		switch (settings.foregroundColorMode) {
		case WallpaperSettings.COLOR_CUSTOM:
			return settings.foregroundCustomColor;
		case WallpaperSettings.COLOR_SCHEME:
			return ColorSettings.ActiveScheme.get().getColor(level);
		}

		return Color.WHITE;
	}

	public Bitmap render(Context context, WallpaperSettings settings,
			float level, int w, int h, int tileCount) {
		// Resets the alpha of 200 that a previous line separator may have left.
		mPaint.setAlpha(255);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		if ((cachedBitmap == null) || (cachedBitmap.getWidth() != w)
				|| (cachedBitmap.getHeight() != h)) {
			cachedBitmap = WallpaperBitmapLoader.loadScaledBitmap(context, w, h);
		}

		// The cached and output bitmaps share the requested size, so both cuts land on the same
		// row. With h 1000 and level 0.3, the cut is at 700.
		int yBack = (int) (cachedBitmap.getHeight() * (1 - level));
		int yFilled = (int) ((1 - level) * bitmap.getHeight());

		Rect backRectSrc = new Rect(0, 0, cachedBitmap.getWidth(), yBack);
		Rect frontRectSrc = new Rect(0, yBack, cachedBitmap.getWidth(),
				cachedBitmap.getHeight());
		Rect backRectDst = new Rect(0, 0, bitmap.getWidth(), yFilled);
		Rect frontRectDst = new Rect(0, yFilled, bitmap.getWidth(),
				bitmap.getHeight());

		// Draw unfilled part
		mPaint.setColorFilter(buildColorFilter(settings, level));
		canvas.drawBitmap(cachedBitmap, backRectSrc, backRectDst, mPaint);

		// Draw filled part
		mPaint.setColorFilter(ColorFilters.tint(resolveForegroundColor(
				settings, level)));
		canvas.drawBitmap(cachedBitmap, frontRectSrc, frontRectDst, mPaint);
		// Cleared so the separator is drawn without tint.
		mPaint.setColorFilter(null);

		// Draw separator line
		if (backRectDst.height() > 0) {
			switch (settings.separatorMode) {
			case WallpaperSettings.SEPARATOR_MODE_OFF:
				break;
			case WallpaperSettings.SEPARATOR_MODE_LINE:
				float sepY = backRectDst.bottom;
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(200);
				canvas.drawLine(0, sepY, canvas.getWidth(), sepY, mPaint);
				break;
			case WallpaperSettings.SEPARATOR_MODE_GLOW:
				Bitmap whiteShade = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.wallpaper_whiteshade);
				// A 15dp band divided by tileCount, matching the smaller bitmap rendered for the
				// preview. A null source stretches the whole shade image into the band.
				int glowImageHeight = (int) Tools.dpToPx(15.0f) / tileCount;
				Rect glowRectSrc = null;
				Rect glowRectDst = new Rect(frontRectDst.left,
						frontRectDst.top, frontRectDst.right, frontRectDst.top
								+ glowImageHeight);
				canvas.drawBitmap(whiteShade, glowRectSrc, glowRectDst, mPaint);
				break;
			}
		}

		return bitmap;
	}

	/**
	 * Filter for the unfilled part. BW1 fades the image, BW2 and COLORIZED2 tint it with the
	 * foreground color at 0.4 and 0.15, and NONE or any unknown value leaves it unfiltered.
	 */
	private ColorFilter buildColorFilter(WallpaperSettings settings, float level) {
		switch (settings.backgroundColorMode) {
		case WallpaperSettings.BACKGROUND_COLOR_BW1:
			return ColorFilters.fade(0.15f);
		case WallpaperSettings.BACKGROUND_COLOR_BW2:
			return ColorFilters
					.tint(resolveForegroundColor(settings, level), 0.4f);
		case WallpaperSettings.BACKGROUND_COLOR_COLORIZED2:
			return ColorFilters
					.tint(resolveForegroundColor(settings, level), 0.15f);
		case WallpaperSettings.BACKGROUND_COLOR_NONE:
		default:
			return null;
		}
	}
}
