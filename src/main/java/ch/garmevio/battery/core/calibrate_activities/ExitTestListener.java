/*
 * Dialog button action that aborts the test and then closes the activity, used when leaving with
 * the back button while a test is active.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.content.DialogInterface;

class ExitTestListener implements DialogInterface.OnClickListener {
    final BaseCalibrateActivity activity;

    ExitTestListener(BaseCalibrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.abortTest();
        activity.finish();
    }
}
