/*
 * Loads bitmaps by URL on a background thread and hands each result to a listener on the main
 * thread. loadAsync starts a new LoadTask, whose background step calls loadBitmap to get bytes,
 * decode them and cache them. Bytes come from the ImageSource when one is given; otherwise they
 * come from the DiskCache first and the network second. Decoded bytes are written back to the same
 * place they would be read from.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapLoader
{
	private DiskCache diskCache;
	private ImageSource source;

	public BitmapLoader(DiskCache cache, ImageSource source)
	{
		this.diskCache = cache;
		this.source = source;
	}

	/**
	 * With a source set, the disk cache and the download are skipped. A null result from either
	 * path reaches decodeBitmap, which then returns null.
	 */
	private Bitmap loadBitmap(String url)
	{
		byte[] bytes = null;

		if (source != null)
			bytes = source.fetch(url);

		else
		{
			if (diskCache != null)
				bytes = diskCache.get(url);

			if (bytes == null)
				bytes = download(url);
		}

		Bitmap bitmap = decodeBitmap(bytes);

		// Only bytes that decoded are stored, so a failed download or corrupt data is never
		// cached.
		if (bitmap != null)
		{
			if (source != null)
				source.store(url, bytes);

			else if (diskCache != null)
				diskCache.put(url, bytes);
		}

		return bitmap;
	}

	/**
	 * imageId is passed back unchanged to the listener so the caller can match a result to its
	 * request. Each call creates a fresh task because an AsyncTask runs only once.
	 */
	public void loadAsync(String url, OnBitmapLoadedListener listener, int imageId)
	{
		LoadTask task = new LoadTask();
		task.url = url;
		task.listener = listener;
		task.imageId = imageId;
		task.execute();
	}

	/**
	 * A null array makes bytes.length throw, and the catch turns that into a null result. Data
	 * that BitmapFactory cannot decode also yields null.
	 */
	public Bitmap decodeBitmap(byte[] bytes)
	{
		Bitmap res;

		try
		{
			res = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		catch (Exception e)
		{
			res = null;
		}

		return res;
	}

	/**
	 * Any IOException, including a malformed URL, yields null instead of partial data.
	 */
	public byte[] download(String url)
	{
		try
		{
			URL dataUrl = new URL(url);
			URLConnection conn = dataUrl.openConnection();
			conn.setUseCaches(true);
			conn.connect();

			InputStream in = conn.getInputStream();
			try
			{
				byte[] buffer = new byte[8192];
				int got;

				ByteArrayOutputStream out = new ByteArrayOutputStream();

				while ((got = in.read(buffer)) != -1)
					out.write(buffer, 0, got);

				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}


	public interface OnBitmapLoadedListener
	{
		void onBitmapLoaded(int imageId, Bitmap bitmap);
	}

	private class LoadTask extends AsyncTask<Void, Void, Void>
	{
		public String url;
		public int imageId;
		public OnBitmapLoadedListener listener;
		public Bitmap result;


		/**
		 * Runs on a worker thread. The bitmap is kept in a field so that onPostExecute, which runs
		 * on the main thread, can deliver it.
		 */
		@Override
		protected Void doInBackground(Void... voids)
		{
			result = loadBitmap(url);
			return null;
		}

		@Override
		protected void onPostExecute(Void o)
		{
			if (listener != null)
				listener.onBitmapLoaded(imageId, result);
		}
	}
}
