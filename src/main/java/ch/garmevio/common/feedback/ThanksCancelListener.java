/*
 * Ends the problem screens through the owner's activity when the thanks dialog is cancelled.
 */
package ch.garmevio.common.feedback;

import android.content.DialogInterface;

class ThanksCancelListener implements DialogInterface.OnCancelListener {
  ThanksCancelListener(ProblemEntryActivity.WaitingForFixListener parent) {
    owner = parent;
  }

  final ProblemEntryActivity.WaitingForFixListener owner;

  @Override
  public void onCancel(DialogInterface dialog) {
    // finishWithResult sets result code 10, closing the entry screen and those that opened it.
    owner.activity.finishWithResult();
  }
}
