package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Intent;


import java.util.ArrayList;
import java.util.List;

/**
 * This subclass of {@link ProblemListActivity} displays a list of FAQ.
 *
 */
public class ProblemFaqListActivity extends ProblemListActivity {

  /**
   * Go to the problem report screen and remember coming from here.
   */
  @Override
  protected void openNextScreen() {
    // Go to the problem report screen
    Intent intent = new Intent(ProblemFaqListActivity.this, ProblemReportActivity.class);
    // Opened for result, so this list closes when the report screen finishes with result 10.
    openScreen(intent);
  }

  /**
   * Simply copy the FAQ to a List.
   */
  @Override
  protected List<FeedbackEntry> loadItems() {
    // The adapter gets a new list, filled with the app's FAQ entries.
    List<FeedbackEntry> allEntries = new ArrayList<FeedbackEntry>();
    allEntries.addAll(getFeedbackApp().getFaqEntries());
    return allEntries;
  }

  @Override
  protected String getListTitle() {
    return getString(R.string.faq_title);
  }
}
