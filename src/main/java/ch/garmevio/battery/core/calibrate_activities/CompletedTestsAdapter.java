/*
 * Turns each CompletedTest of the given list into a completed_test_item row showing its title and
 * date, its result and duration, and its upload state. Rows handed back by the list as convertView
 * are reused instead of inflated again.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.GregorianCalendar;
import java.util.List;

import lib.common.battery.core.history.CompletedTest;

/**
 * Rows of the completed tests: name, date, battery used per hour and whether it is uploaded.
 */
class CompletedTestsAdapter extends ArrayAdapter<CompletedTest> {

    CompletedTestsAdapter(Context context, List<CompletedTest> tests) {
        super(context, R.layout.completed_test_item, tests);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is refilled in full below, so nothing of the test it showed before remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.completed_test_item, parent, false);
        CompletedTest test = getItem(position);
        GregorianCalendar date = new GregorianCalendar();
        // The timestamp is read as epoch milliseconds for the title's date, and the result
        // fraction is then scaled to a whole percent, e.g. 0.125 gives 13.
        date.setTimeInMillis(test.timestamp);
        ((TextView) row.findViewById(R.id.mTitle)).setText(test.getName(getContext()) + " (" + Tools.formatDate(date, ".") + ")");
        ((TextView) row.findViewById(R.id.mResult)).setText(getContext().getString(R.string.completed_test_result,
                Math.round(test.result * 100), Tools.formatDurationHms(test.duration)));
        ((TextView) row.findViewById(R.id.mUploaded)).setText(test.uploaded ? R.string.test_uploaded : R.string.test_not_uploaded);
        return row;
    }
}
