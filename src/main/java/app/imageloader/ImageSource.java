/*
 * Plugs into BitmapLoader in place of its disk cache and network download.
 */
package app.imageloader;

public class ImageSource
{
	public byte[] fetch(String url)
	{
		throw new NullPointerException();
	}

	public void store(String url, byte[] bytes)
	{
		throw new NullPointerException();
	}
}
