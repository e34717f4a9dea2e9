/*
 * A themed dialog built from a fixed layout with an optional title, a message, a custom content
 * view and a row of predefined button slots, created only through its nested Builder. The Builder
 * collects settings and button specs. create() builds the dialog, whose constructor inflates the
 * layout and binds each child of the buttons layout as a slot tagged with its index. It then
 * applies the message, the cancel listener and the buttons in the order they were added. Taps on
 * any slot go to one shared DialogButtonClickListener, which finds the slot's listener through
 * that tag.
 */
package ui.dialog;

import com.jiu.qcdc.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.LinkedList;

public class CustomAlertDialog extends Dialog implements DialogInterface {

    private LinearLayout contentView;
    private LinearLayout buttonsLayout;
    private TextView messageView;
    /**
     * Package-private so DialogButtonClickListener can look up a slot's listener by index.
     */
    ButtonHolder[] buttons;
    /**
     * Number of slots the layout provides, which is the hard limit on buttons.
     */
    private int buttonCount;
    private int addedButtons;

    /**
     * One listener serves every slot and maps a tap back to its slot through the index tag.
     */
    private View.OnClickListener buttonClickListener = new DialogButtonClickListener(this) ;


    /**
     * Must run after setContentView because findViewById searches the inflated layout. Every child
     * of the buttons layout must be a Button, or the cast fails.
     */
    private void initViews() {
        messageView = findViewById(R.id.mMessage);
        contentView = findViewById(R.id.mForContentView);

        buttonsLayout = findViewById(R.id.mForButtons);
        buttonCount = buttonsLayout.getChildCount();
        buttons = new ButtonHolder[buttonCount];

        for (int i =0; i< buttonCount ; i++){
            buttons[i] = new ButtonHolder();
            buttons[i].button = (Button) buttonsLayout.getChildAt(i);
            buttons[i].button.setOnClickListener(buttonClickListener);
            buttons[i].button.setTag(i);
        }
    }

    private CustomAlertDialog(Context context, CharSequence title, boolean centerTitle, View view, boolean cancelable,
                                 boolean canceledOnTouchOutside) {
        super(context, R.style.Theme_Garmevio_Dialog);
        setContentView(R.layout.garmevio_alert_dialog);

        // A null or empty title leaves the title view as the layout defines it.
        if (title != null && !(title.length() == 0)) {
            findViewById(R.id.mTitle).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mTitle)).setText(title);
            if ( centerTitle)
                ((TextView) findViewById(R.id.mTitle)).setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Runs before contentView is used, because initViews assigns it.
        initViews();
        if (view != null) {
            contentView.addView(view);
            contentView.setVisibility(View.VISIBLE);
        }


        setCancelable( cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void setMessage(CharSequence message){
        messageView.setText(message);
        // A null message hides the view; any non-null text shows it.
        messageView.setVisibility( message != null ? View.VISIBLE: View.GONE);
    }

    // Buttons take the layout's predefined button slots in the order they are added
    private void addButton(CharSequence buttonText, DialogInterface.OnClickListener listener, boolean enabled) {
        // Adding more buttons than the layout has slots throws a RuntimeException.
        if (addedButtons >= buttonCount)
            throw new RuntimeException("CustomAlertDialog: only 5 buttons allowed");
        addedButtons ++;

        // For example, the third button added makes addedButtons 3 and fills slot 2. Its listener
        // then receives 2 as "which".
        int i = addedButtons-1;

        buttons[i].button.setVisibility(View.VISIBLE);
        buttons[i].button.setText(buttonText);
        if ( !enabled) {
            // A disabled slot is visible but takes no taps, and its text is dimmed.
            buttons[i].button.setEnabled(false);
            buttons[i].button.setTextColor(0x40ffffff);
        }
        buttons[i].listener = listener;

    }

    /**
     * Pairs a slot's Button with its listener. A null listener means a tap only dismisses the
     * dialog.
     */
    class ButtonHolder{
        private Button button;
        DialogInterface.OnClickListener listener;

        private ButtonHolder() {}
    }


    public static class Builder {

        private Context context;
        private CharSequence title;
        private boolean centerTitle;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Neither flag has a setter here, so every built dialog can be cancelled by back or by an
         * outside touch.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private CharSequence message;
        /**
         * Three parallel lists: position i in each describes button i, and addButton appends to
         * all three together.
         */
        private LinkedList<CharSequence> buttonTexts;
        private LinkedList<OnClickListener> buttonListeners;
        private LinkedList<Boolean> buttonEnabled;
        private View view;

        public Builder(Context context){
            buttonTexts = new LinkedList<>();
            buttonListeners = new LinkedList<>();
            buttonEnabled = new LinkedList<>();

            this.context = context;

        }
        public Builder setTitle(CharSequence title, boolean centered){
            this.title = title;
            this.centerTitle = centered;
            return this;
        }
        public Builder setMessage(CharSequence message){
            this.message = message;
            return this;

        }

        public Builder addButton(CharSequence text, DialogInterface.OnClickListener listener){
            return addButton(text, listener, true);
        }
        public Builder addButton(CharSequence text, DialogInterface.OnClickListener listener, boolean enabled){
            buttonTexts.add(text);
            buttonListeners.add(listener);
            buttonEnabled.add(enabled);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener){
            this.cancelListener = listener;
            return this;
        }
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Each call builds a new dialog. setMessage must come after the constructor because
         * messageView is bound in initViews.
         */
        public CustomAlertDialog create(){
            CustomAlertDialog dialog = new CustomAlertDialog(context, title, centerTitle, view, cancelable, canceledOnTouchOutside);
            dialog.setMessage(message);
            dialog.setOnCancelListener(cancelListener);
            for (int i =0; i < buttonTexts.size(); i++){
                dialog.addButton(buttonTexts.get(i), buttonListeners.get(i), buttonEnabled.get(i));
            }

            return dialog;
        }


        /**
         * Resource-id overloads resolve the string through the builder's context when called.
         */
        public Builder setTitle(int text, boolean centered) {
           return setTitle(context.getString(text), centered);
        }
        public Builder setMessage(int text) {
            return setMessage(context.getString(text));
        }
        public Builder addButton(int text, DialogInterface.OnClickListener listener) {
            return addButton(context.getString(text), listener);
        }

    }
}
