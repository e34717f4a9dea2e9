/*
 * Builds the about-box feedback screen. onCreateView inflates the layout, looks up the views,
 * raises the buttons, attaches the like, problem and buy-pro listeners, adds one row per pro
 * feature string and picks the get-pro label. onResume then shows or hides the thanks text,
 * get-pro button and features list from the feedback-sent flag. sendFeedback opens the app's store
 * page; BuyProClickListener calls it for users who are not pro.
 */
package ch.garmevio.common.aboutbox;

import com.jiu.qcdc.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lib.common.core.app.AppContext;
import app.store.StoreLinks;

/**
 * FeedbackFragment contains feedback UI or buy pro version and features.
 *
 */
public class FeedbackFragment  extends Fragment {

    private TextView thanksText;
    private ViewGroup featuresContainer;
    private Button likeButton;
    private Button problemButton;
    private Button getProButton;

    private void styleButtons() {
        ViewCompat.setElevation(likeButton, 20.0f);
        ViewCompat.setElevation(getProButton, 20.0f);
        ViewCompat.setElevation(problemButton, 20.0f);
    }

    private void bindClickListeners() {
        likeButton.setOnClickListener(new LikeClickListener(this));
        problemButton.setOnClickListener(new ProblemClickListener(this));
        getProButton.setOnClickListener(new BuyProClickListener(this));
    }

    protected void sendFeedback() {
        // The store URL is built from the app id held by AppContext.
        String storeUrl = StoreLinks.getStoreUrl(AppContext.getInstance().getAppId(), 2);
        StoreLinks.openStore(getActivity(), storeUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate base view
        View rootView = inflater.inflate(R.layout.aboutbox_feedback_fragment, container, false);

        // Modify UI
        findViews(rootView);
        // These steps must follow findViews, because each one dereferences the view fields it
        // fills.
        styleButtons();
        bindClickListeners();
        addFeatures(inflater);

        // Pro users see the features label, others the get-pro button label.
        getProButton.setText(AppContext.getInstance().isPro() ? R.string.get_pro_features : R.string.get_pro_button);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume rather than once in onCreateView, so a flag change made while
        // the fragment was paused shows on return. Once feedback is sent, only the thanks text
        // remains visible.
        boolean feedbackSent = AppContext.getInstance().isFeedbackSent();
        boolean isFeedbackNotSent = !feedbackSent;
        thanksText.setVisibility(feedbackSent ? View.VISIBLE : View.GONE);
        getProButton.setVisibility(isFeedbackNotSent ? View.VISIBLE : View.GONE);
        featuresContainer.setVisibility(isFeedbackNotSent ? View.VISIBLE : View.GONE);
    }

    private void addFeatures(LayoutInflater inflater) {

        for (String feature : AppContext.getInstance().getProFeatures()) {
            // Inflated with attachToRoot false, so the container's layout params apply, and then
            // added explicitly.
            View row = inflater.inflate(R.layout.about_box_feedback_feature_template, featuresContainer, false);
            TextView tv = row.findViewById(R.id.mFeatureText);
            tv.setText(feature);
            featuresContainer.addView(row);
        }
    }

    private void findViews(View rootView) {
        thanksText = rootView.findViewById(R.id.mProThanksTextView);
        featuresContainer = rootView.findViewById(R.id.mForProFeatures);
        likeButton = rootView.findViewById(R.id.mLikeButton);
        getProButton = rootView.findViewById(R.id.mGetPro);
        problemButton = rootView.findViewById(R.id.mProblemButton);
    }
}
