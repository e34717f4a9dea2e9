package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.view.View;

import ch.garmevio.common.feedback.ProblemFaqListActivity;
import ch.garmevio.common.feedback.ProblemKnownListActivity;
import ch.garmevio.common.feedback.ProblemReportActivity;

import lib.common.core.app.AppContext;

/**
 * Problem: opens the first problem screen that has something to show: the known issues, else the
 * FAQ, else the report.
 */
class ProblemClickListener implements View.OnClickListener {

    final FeedbackFragment fragment;

    ProblemClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppContext app = AppContext.getInstance();
        Class<?> screen = ProblemReportActivity.class;
        if (!app.getKnownIssues().isEmpty()) {
            screen = ProblemKnownListActivity.class;
        } else if (!app.getFaqEntries().isEmpty()) {
            screen = ProblemFaqListActivity.class;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), screen));
    }
}
