/*
 * Prints the battery graph by putting a snapshot of it into an HTML page and passing that page to
 * the system print service. print keeps weak references to the graph and activity, recolours the
 * graph for the chosen theme, then loads the template into an off-screen WebView. When the page
 * finishes loading, PrintWebViewClient calls doPrint, which starts an A4, monochrome, margin-free
 * job. Both references are read again in that later step, so the graph and activity must still be
 * reachable then.
 */
package ch.garmevio.battery.core.graph.print;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

import ch.garmevio.battery.core.graph.BatteryGraph;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.KITKAT)
public enum PrintHelper {

    INSTANCE;

    /**
     * Built once when the class is initialised, so every job in the process carries the same
     * timestamp in its name.
     */
    private static final String jobNameSuffix = "battery_graph-" + Tools.formatDateTime(Tools.getCalendar(), "-", "_");

    private final String templatePath = "print/battery-graph-print-template.html";
    private final String placeholder = "{IMAGE_PLACEHOLDER}";
    private final String encoding = "UTF-8";
    private final String mimeType = "text/html";
    private WeakReference<BatteryGraph> graphRef;
    private WeakReference<Activity> activityRef;

    void doPrint(WebView printView) {
        PrintManager printManager = (PrintManager) this.activityRef.get()
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = createPrintAdapter(printView);

        printManager.print(activityRef.get().getString(R.string.app_name) + jobNameSuffix, printAdapter,
                new PrintAttributes.Builder()
                        .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build());
    }

    private void loadPrintView() {
        WebView webView = new WebView(activityRef.get());
        webView.setWebViewClient(new PrintWebViewClient(this));

        loadHtml(webView);
    }

    private void loadHtml(WebView webView) {
        webView.loadDataWithBaseURL("", buildHtml(activityRef.get(), graphRef.get()), mimeType, encoding, "");
    }

    public void print(BatteryGraph graph, Activity activity, PrintTheme theme) {
        this.graphRef = new WeakReference<>(graph);
        this.activityRef = new WeakReference<>(activity);

        // The theme goes on before loading because buildHtml snapshots the graph into a bitmap and
        // must capture the new colours.
        applyTheme(theme);
        loadPrintView();
    }

    private PrintDocumentAdapter createPrintAdapter(WebView printView) {
        // API 19 offers only the no-argument adapter, and from API 21 the adapter also takes a
        // document name. Any other level, such as 20, gets null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return printView.createPrintDocumentAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return printView.createPrintDocumentAdapter(jobNameSuffix);
        }

        return null;
    }

    private void applyTheme(PrintTheme theme) {
        BatteryGraph graph = graphRef.get();

        switch (theme) {
            case DARK:
                graph.enableDarkColors();
                break;
            case LIGHT:
                graph.enablePrintColors();
                break;
        }
    }

    private String fillPlaceholder(String html, BatteryGraph graph) {
        Bitmap graphAsBitmap = Tools.createBitmapFromView(graph);
        String imageAsB64 = Tools.bitmapToDataUri(graphAsBitmap);

        // String.replace swaps every occurrence of the placeholder for the data URI of the graph
        // bitmap.
        return html.replace(placeholder, imageAsB64);
    }

    private String buildHtml(Activity parent, BatteryGraph graph) {
        try {
            InputStream inputStream = parent.getAssets().open(this.templatePath);
            String html = Tools.readStream(inputStream);

            return fillPlaceholder(html, graph);
        } catch (IOException ex) {
            // A missing or unreadable template is rethrown unchecked, so the exception propagates
            // out of print.
            throw new RuntimeException(ex);
        }
    }
}
