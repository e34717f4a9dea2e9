package ch.garmevio.battery.core.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jiu.qcdc.R;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperBitmapLoader {

	/**
	 * Reads the resource's size without decoding pixels, decodes only the crop region, and scales
	 * it into a w x h RGB_565 bitmap. Returns null if decoding throws IOException.
	 */
	public static Bitmap loadScaledBitmap(Context context, int w, int h) {
		InputStream is = null;

		try {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = true;
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeResource(context.getResources(),
					R.drawable.wallpaper_default_bitmap, bmpFactoryOptions);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// Static fields are overwritten on every call, so they describe the last call only.
			viewWidth = w;
			viewHeight = h;
			viewport = computeCropRect(bmpFactoryOptions.outWidth,
					bmpFactoryOptions.outHeight, w, h);

			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			Canvas bitmapCanvas = new Canvas(bitmap);
			is = context.getResources().openRawResource(
					R.drawable.wallpaper_default_bitmap);

			try {
				// A null source rectangle draws the whole decoded region, stretched to the full
				// bitmap.
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
				Bitmap region = decoder.decodeRegion(viewport, null);
				bitmapCanvas.drawBitmap(region, null, new Rect(0,
						0, bitmap.getWidth(), bitmap.getHeight()), paint);
				region.recycle();
				decoder.recycle();

				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		} finally {
			// The stream is closed on both the success and the failure path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static Rect viewport;
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Ratios are view size divided by bitmap size. With a 2000x2000 bitmap and a 1600x1200 view,
	 * the ratios are 0.8 and 0.6, so diff = 0.8 and the crop is a centered 2000x1500, the view's
	 * aspect.
	 */
	private static Rect computeCropRect(int bitmapWidth, int bitmapHeight,
			int viewWidth, int viewHeight) {
		float ratioX = (float) viewWidth / bitmapWidth;
		float ratioY = (float) viewHeight / bitmapHeight;

		if ((ratioX < 1.f) && (ratioY < 1.f)) {
			// View smaller than the bitmap: crop the bitmap and cut off the
			// borders, preserve the ultimate level of detail

			if ((ratioX < 0.5f) && (ratioY < 0.5f)) {
				// We have a very small viewport, that would cause noticeable
				// aliasing even when optimally scaled
				// -> crop the bitmap, cut off everything but approx. a 1/2 x 1/2
				// viewport to avoid heavy aliasing
				float diff = Math.max(ratioX, ratioY);
				// Halving keeps the crop near view size. With an 800x600 view on 2000x2000: diff
				// 0.4 gives a 1000x750 crop at (500,625,1500,1375).
				return centeredRect((int) ((viewWidth / diff) / 2.f),
						(int) ((viewHeight / diff) / 2.f), bitmapWidth,
						bitmapHeight);
			} else {
				// We have a sensible viewport size (not too small, not too
				// large):
				// -> crop the bitmap, cut off everything but a viewport with
				// the
				// exact same aspect as the view
				float diff = Math.max(ratioX, ratioY);
				return centeredRect((int) (viewWidth / diff),
						(int) (viewHeight / diff), bitmapWidth,
						bitmapHeight);
			}
		} else if ((ratioX >= 1.f) && (ratioY >= 1.f)) {
			// View larger than the bitmap in both dimensions:
			// -> crop the bitmap, cut off everything but a region of the
			// bitmap that preserves the original bitmap's aspect ratio
			if (ratioX > ratioY) {
				// With a 1000x1000 bitmap and a 2000x1500 view: ch = 1000 * 1.5 / 2 = 750, giving
				// (0,125,1000,875) at the view's 4:3 aspect.
				int ch = (int) ((bitmapHeight * ratioY) / ratioX);
				return new Rect(0, (bitmapHeight - ch) / 2, bitmapWidth,
						(bitmapHeight + ch) / 2);
			} else {
				int cw = (int) ((bitmapWidth * ratioX) / ratioY);
				return new Rect((bitmapWidth - cw) / 2, 0, (bitmapWidth + cw)
						/ 2, bitmapHeight);
			}
		} else {
			// Large in one dimension and small in the other:
			// -> crop the bitmap, cut off everything but a region with the
			// exact same aspect as the view
			if ((ratioX >= 1.f) && (ratioY < 1.f)) {
				// With a 1000x2000 bitmap and a 1200x1000 view: ch = 1000 / 1.2 = 833, which keeps
				// the 1.2 aspect.
				int ch = (int) (viewHeight / ratioX);

				return new Rect(0, (bitmapHeight - ch) / 2, bitmapWidth,
						(bitmapHeight + ch) / 2);
			} else {
				int cw = (int) (viewWidth / ratioY);

				return new Rect((bitmapWidth - cw) / 2, 0,
						(bitmapWidth + cw) / 2, bitmapHeight);
			}
		}
	}

	/**
	 * Integer halves can shrink the rectangle by one pixel when the sizes differ by an odd amount.
	 */
	private static Rect centeredRect(int innerWidth, int innerHeight,
			int outerWidth, int outerHeight) {
		return new Rect((outerWidth - innerWidth) / 2,
				(outerHeight - innerHeight) / 2,
				(outerWidth + innerWidth) / 2,
				(outerHeight + innerHeight) / 2);
	}

}
