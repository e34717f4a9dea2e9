/*
 * Lists completed tests from the history store and shows a placeholder when there are none. On
 * creation, it uploads in the background, without a progress dialog, every listed test not yet
 * marked uploaded. Each success is marked and written back to the store on the UI thread, and the
 * list is refreshed when the batch ends. showTestMenu builds a one-item remove menu for
 * selectedTest, and confirmRemove asks before handing the choice to removeListener.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import lib.common.battery.core.upload.TestUploader;
import lib.common.battery.core.util.IconMenuAdapter;
import lib.common.battery.core.util.IconMenuItem;
import lib.common.core.activity.BaseActivity;
import ui.dialog.CustomAlertDialog;

public class CompletedTestsActivity extends BaseActivity {
    ListView listView;
    private LinearLayout noEntriesView;

    /**
     * The test the menu acts on; showTestMenu does nothing while it is null.
     */
    CompletedTest selectedTest;

    private AdapterView.OnItemClickListener itemClickListener = new TestItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new TestItemLongClickListener(this);

    private DialogInterface.OnClickListener removeListener = new RemoveTestClickListener(this);

    /**
     * Reads the tests from the adapter's rows, so it has to run after populateList has set the
     * adapter.
     */
    private void uploadUnsentTests() {
        UploadTask task = new UploadTask();
        task.silent = true;
        task.tests = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            CompletedTest test = (CompletedTest) listView.getItemAtPosition(i);
            if (!test.uploaded) {
                task.tests.add(test);
            }
        }
        // execute uses the default serial AsyncTask executor.
        task.execute();
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_tests_activity);
        // The order matters: views first, then the adapter, then the upload that reads the
        // adapter.
        findViews();
        populateList();
        uploadUnsentTests();
    }

    final void showTestMenu() {
        if (selectedTest != null) {
            ArrayList<IconMenuItem> menuItems = new ArrayList<>();
            menuItems.add(new IconMenuItem(R.drawable.completed_test_delete_enabled, R.drawable.completed_test_delete_disabled, getString(R.string.remove), true));
            IconMenuAdapter adapter = new IconMenuAdapter(this, menuItems);
            GregorianCalendar date = new GregorianCalendar();
            date.setTimeInMillis(selectedTest.timestamp);
            // The title is the test name followed by its date in parentheses, formatted with "."
            // as the separator.
            String title = selectedTest.getName(this) + " " + "(" + Tools.formatDate(date, ".") + ")";
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setAdapter(adapter, new TestMenuClickListener(this));
            builder.create().show();
        }
    }

    private void populateList() {
        List<CompletedTest> tests = CompletedTestsStore.getInstance(this).getTests();

        CompletedTestsAdapter adapter = new CompletedTestsAdapter(this, tests);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // Exactly one of the list and the placeholder is visible, depending on whether the adapter
        // has rows.
        listView.setVisibility((listView.getCount() > 0) ? View.VISIBLE : View.GONE);
        noEntriesView.setVisibility((listView.getCount() > 0) ? View.GONE : View.VISIBLE);
    }

    private void findViews() {
        listView = findViewById(R.id.mListView);
        noEntriesView = findViewById(R.id.mNoEntries);
    }

    public void confirmRemove(CompletedTest test) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(R.string.remove_test_dialog_title, false);
        builder.setMessage(R.string.remove_test_dialog_message);
        // Cancel has no listener; only the remove button goes to removeListener.
        builder.addButton(R.string.cancel, null);
        builder.addButton(R.string.remove, removeListener);
        builder.create().show();
    }

    /**
     * Uploads the given tests one by one on a background thread; silent suppresses the progress
     * dialog.
     */
    private class UploadTask extends AsyncTask<Void, CompletedTest, Void> {
        public boolean silent;
        public List<CompletedTest> tests;

        private ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... param) {
            for (CompletedTest test : tests) {
                // A failed upload leaves uploaded false, so that test is collected again the next
                // time the activity is created.
                boolean uploadSuccessful = TestUploader.upload(getBaseContext(), test);
                if (uploadSuccessful) {
                    // The flag is set on the same object the list shows, and the store write is
                    // handed to the UI thread through publishProgress.
                    test.uploaded = true;
                    publishProgress(test);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (!silent) {
                progressDialog = new ProgressDialog(CompletedTestsActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.uploading));
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(CompletedTest... tests) {
            // Only the first test passed is handled, matching doInBackground, which publishes one
            // at a time.
            if (tests.length > 0) {
                CompletedTestsStore.getInstance(CompletedTestsActivity.this).update(tests[0]);
            }
        }

        @Override
        protected void onPostExecute(Void param) {
            // Any exception from dismissing the dialog is ignored so the list still refreshes.
            try {
                if (!silent) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                //Ignore.
            }
            // Redraws the rows so flags changed on the shared objects show up.
            CompletedTestsAdapter adapter = (CompletedTestsAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }

    }

}
