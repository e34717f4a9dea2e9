package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Intent;


import java.util.ArrayList;
import java.util.List;

/**
 * This subclass of {@link ProblemListActivity} displays a list of known problems.
 *
 */
public class ProblemKnownListActivity extends ProblemListActivity {

  /**
   * Go to the screen with the FAQ or, if there is no FAQ, to the next screen. Also remember coming
   * from here.
   */
  @Override
  protected void openNextScreen() {
    // With zero FAQ entries the FAQ list is skipped and the report screen opens directly.
    boolean faqIsEmpty = (getFeedbackApp().getFaqEntries().size() <= 0 ? true : false);
    Intent intent = new Intent(ProblemKnownListActivity.this,
      (faqIsEmpty ? ProblemReportActivity.class : ProblemFaqListActivity.class));
    openScreen(intent);
  }

  /**
   * Copy the known problems to a List.
   */
  @Override
  protected List<FeedbackEntry> loadItems() {
    // The adapter gets a new list, filled with the app's known issues.
    List<FeedbackEntry> allEntries = new ArrayList<FeedbackEntry>();
    allEntries.addAll(getFeedbackApp().getKnownIssues());
    return allEntries;
  }

  @Override
  protected String getListTitle() {
    return getString(R.string.known_issues_title);
  }
}
