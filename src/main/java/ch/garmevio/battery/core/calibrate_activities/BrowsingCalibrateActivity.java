/*
 * Browsing workload for a calibration test. The content is a placeholder image under a WebView
 * that starts transparent and fades in once the first page has loaded. Each updateProgress call
 * advances a counter, and while the test runs a 40-tick cycle loads the test URL at tick 0, then
 * pages down, up and down at ticks 10, 20 and 30, about 2.5 s apart at the base loop's rate. Load
 * failures from the network check or the WebView client are counted, and three within two minutes
 * abort the test.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.common.battery.core.tests.BrowsingTest;

public abstract class BrowsingCalibrateActivity extends BaseCalibrateActivity {

    private FrameLayout container;
    private ImageView groupImage;
    private WebView webView;
    /**
     * Times of load errors; the list is emptied only when three recent ones trigger an abort, so
     * older entries stay until then.
     */
    private List<Long> errorTimestamps = new ArrayList<>();
    /**
     * Set in createContentView, then cleared by PageFadeStarter on the first finished page, so the
     * fade-in runs once.
     */
    boolean pageLoaded;
    /**
     * Counts every updateProgress call, including calls made while the test is not running.
     */
    private int tick;

    /**
     * Holds the activity weakly, so pending delayed messages do not keep a destroyed activity
     * alive.
     */
    private InvalidateHandler invalidateHandler = new InvalidateHandler(this);

    private WebViewClient webViewClient = new BrowsingWebViewClient(this);

    /**
     * Ten redraw requests at 400 ms steps, landing from 0.4 s to 4 s after creation.
     */
    private void scheduleInvalidates() {
        for (int i = 0; i < 10; i++) {
            invalidateHandler.sendMessageDelayed(Message.obtain(), (i + 1) * 400);
        }
    }

    /**
     * Each failure shows a toast. On the third failure within the last 120 000 ms (for example at
     * 0 s, 50 s and 110 s), the list is emptied, a message box is shown and the test is aborted.
     */
    final void onLoadError() {
        errorTimestamps.add(System.currentTimeMillis());
        Tools.showLongToast(getString(R.string.wifi_conn_required));
        long minLimit = System.currentTimeMillis() - 2 * 60 * 1000;
        int recentCount = 0;
        for (Long errorTime : errorTimestamps) {
            if (errorTime > minLimit) {
                recentCount++;
            }
        }
        if (recentCount >= 3) {
            errorTimestamps.clear();
            Tools.showMessageBox(this, getString(R.string.wifi_conn_required));
            abortTest();
        }
    }

    @Override
    protected void updateProgress() {
        BrowsingTest test = (BrowsingTest) getTest();
        if (test.getState() == 1) {
            // Acts only on every tenth tick, and tick % 40 picks the step; for example, tick 50
            // gives 10, which pages down.
            if (tick % 10 == 0) {
                switch (tick % 40) {
                    case 0:
                        // Without a network the load is skipped and counted as an error.
                        if (isNetworkAvailable()) {
                            webView.loadUrl(test.getUrl());
                        } else {
                            onLoadError();
                        }
                        break;
                    case 10:
                        webView.pageDown(true);
                        break;
                    case 20:
                        webView.pageUp(true);
                        break;
                    case 30:
                        webView.pageDown(true);
                        break;
                }
            }
        }
        tick++;
    }

    protected abstract boolean isNetworkAvailable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the content through createContentView, so webView exists before
        // anything here runs.
        super.onCreate(savedInstanceState);
        scheduleInvalidates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView cache is dropped on every pause, as it also is when the view is created.
        webView.clearCache(true);
    }

    /**
     * Interactive and not automatic: pausing the activity pauses the test, and touches toggle full
     * screen.
     */
    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    protected boolean isAutomatic() {
        return false;
    }

    /**
     * FrameLayout draws later children on top, so the WebView at alpha 0 sits over the image and
     * hides it only as it fades in.
     */
    @Override
    protected View createContentView() {
        container = new FrameLayout(this);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        groupImage = new ImageView(this);
        groupImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        groupImage.setScaleType(ImageView.ScaleType.CENTER);
        groupImage.setImageResource(R.drawable.group_browsing);

        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // JavaScript, script-opened windows and multiple windows are turned off; plugins are also
        // turned off on versions below JELLY_BEAN_MR2.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        }
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(webViewClient);
        webView.clearCache(true);
        // Arms the one-time fade-in started by PageFadeStarter.
        pageLoaded = true;

        webView.setAlpha(0);

        container.addView(groupImage);
        container.addView(webView);

        return container;
    }

    private static class InvalidateHandler extends Handler {

        private WeakReference<BrowsingCalibrateActivity> activityRef;

        InvalidateHandler(BrowsingCalibrateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BrowsingCalibrateActivity activity = activityRef.get();
            if (activity != null) {
                // Invalidating the decor view requests a redraw of the whole window.
                activity.getWindow().getDecorView().invalidate();
            }
        }
    }

    /**
     * Raises the WebView alpha by 0.01 every 20 ms on the UI thread, so a fade from 0 takes about
     * 100 steps, roughly 2 s.
     */
    class FadeInTask extends AsyncTask<Void, Void, Void> {
        private boolean finished;

        FadeInTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!finished) {
                try {
                    Thread.sleep(20);
                    publishProgress();
                } catch (Exception e) {
                    //Ignore.
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... param) {
            // The alpha is clamped at 1, and reaching it ends the loop.
            float alpha = webView.getAlpha() + 0.01f;
            if (alpha >= 1) {
                finished = true;
                alpha = 1;
            }
            webView.setAlpha(alpha);
        }
    }
}
