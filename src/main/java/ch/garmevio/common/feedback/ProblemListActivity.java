package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import lib.common.core.app.AppContext;

import java.util.List;

/**
 * This is the common base class for several list activities used by the problem reporting
 * process.
 *
 */
public abstract class ProblemListActivity extends ProblemBaseActivity {

  //////////////////////////////////////////////////
  // Views for screen: step 0
  //////////////////////////////////////////////////

  private Button anotherProblemButton;
  private ListView listView;
  private TextView titleView;

  //////////////////////////////////////////////////
  // Find views
  //////////////////////////////////////////////////

  private void findViews() {
    anotherProblemButton = findViewById(R.id.mAnotherProblem);
    titleView = findViewById(R.id.mTitle);
    listView = findViewById(R.id.mListView);
  }

  /**
   * Fill the list with the entries from {@link #loadItems()}.
   */
  private void setupList() {
    // Items are loaded once, in onCreate, from the subclass's loadItems.
    listView.setAdapter(new ProblemEntryAdapter(this, loadItems()));
    listView.setClickable(true);
    listView.setOnItemClickListener(new ItemClickListener());
  }

  private void setupButton() {
    anotherProblemButton.setOnClickListener(new NextScreenListener());
  }

  //////////////////////////////////////////////////
  // Click listeners
  //////////////////////////////////////////////////

  private class NextScreenListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      openNextScreen();
    }
  }

  private class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      FeedbackEntry entry = (FeedbackEntry) listView.getAdapter().getItem(position);

      // Show dialog of the correct problem
      Intent intent = new Intent(ProblemListActivity.this, ProblemEntryActivity.class);
      // The entry travels as extras, and ProblemEntryActivity rebuilds it with
      // FeedbackEntry.fromBundle.
      intent.putExtras(entry.toBundle());
      // Opened for result, so result 10 from the entry screen closes this list too.
      openScreen(intent);
    }
  }

  protected AppContext getFeedbackApp() {
    // The cast throws unless the application object is an AppContext.
    return (AppContext) getApplication();
  }

  //////////////////////////////////////////////////
  // Activity Setup
  //////////////////////////////////////////////////

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.problem_list_activity);
    findViews();
    setupButton();

    String title = getListTitle();
    // A null title hides the title view instead of showing empty text.
    if (title != null) {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(title);
    } else {
      titleView.setVisibility(View.GONE);
    }
    setupList();
  }

  /**
   * Called when the another-problem button is clicked.
   */
  protected abstract void openNextScreen();

  /**
   * Descendants need to fill a list of FeedbackEntry objects, which will be added to the list view.
   */
  protected abstract List<FeedbackEntry> loadItems();

  /**
   * Descendants can specify a title to show on the top of the list of problems.
   */
  protected abstract String getListTitle();
}
