package ch.garmevio.common.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import lib.common.core.app.AppContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Uploads selected known issues in the background, storing them among the user's preferences and
 * reattempting the upload if needed.
 */
public class KnownIssuesUploader {

  /**
   * Keys whose upload task has not finished yet; uploadPending starts no second task for them.
   */
  private static final Set<String> uploading = new HashSet<>();

  /**
   * Each key is stored as false until its upload succeeds. A duplicate key keeps its state, so a
   * delivered vote stays delivered.
   */
  public static void registerIssue(String issueKey) {
    SharedPreferences prefs =
            AppContext.getInstance().getSharedPreferences(
                    "FEEDBACK_KNOWN_ISSUES_UPLOADED", Context.MODE_PRIVATE);

    // Add to preferences if new
    if (!prefs.contains(issueKey)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(issueKey, false);
      // commit writes synchronously, so the key exists before uploadPending scans the preferences.
      editor.commit();
    }

    // Try to upload in background
    uploadPending();
  }

  /**
   * Adds every report-info pair whose key lacks AppLink, all URL-encoded. For example, the key "a
   * b" becomes VoteKnownIssue=a+b.
   */
  private static String buildUploadUrl(String issueKey) {
    try {
      String encodedKey = URLEncoder.encode(issueKey, "UTF-8");
      String url = "http://bugs.example/bugcounter?VoteKnownIssue=" + encodedKey;
      for (Map.Entry<String, String> entry : AppContext.getInstance().getReportInfo()
              .entrySet())
        if (!entry.getKey().contains("AppLink")) {
          encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
          String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
          url += "&" + encodedKey + "=" + encodedValue;
        }
      return url;

    } catch (UnsupportedEncodingException ex) {
      // UTF-8 is always supported, so this branch is not expected to run.
      return "";
    }
  }

  public static void uploadPending() {
    // Get list of pending items
    SharedPreferences prefs =
            AppContext.getInstance().getSharedPreferences(
                    "FEEDBACK_KNOWN_ISSUES_UPLOADED", Context.MODE_PRIVATE);
    // Every key still marked false and not being uploaded gets its own upload task.
    for (String key : prefs.getAll().keySet())
      if (!prefs.getBoolean(key, false) && uploading.add(key)) {
        // Try to upload them in background
        String url = buildUploadUrl(key);
        new UploadTask(key, url).execute();
      }
  }

  //////////////////////////////////////////
  // Upload a single known issue
  //////////////////////////////////////////

  private static class UploadTask extends AsyncTask<Void, Void, Boolean> {

    private String issueKey;
    private String url;

    public UploadTask(String issueKey, String url) {
      this.issueKey = issueKey;
      this.url = url;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      return isReachable(url);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      uploading.remove(issueKey);
      // Only an HTTP 200 marks the key true. Any other outcome leaves it pending for the next
      // uploadPending.
      if (result) {
        // Mark this issue as "delivered". If not, it will be
        // attempted again.
        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences(
                        "FEEDBACK_KNOWN_ISSUES_UPLOADED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(issueKey, true);
        editor.commit();
      }
    }

    private boolean isReachable(String target) {
      try {
        // openConnection sends nothing yet. getResponseCode performs the request.
        HttpURLConnection connection = (HttpURLConnection) (new URL(target)).openConnection();
        try {
          return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
          // Disconnects even when reading the response code throws.
          connection.disconnect();
        }
      } catch (IOException ex) {
        return false;
      }
    }
  }
}
