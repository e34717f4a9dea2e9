/*
 * Robolectric test of BatterySchemePreferenceActivity, which shows one ColorSchemeFragment page
 * per colour scheme. The test counts "color_scheme_changed" local broadcasts and follows a scheme
 * through activation, an edit with the colour picker, a pause and resume, and a revert. It checks
 * the active scheme in ColorSettings and that reverting the active scheme survives into a new
 * activity.
 */
package ch.garmevio.battery.core.color_schemes_preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ch.garmevio.battery.core.settings.ColorSettings;

import com.jiu.qcdc.R;

import common.core.data.colors.schemes.ColorSchemeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySchemePreferenceActivityTest {

    /**
     * Every fragment in the manager is cast to ColorSchemeFragment, so any other fragment there
     * fails with ClassCastException. A name that no page shows fails with AssertionError.
     */
    static ColorSchemeFragment page(BatterySchemePreferenceActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (((ColorSchemeFragment) f).scheme.getName().equals(name)) return (ColorSchemeFragment) f;
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Returns the colour of the swatch in the page's 100 % row, read from its ColorDrawable
     * background.
     */
    static int color100(ColorSchemeFragment page) {
        return ((ColorDrawable) page.getView().findViewById(R.id.mLine100).findViewById(R.id.mColorBox).getBackground()).getColor();
    }

    @Test
    public void activateEditKeepAndRevert() {
        final List<String> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("color_scheme_changed"));
        ActivityController<BatterySchemePreferenceActivity> controller =
                Robolectric.buildActivity(BatterySchemePreferenceActivity.class).setup();
        BatterySchemePreferenceActivity activity = controller.get();

        page(activity, "single_color").getView().findViewById(R.id.mButtonActivate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("single_color", ColorSettings.ActiveScheme.get().getName());
        // Activating a scheme sends exactly one broadcast.
        assertEquals(1, sent.size());

        ColorSchemeFragment page = page(activity, "traffic_light");
        int green = color100(page);
        page.getView().findViewById(R.id.mButtonEdit).performClick();
        View picker = page.getView().findViewById(R.id.mColorPicker);
        // The picker has no size until it is laid out. A 100 by 100 layout fixes how touch
        // coordinates map to colours, and a press at (100, 50) is expected to give opaque red.
        picker.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        int red = color100(page);
        assertEquals(0xffff0000, red);

        // The edit and its modified summary survive pause and resume. The page is looked up again
        // in case the fragment was replaced.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        page = page(activity, "traffic_light");
        assertEquals(red, color100(page));
        assertEquals(activity.getString(R.string.color_scheme_modified),
                ((TextView) page.getView().findViewById(R.id.mSchemeSummary)).getText().toString());

        page.getView().findViewById(R.id.mButtonRevert).performClick();
        assertEquals(green, color100(page));
        assertNotEquals(green, red);
        // Revert restores the factory colour, which is the third entry of traffic_light's levels.
        assertEquals(((common.core.data.colors.schemes.EditableColorScheme) ColorSchemeFactory.create("traffic_light")).getLevels()[2], green);

        // The edit activated, then reverted: the battery views repaint in the factory colours, which last.
        page.getView().findViewById(R.id.mButtonEdit).performClick();
        // The picker is laid out again before the second edit, and the earlier event time is
        // reused.
        picker.layout(0, 0, 100, 100);
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        page.getView().findViewById(R.id.mButtonActivate).performClick();
        assertEquals(red, ColorSettings.ActiveScheme.get().getColor(1f));
        page.getView().findViewById(R.id.mButtonEdit).performClick();
        page.getView().findViewById(R.id.mButtonRevert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // There are two more broadcasts since the first: one for this activation and one for the
        // revert of the now active scheme.
        assertEquals(3, sent.size());
        assertEquals(green, ColorSettings.ActiveScheme.get().getColor(1f));
        controller.pause().stop().destroy();
        // A fresh activity built after destroy still shows green, so the reverted colours were
        // persisted.
        activity = Robolectric.buildActivity(BatterySchemePreferenceActivity.class).setup().get();
        assertEquals(green, color100(page(activity, "traffic_light")));
    }
}
