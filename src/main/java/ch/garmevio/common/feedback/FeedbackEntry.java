package ch.garmevio.common.feedback;

import android.os.Bundle;

import java.lang.reflect.Constructor;

/**
 * This class represents an entry in the FAQ or known problems. It consists of a question and an
 * answer.
 * 
 * 
 */
public abstract class FeedbackEntry {

  /**
   * @param question
   *          The short form of question.
   * @param answer
   *          The full description of this problem.
   */
  public FeedbackEntry(String question, String answer) {
    this.question = question;
    this.answer = answer;
  }

  /**
   * @return The resource ID shown for this entry in the list.
   */
  public abstract int getEntryType();

  ///////////////////////////////////////
  // Handle it as object in a list
  ///////////////////////////////////////

  public String question;
  public String answer;

  ///////////////////////////////////////
  // Restore entry from a saved bundle
  ///////////////////////////////////////

  protected void readFromBundle(Bundle bundle) {
    // A missing key reads as null.
    question = bundle.getString("question");
    answer = bundle.getString("answer");
  }

  // Used for restoring an entry from a bundle
  @SuppressWarnings("unchecked")
  public static FeedbackEntry fromBundle(Bundle bundle) {
    // Rebuilds the subclass named by className through its public Bundle constructor. Any failure
    // returns null, including a null bundle, an unknown class or a missing constructor.
    try {

      String name = bundle.getString("className");
      Class<? extends FeedbackEntry> theClass =
              (Class<? extends FeedbackEntry>) Class.forName(name);
      Class<?>[] parameters = new Class<?>[1];
      parameters[0] = Bundle.class;
      Constructor<? extends FeedbackEntry> constructor = theClass.getConstructor(parameters);
      return constructor.newInstance(bundle);

    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Every subclass needs a public constructor taking a Bundle, or fromBundle cannot restore it.
   */
  public FeedbackEntry(Bundle bundle) {
    readFromBundle(bundle);
  }

  ///////////////////////////////////////
  // Write entry to a new bundle
  ///////////////////////////////////////

  protected void writeToBundle(Bundle bundle) {
    bundle.putString("question", question);
    bundle.putString("answer", answer);
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // className is written first so fromBundle can pick the subclass, then writeToBundle adds the
    // fields.
    bundle.putString("className", this.getClass().getName());
    writeToBundle(bundle);
    return bundle;
  }
}
