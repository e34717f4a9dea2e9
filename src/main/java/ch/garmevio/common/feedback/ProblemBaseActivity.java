package ch.garmevio.common.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import lib.common.core.activity.BaseActivity;

/**
 * Problem screens share request and result code 10. A child that finishes with it closes its
 * opener, which passes it up the chain.
 */
public abstract class ProblemBaseActivity extends BaseActivity {

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(false);
    }
  }

  //
  // Navigate to next screen with request code 10. When that screen ends with
  // finishWithResult(), it returns result code 10 and this screen closes as well.
  //
  protected void openScreen(Intent intent) {
    startActivityForResult(intent, 10);
  }

  protected void finishWithResult() {
    setResult(10);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result 10 from a screen opened here closes this one. A plain back keeps it open.
    if (requestCode == 10 && resultCode == 10) {
      setResult(10);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBar();
  }
}
