/*
 * Adds a third, indeterminate state to a compound button, held in its own enum field instead of
 * the base checked flag. setState stores the state, calls refreshDrawableState so
 * onCreateDrawableState can add state_checked or state_indeterminate for the drawables, and then
 * tells the listener. A click reaches toggle through CompoundButton, which moves unchecked or
 * indeterminate to checked and checked to unchecked, so only setState can set the indeterminate
 * state. SavedState writes the enum into the view's instance state and onRestoreInstanceState
 * applies it again through setState.
 */
package ch.garmevio.common.components;

import com.jiu.qcdc.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;


public class TriStateCheckBox extends CompoundButton {
    public enum State {
        UNCHECKED,
        INDETERMINATE,
        CHECKED
    }

    private State state = State.UNCHECKED;
    private OnStateChangeListener stateListener;
    /**
     * True while the listener is running; it guards against nested notifications.
     */
    private boolean notifying;

    /**
     * Callback interface for listeners interested in changes to the state of the
     * checkbox
     */
    public interface OnStateChangeListener {
        /**
         * Notification that the checked state has changed. Called whenever the
         * user changes the checked state of this tri state checkbox or when
         * the checked state is changed programatically.
         *
         * @param view      The view whose state has changed.
         * @param newState The new state of this tri state checkbox.
         */
        void onStateChanged(TriStateCheckBox view, State newState);
    }

    public TriStateCheckBox(Context context) {
        this(context, null);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs) {
        // Uses the tristateCheckboxStyle theme attribute as the default style.
        this(context, attrs, R.attr.tristateCheckboxStyle);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setFocusable(true);
        // Clickable so that taps reach performClick and then toggle.
        setClickable(true);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return TriStateCheckBox.class.getName();
    }

    public State getState() {
        return state;
    }

    private static final int[] CHECKED_STATE_SET = {
        R.attr.state_checked
    };

    private static final int[] INDETERMINATE_STATE_SET = {
        R.attr.state_indeterminate
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // A null state, possible after restoring an empty saved state, falls back to the base
        // drawable states.
        if (state == null) return super.onCreateDrawableState(extraSpace);
        switch (state) {
            case CHECKED:
                // One extra slot is reserved so the custom state attribute can be merged into the
                // array.
                final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
                return drawableStates;
            case INDETERMINATE:
                final int[] indeterminateStates = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(indeterminateStates, INDETERMINATE_STATE_SET);
                return indeterminateStates;
            default:
                return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Parcelable produced by onSaveInstanceState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setState(savedState.state);
        // Runs after the state is set, so the restored drawable state can be laid out again.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);

        savedState.state = getState();

        return savedState;
    }

    /**
     * <p>Register a callback to be invoked when the state of this check box
     * changes.</p>
     *
     * @param listener the callback to call on state change
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public void setState(State state) {
        // Setting the current state again does nothing, so neither a redraw nor a callback
        // happens.
        if (this.state != state) {
            this.state = state;
            refreshDrawableState();
            // If a listener calls setState from inside its callback, the new state is stored and
            // drawn but no second callback is made.
            if (notifying) return;
            notifying = true;
            if (stateListener != null) {
                stateListener.onStateChanged(this, this.state);
            }
            notifying = false;
        }
    }

    @Override
    public void toggle() {
        switch (state) {
            case UNCHECKED:
                setState(State.CHECKED);
                break;
            case INDETERMINATE:
                setState(State.CHECKED);
                break;
            case CHECKED:
                setState(State.UNCHECKED);
                break;
        }
    }

    /**
     * Holds the tri-state value next to the base view state; the enum is written with writeValue
     * as a Serializable and read back with readValue.
     */
    static class SavedState extends View.BaseSavedState {

        State state;

        @Override
        public String toString() {
            return "TriStateCheckBox.SavedTriState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " state=" + state.toString() + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(state);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
            = new SavedTriStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Passing a null class loader makes readValue use the default loader to rebuild the
            // enum.
            state = (State) in.readValue(null);
        }

    };

    /**
     * Rebuilds a SavedState from a parcel, through its private constructor.
     */
    static class SavedTriStateCreator implements Parcelable.Creator<SavedState> {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }
}
