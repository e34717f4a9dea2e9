/*
 * Builds a TriStateCheckBox with the app theme, records every state change its listener reports,
 * and checks the click cycle, the drawable picked for each state and a save and restore through a
 * Parcel.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.garmevio.common.components.TriStateCheckBox.State;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TriStateCheckBoxTest {

    @Test
    public void clicksCycleSetStateReachesIndeterminateAndStateSurvivesParcel() {
        // As a layout inflates it: the app theme's tristateCheckboxStyle gives the state drawables.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // An empty attribute set still lets the themed default style supply the button drawable
        // read below.
        TriStateCheckBox box = new TriStateCheckBox(context, Robolectric.buildAttributeSet().build());
        StateListDrawable drawable = (StateListDrawable) box.getButtonDrawable();
        final List<State> heard = new ArrayList<>();
        box.setOnStateChangeListener(new TriStateCheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(TriStateCheckBox view, State newState) {
                heard.add(newState);
            }
        });

        // From the start state the clicks give CHECKED then UNCHECKED; the repeated setState adds
        // nothing to the list, so a state already held is not reported again, and a click from
        // INDETERMINATE goes to CHECKED.
        box.performClick();
        box.performClick();
        box.setState(State.INDETERMINATE);
        box.setState(State.INDETERMINATE);
        box.performClick();
        assertEquals(Arrays.asList(State.CHECKED, State.UNCHECKED, State.INDETERMINATE, State.CHECKED), heard);
        // Index 0 of the StateListDrawable matches the checked drawable state, index 1 the
        // indeterminate one.
        assertEquals(0, drawable.findStateDrawableIndex(box.getDrawableState()));

        box.setState(State.INDETERMINATE);
        assertEquals(1, drawable.findStateDrawableIndex(box.getDrawableState()));
        Parcel parcel = Parcel.obtain();
        box.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        Parcelable restored = TriStateCheckBox.SavedState.CREATOR.createFromParcel(parcel);
        TriStateCheckBox other = new TriStateCheckBox(context);
        other.onRestoreInstanceState(restored);
        assertEquals(State.INDETERMINATE, other.getState());
    }
}
