/*
 * Starts the print job once the template page finishes loading. Returning false from
 * shouldOverrideUrlLoading lets the WebView load URLs itself.
 */
package ch.garmevio.battery.core.graph.print;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrintWebViewClient extends WebViewClient {

    final PrintHelper printHelper;

    PrintWebViewClient(PrintHelper printHelper) {
        this.printHelper = printHelper;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.printHelper.doPrint(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
