/*
 * Checks that VerticalLinearLayout measures itself to the biggest box, twice as tall as wide, that
 * fits its measure specs.
 */
package ch.garmevio.common.components;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VerticalLinearLayoutTest {

    @Test
    public void measuresToLargestOneToTwoBox() {
        VerticalLinearLayout layout = new VerticalLinearLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // A height of at most 600 allows a width of 300, under the exact 400, so the box is 300 by
        // 600.
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(600, layout.getMeasuredHeight());

        // The width is capped at 200, so the height is 400, under the exact 600.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(400, layout.getMeasuredHeight());
    }
}
