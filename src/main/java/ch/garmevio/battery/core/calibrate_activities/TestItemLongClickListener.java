package ch.garmevio.battery.core.calibrate_activities;

import android.view.View;
import android.widget.AdapterView;

import lib.common.battery.core.history.CompletedTest;

/**
 * A long tap on a completed test selects it and opens its menu, like a tap.
 */
class TestItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CompletedTestsActivity activity;

    TestItemLongClickListener(CompletedTestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedTest = (CompletedTest) activity.listView.getItemAtPosition(position);
        activity.showTestMenu();
        return true;
    }
}
