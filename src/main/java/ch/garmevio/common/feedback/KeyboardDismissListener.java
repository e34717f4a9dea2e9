/*
 * Hides the soft keyboard when the user presses the Done action in an editor. It uses the window
 * token of the activity's report editor rather than the view that fired the event.
 */
package ch.garmevio.common.feedback;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class KeyboardDismissListener implements TextView.OnEditorActionListener {

    final ProblemReportActivity activity;

    KeyboardDismissListener(ProblemReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent) {
        boolean isEditHandled = false;

        if (pActionId == EditorInfo.IME_ACTION_DONE) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.reportEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            isEditHandled = true;
        }

        // Returning false for any other action lets the framework apply its default handling to
        // it.
        return isEditHandled;
    }

}
