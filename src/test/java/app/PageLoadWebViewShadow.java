package app;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in for the WebView's page loader: Robolectric loads no page, so a page given as data
 * is reported as loaded (onPageStarted, onPageFinished) on a later turn of the main thread, as a
 * WebView does. The last page is kept for tests. Named in robolectric.properties.
 */
@Implements(WebView.class)
public class PageLoadWebViewShadow extends ShadowWebView {

    public static String lastPage;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        lastPage = data;
        new Handler(Looper.getMainLooper()).post(() -> {
            performSuccessfulPageLoadClientCallbacks();
            PageLoadWebViewShadow.super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        });
    }
}
