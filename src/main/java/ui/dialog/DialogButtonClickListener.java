/*
 * Routes a tap on a CustomAlertDialog slot to that slot's listener, passing the slot index as
 * "which", and then dismisses the dialog whether or not a listener was set.
 */
package ui.dialog;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {

    final CustomAlertDialog dialog;

    DialogButtonClickListener(CustomAlertDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int i  = (Integer) view.getTag() ;
        if (dialog.buttons[i].listener != null)
            dialog.buttons[i].listener.onClick(dialog, i);
        dialog.dismiss();
    }
}
