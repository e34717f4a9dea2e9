/*
 * Runs on the UI thread after a page finishes loading. Only the first time, it clears the
 * activity's pageLoaded flag and starts the WebView fade-in on the thread pool, so later page
 * loads leave the view as it is.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.os.AsyncTask;

class PageFadeStarter implements Runnable {
    final BrowsingWebViewClient webViewClient;

    PageFadeStarter(BrowsingWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        if (webViewClient.activity.pageLoaded) {
            webViewClient.activity.pageLoaded = false;
            webViewClient.activity.new FadeInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
