package ch.garmevio.common.aboutbox;

import com.jiu.qcdc.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.garmevio.common.tools.DeviceInfo;
import ch.garmevio.common.tools.Tools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.common.core.analytics.Analytics;
import app.store.AppListUrls;
import app.store.StoreLinks;

/**
 * Fragment which contains the "More apps" list.
 *
 */
public class MoreAppsFragment extends ListFragment {

    /**
     * One cached app list, with the URL it came from and the time it was fetched.
     */
    private class CacheEntry {

        /**
         * Url of this chached app list. Url includes parameters like locale, brand, device and api
         * level.
         */
        public String cacheUrl;

        public String cacheContent;

        /**
         * UTC/GMT time in milliseconds
         */
        public long cacheTime;

        /**
         * Is this cached app list a fresh one?
         */
        public boolean isFresh() {
            // Fresh for 24 hours (86,400,000 ms). A zero or negative age, such as after the clock
            // is set back, counts as stale.
            long time = System.currentTimeMillis() - cacheTime;
            return time < DateUtils.DAY_IN_MILLIS && time > 0;
        }
    }

    /**
     * Result object of parsing the raw string app definitions.
     */
    static private class ParsedAppList {

        /**
         * Header of app list. Something like "More apps".
         */
        public String header;

        /**
         * Apps under the "More apps" header.
         */
        public List<AppInfo> apps;
    }

    /**
     * Static flag to check if currently a download operation takes place.
     */
    static private boolean isLoading = false;

    /**
     * Hashcode of last loaded applist, eg to evaluate that functionally a list is for future same
     * or not.
     */
    private int appListHash;

    /**
     * Gets the cache entry.
     */
    private CacheEntry loadCache() {
        String cacheContent;
        String cacheUrl;
        long cacheTime;

        CacheEntry entry = new CacheEntry();

        // Read preferences for cache url and cache time
        SharedPreferences prefs = getActivity().getSharedPreferences("CACHE_PREFERENCES",
                Context.MODE_PRIVATE);

        cacheUrl = prefs.getString("CACHE_URL", "");
        // A missing or unreadable file leaves cacheContent null, which showCachedOrFetch treats as
        // no cache.
        try {
            FileInputStream fis = getActivity().openFileInput("AboutBox.MoreApps.Cache.File");
            cacheContent = Tools.readStream(fis);
        } catch (Exception exception) {
            cacheContent = null;
        }

        // Defaults to 0 when nothing was saved, which makes isFresh false.
        cacheTime = prefs.getLong("CACHE_TIME", 0);

        entry.cacheUrl = cacheUrl;
        entry.cacheContent = cacheContent;
        entry.cacheTime = cacheTime;

        return entry;
    }

    /**
     * Builds the cache key url depending of device+language.
     */
    private String buildCacheUrl() {
        // For example en_US becomes en-US.
        String loc = Locale.getDefault().toString().replace("_", "-");
        String bra = DeviceInfo.getBrand();
        String dev = DeviceInfo.getDevice();
        int api = DeviceInfo.getApiLevel();

        // Null brand or device become empty so URLEncoder always gets a string.
        if (bra == null) {
            bra = "";
        }
        if (dev == null) {
            dev = "";
        }

        // ## takes the locale; $bra, $dev and $api take URL-encoded values.
        String url = AppListUrls.appListUrl().replace("##", loc);
        // UTF-8 is always supported in Java, so this catch does not fire in practice.
        try {
            url = url.replace("$bra", URLEncoder.encode(bra, "UTF-8"));
            url = url.replace("$dev", URLEncoder.encode(dev, "UTF-8"));
            url = url.replace("$api", URLEncoder.encode(String.valueOf(api), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // Ignore silently
        }

        return url;
    }

    /**
     * Refresh view with cached object. If cache object not found or old then take new data.
     */
    private void showCachedOrFetch() {
        boolean useCache = false;

        CacheEntry entry = loadCache();
        // The cache is used only when its stored URL matches the current locale and device;
        // otherwise a fetch starts.
        if (entry.cacheContent != null && entry.cacheUrl != null) {
            if (entry.cacheUrl.equals(buildCacheUrl())) {
                useCache = true;
                // Ok, show content
                showApps(entry.cacheContent);

                // Check if requery should be done
                if (!entry.isFresh()) {
                    // A stale list is still shown at once, and the fetch replaces it when done.
                    startFetch();
                }
            }
        }
        if (!useCache) {
            // Do fetch operation now
            startFetch();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate base view
        View rootView = inflater.inflate(R.layout.aboutbox_moreapps_fragment, container, false);

        // Modify ui
        showCachedOrFetch();

        return rootView;
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // The adapter maps the view position past the header. Position 0 is disabled, so it does
        // not reach here.
        AppListAdapter adapter = (AppListAdapter) listView.getAdapter();
        AppInfo appInfo = adapter.getItem(position);
        openApp(appInfo);
    }

    /**
     * isLoading is static, so only one download runs across all instances. A call during a
     * download is dropped.
     */
    private void startFetch() {
        // Check if already in loading progress.. If yes, do not do anything
        if (!isLoading) {
            // No, process loading now
            new FetchAppsTask().execute();
        }
    }

    private void openApp(AppInfo appInfo) {
        StoreLinks.openStore(getActivity(), appInfo.packageName);
        Analytics.trackEvent("MoreApps", "OpenApp " + appInfo.packageName);
    }

    private ParsedAppList parseApps(String response) {
        ParsedAppList result = new ParsedAppList();

        result.header = null;
        result.apps = null;

        if (response != null) {
            String[] lines = response.split("\n");

            // Parse list for heading (second line)
            if (lines.length >= 2) {
                result.header = lines[1];
                // Strip the "|||||" marker from the heading
                result.header = result.header.replace("|||||", "");
            }

            // Parse app infos
            result.apps = new ArrayList<>();
            // Fewer than three lines gives an empty app list.
            for (int i = 2; i < lines.length; i++) {
                AppInfo appInfo = new AppInfo(lines[i]);
                result.apps.add(appInfo);
            }
        }

        return result;
    }

    /**
     * Prefs are updated only after the file write. Any failure is swallowed.
     */
    private void saveCache(String url, String content, long time) {
        try {

            // Save actual string into cache
            FileOutputStream fos = getActivity().openFileOutput("AboutBox.MoreApps.Cache.File",
                    Context.MODE_PRIVATE);
            try {
                fos.write(content.getBytes("UTF-8"));
                fos.flush();
            } finally {
                fos.close();
            }

            // Write cache entry into shared pref
            SharedPreferences prefs = getActivity().getSharedPreferences("CACHE_PREFERENCES",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("CACHE_URL", url);
            editor.putLong("CACHE_TIME", time);

            editor.commit();
        } catch (Exception ex) {
            // Could not write cache
        }
    }

    private void showApps(String content) {
        try {
            if (content != null) {
                // Content matching the last shown list is skipped, so a refetch returning the same
                // list does not rebuild the adapter.
                if (appListHash != content.hashCode()) {
                    // Parse app list/infos
                    ParsedAppList list = parseApps(content);

                    /**
                     * Remove app from list which is the same as app's own packagename
                     */
                    String curPackage = getActivity().getPackageName();
                    // Walks backwards so removals don't shift indexes not yet visited. An app
                    // whose id is a substring of this package name is dropped.
                    for (int i = list.apps.size() - 1; i >= 0; i--) {
                        if (curPackage.contains(list.apps.get(i).id)) {
                            list.apps.remove(i);
                        }
                    }

                    // Show list
                    setListAdapter(new AppListAdapter(getActivity(), list.apps, list.header));

                    // Set only after the adapter is in place, so a failed parse is tried again
                    // next time.
                    appListHash = content.hashCode();
                }
            }
        } catch (Exception ex) {
            // Could not access
        }

    }

    /**
     * Downloads the app list in the background, then caches and shows it.
     */
    private class FetchAppsTask extends AsyncTask<Void, Void, Void> {

        private String url;
        private String content;
        private long fetchTime;

        @Override
        protected Void doInBackground(Void... params) {
            // The same URL is saved with the content, so a later cache check can match it.
            url = buildCacheUrl();

            content = Tools.downloadText(url);
            fetchTime = System.currentTimeMillis();
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so a second startFetch already sees the
         * flag.
         */
        @Override
        protected void onPreExecute() {
            // Mark that a download is in progress
            isLoading = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Download done: processing the result

            // Save it to disk
            saveCache(url, content, fetchTime);

            // Show apps from what we downloaded
            showApps(content);

            // Cleared on the UI thread after the result is saved and shown.
            isLoading = false;
        }

    }

}
