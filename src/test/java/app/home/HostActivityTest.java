/*
 * Robolectric test of the app's entry point. The launcher intent, restricted to this package, must
 * resolve to HostActivity. In a fully set-up HostActivity, a click on the menu button item must
 * then leave a MenuDialogFragment tagged "menu" whose dialog is showing.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.dialog.MenuDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    @Test
    public void launcherOpensHostActivityWhoseMenuShows() {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the intent to this package keeps launcher activities of other packages out of
        // the resolution.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertEquals(HostActivity.class.getName(), info.activityInfo.name);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.mMenuButton);
        // Idling the main looper lets the pending fragment transaction run, so the tag lookup
        // below can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("menu");
        assertTrue(menu instanceof MenuDialogFragment && ((MenuDialogFragment) menu).getDialog().isShowing());
    }
}
