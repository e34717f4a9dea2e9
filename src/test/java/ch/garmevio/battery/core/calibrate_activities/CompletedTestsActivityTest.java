/*
 * Robolectric test of CompletedTestsActivity against a local StubServer used as a proxy. Of two
 * stored tests, only the one not yet uploaded must be sent, with a body that starts with the app
 * id, type and result, and it must then be marked uploaded. Removing the first row through its
 * item menu and the confirm dialog must then leave the other test in both the store and the list.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompletedTestsActivityTest {

    @Test
    public void unsentTestIsUploadedAndATestIsRemovedThroughItsMenu() throws Exception {
        // Port 0 lets the server pick a free port, and stop() in the finally block releases it
        // even when an assertion fails.
        StubServer server = new StubServer(0).start().useAsProxy();
        try {
            CompletedTestsStore store = CompletedTestsStore.getInstance(RuntimeEnvironment.getApplication());
            store.add(new CompletedTest(1, 0.12f, 3600000, 1000, false, 0));
            store.add(new CompletedTest(1, 0.10f, 3600000, 2000, true, 0));
            CompletedTestsActivity activity = Robolectric.buildActivity(CompletedTestsActivity.class).setup().get();
            // Polls up to 100 times, 50 ms apart (about 5 s in all), sleeping between idles so
            // that work done off the main looper can finish and post its result.
            for (int i = 0; i < 100 && !store.getTests().get(0).uploaded; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, server.uploads().size());
            assertTrue(server.uploads().get(0), server.uploads().get(0).startsWith("app=com.jiu.qcdc&type=1&result=0.12"));
            assertTrue(store.getTests().get(0).uploaded);

            ListView list = activity.findViewById(R.id.mListView);
            list.performItemClick(null, 0, 0);
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            // Picks the first item of the row's menu; the next line then clicks child 1 of the
            // confirm dialog's button row, which is expected to remove the test.
            shadowOf(menu).clickOnItem(0);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mForButtons)).getChildAt(1).performClick();
            assertEquals(1, store.getTests().size());
            assertEquals(2000, ((CompletedTest) list.getItemAtPosition(0)).timestamp);
        } finally {
            server.stop();
        }
    }
}
