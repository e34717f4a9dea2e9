/*
 * Checks the about box's feedback tab. Its buttons start ShareActivity, ProblemKnownListActivity
 * and a store page view intent, and the pro offer gives way to a thanks text once billing status 1
 * is stored. Before each test, the BillingStatus enum is pointed at this test's application, so
 * the status written to its default preferences is the one billing reads.
 */
package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import app.billing.BillingStatus;

import ch.garmevio.common.feedback.ProblemKnownListActivity;
import ch.garmevio.common.feedback.ShareActivity;

import com.jiu.qcdc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Before
    public void billingReadsThisTestsApp() {
        // Robolectric makes a new Application per test; the enum keeps the one it first saw.
        ReflectionHelpers.setField(BillingStatus.INSTANCE, "context", RuntimeEnvironment.getApplication());
    }

    /**
     * Selects the tab by its "feedback" tag and runs the pending transactions, so the fragment's
     * views exist for findViewById.
     */
    private static AboutBoxActivity openFeedbackTab() {
        AboutBoxActivity box = Robolectric.buildActivity(AboutBoxActivity.class).setup().get();
        ((FragmentTabHost) box.findViewById(android.R.id.tabhost)).setCurrentTabByTag("feedback");
        box.getSupportFragmentManager().executePendingTransactions();
        return box;
    }

    @Test
    public void buttonsLeadToShareProblemsAndProStorePage() {
        AboutBoxActivity box = openFeedbackTab();
        box.findViewById(R.id.mLikeButton).performClick();
        // getNextStartedActivity removes each intent it returns, so every assertion sees only the
        // intent from the click just made.
        assertEquals(ShareActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.mProblemButton).performClick();
        assertEquals(ProblemKnownListActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());

        box.findViewById(R.id.mGetPro).performClick();
        Intent store = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.battery.pro", store.getDataString());
        // With no stored status, the offer section is visible and the thanks text is hidden.
        assertEquals(View.VISIBLE, box.findViewById(R.id.mForProFeatures).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.mProThanksTextView).getVisibility());
    }

    @Test
    public void boughtProShowsThanksInsteadOfOffer() {
        // The status is written before the tab opens, so the fragment sees it when it sets up its
        // views.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("status", 1).commit();
        AboutBoxActivity box = openFeedbackTab();
        assertEquals(View.VISIBLE, box.findViewById(R.id.mProThanksTextView).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.mGetPro).getVisibility());
    }
}
