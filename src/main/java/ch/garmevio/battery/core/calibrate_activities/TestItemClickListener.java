/*
 * Stores the tapped test on the activity as selectedTest before opening the menu, because the menu
 * and remove listeners act on that field.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.view.View;
import android.widget.AdapterView;

import lib.common.battery.core.history.CompletedTest;

/**
 * A tap on a completed test selects it and opens its menu.
 */
class TestItemClickListener implements AdapterView.OnItemClickListener {
    final CompletedTestsActivity activity;

    TestItemClickListener(CompletedTestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position is the adapter's CompletedTest.
        activity.selectedTest = (CompletedTest) activity.listView.getItemAtPosition(position);
        activity.showTestMenu();
    }
}
