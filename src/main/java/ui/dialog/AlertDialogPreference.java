/*
 * A DialogPreference base that shows its dialog as a CustomAlertDialog with Cancel and OK buttons,
 * not the platform dialog, and reports the outcome through onDialogClosed. Button taps arrive at
 * onClick with the slot index. Back or outside-touch cancels go through cancelListener.
 * Destruction of the owning activity goes through a lifecycle callback registered on the
 * application. Only the OK path passes true. Subclasses supply content through onCreateDialogView
 * and handle the result in onDialogClosed.
 */
package ui.dialog;

import com.jiu.qcdc.R;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;


public abstract class AlertDialogPreference extends DialogPreference implements DialogInterface.OnClickListener {

    public AlertDialogPreference(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlertDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the most recent dialog so the lifecycle callback can dismiss it if it is still
     * showing.
     */
    protected Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener = dialog -> onDialogClosed( false);
    /**
     * The base class never learns of this dialog, so the activity's end is watched here: a dialog
     * still showing is dismissed and reported closed without a result.
     */
    private Application.ActivityLifecycleCallbacks destroyListener = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Every activity's destruction reaches this callback, so it filters for the activity
            // that owns this preference.
            if (activity != getContext()) return;
            // Unregisters itself so it fires at most once per showDialog, which registers it
            // again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // A dialog already closed by a button or a cancel has reported its result, so nothing
            // more is sent.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                onDialogClosed(false);
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    };


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "which" is the button index: 0 is cancel, 1 is OK
        if (which == 1){
            onDialogClosed(true);
        }else{
            onDialogClosed(false);
        }
    }

    /**
     * Requires the preference's context to be an Activity; otherwise the casts below throw
     * ClassCastException.
     */
    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(getDialogTitle(), false);
        // Adding order fixes the slots: Cancel takes slot 0 and OK takes slot 1, which become the
        // "which" values onClick tests.
        builder.addButton(R.string.cancel, this);
        builder.addButton(R.string.ok, this);

        View dialogView = onCreateDialogView();
        if (dialogView != null) builder.setView(dialogView);

        dialog = builder.create();
        if (state != null) {
            dialog.onRestoreInstanceState(state);
        }

        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(destroyListener);
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(destroyListener);

    }
}
