/*
 * Dialog button action that aborts the activity's test and leaves the activity open, unlike
 * ExitTestListener, which also closes it.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.content.DialogInterface;

class CancelTestListener implements DialogInterface.OnClickListener {
    final BaseCalibrateActivity activity;

    CancelTestListener(BaseCalibrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.abortTest();
    }
}
