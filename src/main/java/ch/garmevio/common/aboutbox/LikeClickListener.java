/*
 * Starts ShareActivity through the Feedback tab's fragment it holds, using that fragment's
 * activity as the intent's context.
 */
package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.view.View;

import ch.garmevio.common.feedback.ShareActivity;

/**
 * Like: opens the share screen (review, share with friends).
 */
class LikeClickListener implements View.OnClickListener {

    final FeedbackFragment fragment;

    LikeClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), ShareActivity.class));
    }
}
