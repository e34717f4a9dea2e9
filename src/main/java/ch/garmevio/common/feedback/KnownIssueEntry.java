/*
 * Known-issue entry that adds an issue id to the question and answer and carries it through
 * bundles under the key "id". ProblemEntryActivity hands this id to KnownIssuesUploader when the
 * user votes for a fix.
 */
package ch.garmevio.common.feedback;

import android.os.Bundle;

import ch.garmevio.common.heavy.drawables.DrawableResources;

/**
 * This class represents an entry in the list of known issues.
 * 
 * 
 */
public class KnownIssueEntry extends FeedbackEntry {

  public KnownIssueEntry(String question, String answer, String issueId) {
    super(question, answer);
    this.issueId = issueId;
  }

  @Override
  public int getEntryType() {
    return DrawableResources.feedback_knownissue;
  }

  public String issueId;

  @Override
  protected void readFromBundle(Bundle bundle) {
    super.readFromBundle(bundle);
    // Runs from inside the FeedbackEntry(Bundle) constructor, so issueId must keep having no
    // initializer, or an initializer would overwrite the value read here.
    issueId = bundle.getString("id");
  }

  @Override
  protected void writeToBundle(Bundle bundle) {
    super.writeToBundle(bundle);
    bundle.putString("id", issueId);
  }

  public KnownIssueEntry(Bundle bundle) {
    super(bundle);
  }

}
