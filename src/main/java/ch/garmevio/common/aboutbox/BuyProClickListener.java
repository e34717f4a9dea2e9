package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import lib.common.core.analytics.Analytics;
import lib.common.core.app.AppContext;

/**
 * Listener class for buy pro click. Starts get pro activity.
 *
 */
class BuyProClickListener implements View.OnClickListener {

    final FeedbackFragment fragment;

    BuyProClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * Pro -> activity with pro features list, otherwise the store page of the app.
     */
    @Override
    public void onClick(View v) {
        // Free
        if (!AppContext.getInstance().isPro()) {
            // Not pro: sendFeedback opens this app's store page instead of the pro features
            // activity.
            fragment.sendFeedback();
        }
        // Pro
        else {
            fragment.startActivity(new Intent(fragment.getActivity(), AppContext.getInstance().getBuyProActivity()));
        }
        // Tracked on every click, whichever branch ran.
        Analytics.trackEvent("FeedbackButtonClick", "BuyPro");
    }
}
