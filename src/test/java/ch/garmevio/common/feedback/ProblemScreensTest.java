/*
 * Walks the feedback screens under Robolectric with plain HTTP routed through a local StubServer
 * and AsyncTasks run inline. One test picks a known issue, votes twice and checks the server
 * counted one vote. Another stops the server so a vote cannot be delivered, restarts it and checks
 * the vote arrives when the application is created again. A third goes from the FAQ to the report
 * screen and checks the mail intent. next idles the main looper before reading the started
 * activity, so intents started from posted work are seen.
 */
package ch.garmevio.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jiu.qcdc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProblemScreensTest {

    private StubServer stub;

    @Before
    public void startStubServer() throws Exception {
        stub = new StubServer(0).start().useAsProxy();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStubServer() {
        stub.stop();
    }

    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void knownIssueVoteReachesCounterOnceAndThanksClosesChain() {
        ProblemKnownListActivity known = Robolectric.setupActivity(ProblemKnownListActivity.class);
        ListView list = known.findViewById(R.id.mListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The temperature doesn't change\u2026", ((TextView) row.findViewById(R.id.mQuestion)).getText().toString());
        list.performItemClick(row, 0, 0);

        // The list click's intent is passed to ProblemEntryActivity, so it opens on the chosen
        // issue.
        ProblemEntryActivity entry = Robolectric.buildActivity(ProblemEntryActivity.class, next(known)).setup().get();
        entry.findViewById(R.id.mWaitingForFix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click on the same button must not raise the count: the stub counts each
        // request it gets, and the total ends at 1.
        entry.findViewById(R.id.mWaitingForFix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stub.votes("temperature_stuck"));

        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its text inside the latest dialog's button area.
        ShadowDialog.getLatestDialog().findViewById(R.id.mForButtons).findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(10, shadowOf(entry).getResultCode());
    }

    @Test
    public void voteThatMissedTheCounterIsSentAtNextStart() throws Exception {
        // With the server stopped and the proxy properties cleared, the vote cannot reach the
        // counter.
        stub.stop();
        KnownIssuesUploader.registerIssue("wireless_charging_time");
        shadowOf(Looper.getMainLooper()).idle();
        // A new server on a fresh port is set as proxy; calling onCreate again must send the
        // missed vote to it.
        stub = new StubServer(0).start().useAsProxy();
        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stub.votes("wireless_charging_time"));
    }

    @Test
    public void faqLeadsToReportWhichMailsTextAndReportInfo() {
        ProblemFaqListActivity faq = Robolectric.setupActivity(ProblemFaqListActivity.class);
        faq.findViewById(R.id.mAnotherProblem).performClick();
        Intent reportIntent = next(faq);
        assertEquals(ProblemReportActivity.class.getName(), reportIntent.getComponent().getClassName());

        ProblemReportActivity report = Robolectric.buildActivity(ProblemReportActivity.class, reportIntent).setup().get();
        report.findViewById(R.id.mWriteEmail).performClick();
        ((EditText) report.findViewById(R.id.mReportEditor)).setText("The level is stuck at 40");
        report.findViewById(R.id.mEditorContinue).performClick();
        // Continue stays disabled until the agreement box is clicked.
        assertTrue(!report.findViewById(R.id.mAgreementContinue).isEnabled());
        report.findViewById(R.id.mAgree).performClick();
        // With no mail app the report stays, and says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        report.findViewById(R.id.mAgreementContinue).performClick();
        assertEquals(report.getString(R.string.no_mail_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessage)).getText().toString());
        assertTrue(!report.isFinishing());
        // Turning the check off lets the same mail intent start on the second click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        report.findViewById(R.id.mAgreementContinue).performClick();

        Intent mail = next(report);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@feedback.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed text, a blank line, then report info lines such as AppVersion.
        assertTrue(body, body.startsWith("The level is stuck at 40\n\n") && body.contains("AppVersion: 1.0\n"));
        assertEquals(10, shadowOf(report).getResultCode());
    }
}
