/*
 * Forwards every checked-state change of a compound button to the owning problem report activity
 * so it can recompute whether continuing is allowed.
 */
package ch.garmevio.common.feedback;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ProblemReportActivity activity;

    CheckedChangeListener(ProblemReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateContinueState();
    }
}
