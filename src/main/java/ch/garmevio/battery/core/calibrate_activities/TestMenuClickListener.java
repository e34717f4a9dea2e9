/*
 * Reacts to a choice in the test menu: only index 0 does anything, asking to remove the test that
 * the tap or long tap stored as selectedTest.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.content.DialogInterface;

/**
 * The test menu's items: 0 removes the selected test, after asking.
 */
class TestMenuClickListener implements DialogInterface.OnClickListener {
    final CompletedTestsActivity activity;

    TestMenuClickListener(CompletedTestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.confirmRemove(activity.selectedTest);
        }
    }
}
