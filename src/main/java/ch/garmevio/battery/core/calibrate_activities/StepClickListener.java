package ch.garmevio.battery.core.calibrate_activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a step of the test centre opens that step's test screen.
 */
class StepClickListener implements AdapterView.OnItemClickListener {
    final CalibrationCenter owner;

    StepClickListener(CalibrationCenter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.startStep(position + 1, false);
    }
}
