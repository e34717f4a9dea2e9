/*
 * Passes WebView events to the browsing activity: a finished page posts a PageFadeStarter to the
 * UI thread, and a load error counts toward the activity's abort rule.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowsingWebViewClient extends WebViewClient {
    final BrowsingCalibrateActivity activity;

    BrowsingWebViewClient(BrowsingCalibrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.runOnUiThread(new PageFadeStarter(this));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.onLoadError();
    }
}
