package ch.garmevio.common.feedback;

import android.os.Bundle;

import ch.garmevio.common.heavy.drawables.DrawableResources;

/**
 * This class represents an entry in the list of frequently asked questions.
 * 
 * 
 */
public class FaqEntry extends FeedbackEntry {
  /**
   * @param question
   *          The short form of question.
   * @param answer
   *          The answer.
   */
  public FaqEntry(String question, String answer) {
    super(question, answer);
  }

  @Override
  public int getEntryType() {
    // The icon shown for FAQ rows in the list.
    return DrawableResources.feedback_faqinfo;
  }

  @Override
  protected void readFromBundle(Bundle bundle) {
    super.readFromBundle(bundle);
  }

  @Override
  protected void writeToBundle(Bundle bundle) {
    super.writeToBundle(bundle);
  }

  /**
   * FeedbackEntry.fromBundle looks up exactly this public Bundle constructor.
   */
  public FaqEntry(Bundle bundle) {
    super(bundle);
  }

}
