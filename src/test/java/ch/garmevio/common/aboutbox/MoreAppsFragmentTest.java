/*
 * Opens the about box's moreapps tab under Robolectric, with plain HTTP routed through a local
 * StubServer, and checks the list of apps it shows. openMoreApps builds the activity, switches the
 * tab, then flushes fragment transactions and the main looper so the list is filled before
 * moreApps looks the fragment up by the same tag. Setup runs paused AsyncTasks inline, so loads
 * the fragment starts finish during those idle calls.
 */
package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jiu.qcdc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    private StubServer stub;

    @Before
    public void startStubServer() throws Exception {
        stub = new StubServer(0).start().useAsProxy();
        // Runs each AsyncTask body on the calling thread at once, so a later idle() sees its
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStubServer() {
        stub.stop();
    }

    private static AboutBoxActivity openMoreApps() {
        AboutBoxActivity box = Robolectric.buildActivity(AboutBoxActivity.class).setup().get();
        ((FragmentTabHost) box.findViewById(android.R.id.tabhost)).setCurrentTabByTag("moreapps");
        // The tab switch only schedules the fragment; running pending transactions here lets the
        // tag lookup find it.
        box.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    private static ListFragment moreApps(AboutBoxActivity box) {
        return (ListFragment) box.getSupportFragmentManager().findFragmentByTag("moreapps");
    }

    @Test
    public void listsStubsAppsWithIconsOpensStoreAndReadsCacheNextTime() {
        AboutBoxActivity box = openMoreApps();
        ListView list = moreApps(box).getListView();
        ListAdapter adapter = list.getAdapter();
        // Header, then the stub's five apps but this one.
        assertEquals(5, adapter.getCount());
        // Row 0 is the header, so position 3 is the third app, Converter.
        android.view.View converter = adapter.getView(3, null, list);
        assertEquals("Converter", ((TextView) converter.findViewById(R.id.mName)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("icon from the stub server", ((ImageView) converter.findViewById(R.id.mImage)).getDrawable());
        assertNotNull("bundled icon", ((ImageView) adapter.getView(1, null, list).findViewById(R.id.mImage)).getDrawable());

        // Position 3 and id 3 pick the Converter row, whose click should start its store link.
        list.performItemClick(converter, 3, 3);
        Intent store = shadowOf(box).getNextStartedActivity();
        assertEquals("market://details?id=com.example.converter.free", store.getDataString());

        // stop also clears the proxy properties, so the reopened tab gets no reply from the stub
        // and must still show the same five rows.
        stub.stop();
        assertEquals(5, moreApps(openMoreApps()).getListView().getAdapter().getCount());
    }
}
