/*
 * Shows one FAQ or known-issue entry, restored from the intent extras that ProblemListActivity
 * fills with the entry's toBundle output, and picks its buttons by entry type. FAQ entries offer
 * closing or moving on to ProblemReportActivity. Known issues offer closing or voting for a fix,
 * which registers the issue id for upload and shows a thanks dialog. Both outcomes of that dialog
 * call finishWithResult, so result code 10 closes this screen and each ProblemBaseActivity that
 * opened it through openScreen.
 */
package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import ui.dialog.CustomAlertDialog;

/**
 * This class shows an entry in the list of known problems / FAQ.
 *
 */
public class ProblemEntryActivity extends ProblemBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.problem_entry_activity);
    findViews();
    setupListeners();

    // fromBundle builds the class named under "className" through its Bundle constructor, so
    // FaqEntry and KnownIssueEntry come back with their own fields.
    feedbackEntry = FeedbackEntry.fromBundle(getIntent().getExtras());
    questionView.setText(feedbackEntry.question);
    answerView.setText(feedbackEntry.answer);

    // Find out type of entry
    if (feedbackEntry instanceof FaqEntry) {
      issueId = null;
      waitingButton.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      anotherProblemButton.setVisibility(View.VISIBLE);
      foundAnswerButton.setVisibility(View.VISIBLE);
    }

    // The two checks are independent; since both types extend FeedbackEntry directly, at most one
    // of them matches.
    if (feedbackEntry instanceof KnownIssueEntry) {
      issueId = ((KnownIssueEntry) feedbackEntry).issueId;
      waitingButton.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.VISIBLE);
      anotherProblemButton.setVisibility(View.GONE);
      foundAnswerButton.setVisibility(View.GONE);
    }
  }

  //////////////////////////////////////////////////
  // Views etc.
  //////////////////////////////////////////////////

  private FeedbackEntry feedbackEntry;
  /**
   * Stays null for FAQ entries; only the known-issue vote listener reads it.
   */
  private String issueId;

  private TextView questionView;
  private TextView answerView;
  private Button waitingButton;
  private Button backButton;
  private Button anotherProblemButton;
  private Button foundAnswerButton;

  //////////////////////////////////////////////////
  // Find Views / Listeners
  //////////////////////////////////////////////////

  private void findViews() {
    questionView = findViewById(R.id.mQuestion);
    answerView = findViewById(R.id.mAnswer);
    waitingButton = findViewById(R.id.mWaitingForFix);
    backButton = findViewById(R.id.mBack);
    anotherProblemButton = findViewById(R.id.mAnotherProblem);
    foundAnswerButton = findViewById(R.id.mFoundMyAnswer);
  }

  private void setupListeners() {
    CloseListener closeListener = new CloseListener();

    waitingButton.setOnClickListener(new WaitingForFixListener());
    backButton.setOnClickListener(closeListener);
    anotherProblemButton.setOnClickListener(new AnotherProblemListener());
    foundAnswerButton.setOnClickListener(closeListener);
  }

  /**
   * Package-visible so the dialog listeners can take it as owner and reach the activity through
   * its activity field.
   */
  class WaitingForFixListener implements View.OnClickListener {
    // Lets the dialog listeners reach this screen
    final ProblemEntryActivity activity = ProblemEntryActivity.this;

    private WaitingForFixListener() {}

    @Override
    public void onClick(View v) {
      // Stores the id as not yet uploaded if it is new, then starts background uploads for every
      // pending id.
      KnownIssuesUploader.registerIssue(issueId);
      CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ProblemEntryActivity.this);

      builder.setMessage(R.string.thanks_for_report);
      // Confirming and cancelling both end in finishWithResult, so either way the whole chain of
      // problem screens closes.
      builder.addButton(R.string.ok, new ThanksOkListener(this));
      builder.setOnCancelListener(new ThanksCancelListener(this));

      builder.create().show();
    }
  }

  private class CloseListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Quit screen
      finish();
    }
  }

  private class AnotherProblemListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(ProblemEntryActivity.this, ProblemReportActivity.class);
      // Opened with request code 10; if the report screen ends with finishWithResult, the base
      // class closes this screen too.
      openScreen(intent);
    }
  }
}
