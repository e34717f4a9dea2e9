/*
 * Keeps downloaded bytes as one file per URL in the app cache directory. A JSON index file there
 * records each entry's URL, data file path and last access time. All methods are synchronized on
 * the instance. Lookups and inserts reload the index from disk and save it after updating access
 * times, so the file stays the source of truth. When a put pushes the count past the limit, the
 * least recently accessed entries and their files are removed.
 */
package app.imageloader;

import android.content.Context;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.io.stream.util.IoUtils;

public class DiskCache
{
	/**
	 * After a put takes the count from 200 to 201, trimTo(150) removes 51 entries at once, so
	 * eviction happens in batches rather than on every insert.
	 */
	private static final int MAX_SIZE = 200;
	private static final int KEEP_SIZE = 150;
	private Context context;
	private String fileName;
	private ArrayList<CacheEntry> entries = new ArrayList<>();

	public DiskCache(Context context, String indexFileName)
	{
		this.context = context;
		fileName = indexFileName;
		loadIndex();
	}

	private synchronized String toJson()
	{
		JSONArray arr = new JSONArray();
		for (CacheEntry entry : entries)
		{
			JSONObject obj = new JSONObject();
			try
			{
				obj.put("url", entry.url);
				obj.put("fileName", entry.fileName);
				obj.put("lastAccess", entry.lastAccess);
			}
			catch (Exception e)
			{}

			arr.put(obj);
		}

		return arr.toString();
	}

	/**
	 * A missing or unreadable index leaves the cache empty rather than failing the constructor.
	 */
	private synchronized void loadIndex()
	{
		File fl = getIndexFile();
		try
		{
			FileInputStream stream = new FileInputStream(fl);
			byte[] json = IoUtils.readFully(stream);
			stream.close();
			parseEntries(new String(json, "UTF-8"));
		}
		catch (Exception e)
		{
			entries.clear();
		}
	}

	private synchronized void saveIndex()
	{
		File fl = getIndexFile();
		if (!fl.exists())
		{
			try
			{
				fl.createNewFile();
			}
			catch (Exception e)
			{

			}
		}

		try
		{
			FileOutputStream stream = new FileOutputStream(fl);
			final String s = toJson();
			try
			{
				stream.write(s.getBytes("UTF-8"));
			}
			finally
			{
				stream.close();
			}
		}
		catch (Exception e)
		{

		}
	}

	public synchronized void put(String url, byte[] data)
	{
		// findIndex reloads the index and, on a hit, stamps and saves the access time. The entry
		// then keeps its existing data file, which is overwritten below.
		int idx = findIndex(url);
		CacheEntry entry;
		if (idx >= 0)
		{
			entry = entries.get(idx);
			entry.touch();
		}
		else
		{
			entry = new CacheEntry();
			entry.touch();
			entry.url = url;
			// The file name is the cache dir plus "fb_c_", then the new entry's position, then the
			// current millisecond count. With 4 entries, the name starts with ".../fb_c_5".
			entry.fileName = getCacheDirPath() + "fb_c_" + (entries.size() + 1) + System.currentTimeMillis();
			entries.add(entry);
			// The index is saved before the data file is written. If the write then fails, the
			// catch below removes the entry again.
			saveIndex();
		}

		try
		{
			File fl = new File(entry.fileName);
			FileOutputStream stream = new FileOutputStream(fl);
			try
			{
				stream.write(data);
			}
			finally
			{
				stream.close();
			}
		}
		catch (Exception e)
		{
			// A file that could not be written leaves the index, so the image is downloaded again.
			entries.remove(entry);
			saveIndex();
			new File(entry.fileName).delete();
		}

		// Trimming is checked after each put, including one that only refreshed an existing entry.
		if (entries.size() > MAX_SIZE)
			trimTo(KEEP_SIZE);
	}

	/**
	 * An indexed entry whose file cannot be read returns null while staying in the index.
	 * BitmapLoader then downloads the image and puts it again under the same file name.
	 */
	public synchronized byte[] get(String url)
	{
		int idx = findIndex(url);
		if (idx >= 0)
		{
			return readEntryBytes(idx);
		}
		else
			return null;
	}

	private String getCacheDirPath()
	{
		String basePath = context.getCacheDir().getAbsolutePath();
		// Ensures paths built by appending a file name land inside the cache directory.
		if (!basePath.endsWith("/"))
			basePath += "/";

		return basePath;
	}

	/**
	 * Reloads the index from disk before sorting, so the eviction order matches the saved access
	 * times.
	 */
	private synchronized void trimTo(int size)
	{
		loadIndex();
		Comparator<CacheEntry> comparator = new AccessTimeComparator();
		// most recently accessed first, so the least recently used entries are removed
		Collections.sort(entries, Collections.reverseOrder(comparator));
		// Walks from the end so that removing by index never shifts entries not yet visited. With
		// 201 entries and size 150, indices 200 down to 150 are deleted, 51 in all.
		for (int i = entries.size() - 1; i >= size; i--)
		{
			new File(entries.get(i).fileName).delete();
			entries.remove(i);
		}
		saveIndex();
	}

	/**
	 * An entry missing a field is still added with the fields read so far. A JSON error partway
	 * through keeps the entries parsed before it.
	 */
	private synchronized void parseEntries(String json)
	{
		entries.clear();
		try
		{
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				CacheEntry entry = new CacheEntry();
				try
				{
					entry.url = obj.getString("url");
					entry.fileName = obj.getString("fileName");
					entry.lastAccess = obj.getLong("lastAccess");
				}
				catch (Exception e)
				{}

				entries.add(entry);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The returned index is valid only for the list just loaded, so callers use it within the same
	 * synchronized call.
	 */
	public synchronized int findIndex(String url)
	{
		loadIndex();
		for (int i = 0; i < entries.size(); i++)
		{
			if (entries.get(i).url.equals(url))
			{
				entries.get(i).touch();
				saveIndex();
				return i;
			}
		}
		return -1;
	}


	/**
	 * Returns null if the entry's file is missing or unreadable.
	 */
	public synchronized byte[] readEntryBytes(int index)
	{
		try
		{
			File fl = new File(entries.get(index).fileName);
			FileInputStream stream = new FileInputStream(fl);
			byte[] data = IoUtils.readFully(stream);
			stream.close();
			return data;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private File getIndexFile()
	{
		return new File(getCacheDirPath() + fileName);
	}

	public static class CacheEntry
	{
		public String url;
		public String fileName;
		public long lastAccess;

		/**
		 * Records the current wall-clock time in milliseconds. The trim step uses it to rank
		 * entries.
		 */
		void touch()
		{
			Time now = new Time();
			now.setToNow();
			this.lastAccess = now.toMillis(true);
		}
	}

	/**
	 * Orders entries by ascending lastAccess. trimTo reverses it to put the newest first.
	 */
	private static class AccessTimeComparator implements Comparator<CacheEntry>
	{
		@Override
		public int compare(CacheEntry lhs, CacheEntry rhs)
		{
			if (lhs.lastAccess > rhs.lastAccess)
				return 1;
			else if (lhs.lastAccess < rhs.lastAccess)
				return -1;
			else return 0;
		}
	}
}
