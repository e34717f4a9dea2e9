package ch.garmevio.battery.core.calibrate_activities;

import android.content.DialogInterface;

import lib.common.battery.core.history.CompletedTestsStore;

/**
 * The confirm dialog's Remove button: drops the selected test from the store and the list.
 */
class RemoveTestClickListener implements DialogInterface.OnClickListener {
    final CompletedTestsActivity activity;

    RemoveTestClickListener(CompletedTestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter shows the store's own list, so removing from the store removes the row.
        CompletedTestsStore.getInstance(activity).remove(activity.selectedTest);
        activity.selectedTest = null;
        ((CompletedTestsAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
