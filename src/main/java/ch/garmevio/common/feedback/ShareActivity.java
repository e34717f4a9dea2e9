/*
 * Offers leaving a store review and sharing the app link through Facebook, Google+, Twitter, email
 * or any app that accepts text. A single click listener maps each button's view id to a
 * ShareTarget. shareVia then builds the matching intent with text from getShareText and opens a
 * chooser. Facebook is the exception: it goes through the ShareDialog created in onCreate, so it
 * needs no intent and no chooser.
 */
package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.facebook.share.widget.ShareDialog;

import lib.common.core.activity.BaseActivity;
import lib.common.core.app.AppContext;

import app.store.StoreLinks;

import ch.garmevio.common.feedback.ShareIntents.ShareTarget;
import ch.garmevio.common.tools.Tools;

/**
 * This activity allows sending the link to friends, share it on social networks and leaving a
 * review.
 *
 */
public class ShareActivity extends BaseActivity {

  /** {@inheritDoc} */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only forwards to the superclass, so results, including any from the share dialog, are left
    // to BaseActivity.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Each target except FACEBOOK sets intent, so the chooser at the end appears for the other four.
   */
  private void shareVia(ShareTarget target) {
    Intent intent = null;

    switch (target) {

      // Uses store link variant 4 and the null Facebook share text, and passes the app's Facebook
      // share info to the dialog.
      case FACEBOOK:
        ShareIntents.shareLinkToFacebook(shareDialog, StoreLinks
                .getStoreUrl((AppContext.getInstance()).getAppId(), 4), getShareText(target),
                ((AppContext) getApplication()).getFacebookShareInfo());
        break;

      case GOOGLE_PLUS:
        intent = ShareIntents.createGooglePlusIntent(this, getShareText(target));
        break;

      case TWITTER:
        intent = ShareIntents.createTwitterIntent(this, getShareText(target));
        break;

      case EMAIL:
        intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mail_title));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(target));
        break;

      case GENERAL:
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mail_title));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(target));
        break;
    }

    // Keeps the chooser from opening after the Facebook dialog, where intent is still null.
    if (intent != null) {
      startActivity(Intent.createChooser(intent, getString(R.string.about_box_please_select_app)));
    }
  }

  /**
   * The link uses variant 4 for FACEBOOK and 3 for every other target.
   */
  private String getShareText(ShareTarget target) {
    String appName = ((AppContext) getApplication()).getAppName();
    String link =
            StoreLinks.getStoreUrl((AppContext.getInstance()).getAppId(),
                    target == ShareTarget.FACEBOOK ? 4 : 3);

    String shareText = "";
    switch (target) {
      case FACEBOOK:
        // Facebook gets no text; the dialog shares only the link and share info.
        shareText = null;
        break;

      case GOOGLE_PLUS:
        // Google+ gets the mail body alone, without the app name or link.
        shareText = getString(R.string.share_mail_body);
        break;

      case TWITTER:
        shareText = getString(R.string.share_short_body);
        // The short template's "$APP" and "$URL" placeholders become the app name and store link.
        shareText = shareText.replace("$APP", appName).replace("$URL", link) + " \n";
        break;

      case GENERAL:
      case EMAIL:
        // Mail body, app name and link go on separate lines, shared by the email and generic
        // targets.
        shareText = getString(R.string.share_mail_body) + "\n" + appName + "\n" + link + " \n";
        break;
    }

    return shareText;
  }

  //////////////////////////////////////////////////
  // Views and ActionBar
  //////////////////////////////////////////////////

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(false);
    }
  }

  private Button leaveReviewButton, facebookButton, twitterButton, googlePlusButton, emailButton,
          genericButton;

  private void findViews() {
    leaveReviewButton = findViewById(R.id.mLeaveReviewOnMarket);
    facebookButton = findViewById(R.id.mShareFacebook);
    twitterButton = findViewById(R.id.mShareTwitter);
    googlePlusButton = findViewById(R.id.mShareGooglePlus);
    emailButton = findViewById(R.id.mShareEmail);
    genericButton = findViewById(R.id.mShareGeneric);
  }

  private void setupListeners() {
    // Leave a review
    leaveReviewButton.setOnClickListener(new RateAppListener());

    // Other share options
    ShareTargetListener shareTargetListener = new ShareTargetListener();
    facebookButton.setOnClickListener(shareTargetListener);
    twitterButton.setOnClickListener(shareTargetListener);
    googlePlusButton.setOnClickListener(shareTargetListener);
    emailButton.setOnClickListener(shareTargetListener);
    genericButton.setOnClickListener(shareTargetListener);
  }

  private class RateAppListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      StoreLinks.openStore(ShareActivity.this, StoreLinks.getDefaultStoreUrl());
    }
  }

  private class ShareTargetListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Buttons are told apart by view id; an unmatched id does nothing.
      int viewId = v.getId();

      if (viewId == R.id.mShareGeneric)
        shareVia(ShareTarget.GENERAL);
      else if (viewId == R.id.mShareEmail)
        shareVia(ShareTarget.EMAIL);
      else if (viewId == R.id.mShareFacebook)
        shareVia(ShareTarget.FACEBOOK);
      else if (viewId == R.id.mShareGooglePlus)
        shareVia(ShareTarget.GOOGLE_PLUS);
      else if (viewId == R.id.mShareTwitter)
        shareVia(ShareTarget.TWITTER);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_box_share);
    setupActionBar();
    findViews();
    setupListeners();
    // The review label is formatted with the current store's name.
    leaveReviewButton.setText(Tools.getFormattedString(R.string.leave_review_market,
            new Object[] {AppContext.getInstance().getStore().getName()}));
    // Created in onCreate, before any Facebook click can reach shareVia.
    shareDialog = new ShareDialog(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rechecked on each resume, so installing or removing that app while away takes effect on
    // return.
    googlePlusButton.setVisibility(ShareIntents.isGooglePlusInstalled() ? View.GONE : View.VISIBLE);
  }

  ShareDialog shareDialog;

}
