/*
 * Builds a form body from the package name and the test's fields, posts it with fixed time limits,
 * and reports success only for HTTP 200. Any other code or an IO failure gives false.
 */
package lib.common.battery.core.upload;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lib.common.battery.core.history.CompletedTest;

/**
 * Sends one completed test to the results server as a form POST. Blocks; call it off the UI
 * thread.
 */
public final class TestUploader {

    private static final String UPLOAD_URL = "http://tests.example/upload";

    private TestUploader() {
    }

    /** True when the server answered 200. */
    public static boolean upload(Context context, CompletedTest test) {
        HttpURLConnection connection = null;
        try {
            // Only the package name is URL-encoded; the other values are numbers or a boolean
            // printed as text.
            String body = "app=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&type=" + test.testType + "&result=" + test.result + "&duration=" + test.duration
                    + "&timestamp=" + test.timestamp + "&debug=" + test.debug;
            connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            // With 15-second limits a stalled server ends in an IOException and false instead of
            // an endless wait.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any code other than 200, even another 2xx, counts as a failure.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            // The connection is still null when building the body or opening the URL failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
