package ch.garmevio.battery.core.calibrate_activities;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jiu.qcdc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompletedTestsActivityTest {

    @Test
    public void unsentTestIsUploadedAndATestIsRemovedThroughItsMenu() throws Exception {
        // The results server's stand-in for this test, reached as the HTTP proxy.
        final List<String> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            received.add(exchange.getRequestURI() + "?" + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            CompletedTestsStore store = CompletedTestsStore.getInstance(RuntimeEnvironment.getApplication());
            store.add(new CompletedTest(1, 0.12f, 3600000, 1000, false, 0));
            store.add(new CompletedTest(1, 0.10f, 3600000, 2000, true, 0));
            CompletedTestsActivity activity = Robolectric.buildActivity(CompletedTestsActivity.class).setup().get();
            for (int i = 0; i < 100 && !store.getTests().get(0).uploaded; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, received.size());
            assertTrue(received.get(0), received.get(0).startsWith("http://tests.example/upload?app=com.jiu.qcdc&type=1&result=0.12"));
            assertTrue(store.getTests().get(0).uploaded);

            ListView list = (ListView) activity.findViewById(R.id.mListView);
            list.performItemClick(null, 0, 0);
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(menu).clickOnItem(0);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mForButtons)).getChildAt(1).performClick();
            assertEquals(1, store.getTests().size());
            assertEquals(2000, ((CompletedTest) list.getItemAtPosition(0)).timestamp);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
