/*
 * Ends the problem screens through the owner's activity when the thanks dialog's button is
 * pressed.
 */
package ch.garmevio.common.feedback;

import android.content.DialogInterface;

class ThanksOkListener implements DialogInterface.OnClickListener {
  ThanksOkListener(ProblemEntryActivity.WaitingForFixListener parent) {
    owner = parent;
  }

  final ProblemEntryActivity.WaitingForFixListener owner;

  @Override
  public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
    // Same outcome as cancelling, so the dialog closes the chain of screens no matter how it is
    // dismissed.
    owner.activity.finishWithResult();
  }
}
