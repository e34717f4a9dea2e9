package app.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Simplest work with ImageView,
 * just call {@link #onBitmapLoaded(int, Bitmap)}; on main thread
 */
class ImageViewTarget implements BitmapLoader.OnBitmapLoadedListener
{
	final ImageHost host;
	final ImageView imageView;

	ImageViewTarget(ImageHost host, ImageView imageView)
	{
		this.host = host;
		this.imageView = imageView;
	}

	/**
	 * Must run on the main thread because it touches the view; a null bitmap clears the image.
	 */
	@Override
	public void onBitmapLoaded(int imageId, Bitmap bitmap)
	{
		imageView.setImageBitmap(bitmap);
	}
}
