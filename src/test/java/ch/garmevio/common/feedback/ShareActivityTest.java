/*
 * Clicks each button on ShareActivity and checks the intent it starts: the store review link, the
 * Facebook link sent as plain text, and for Twitter, Google Plus, email and generic sharing the
 * intent placed inside an app chooser, which chosen unwraps.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void eachTargetStartsItsIntent() {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);

        share.findViewById(R.id.mLeaveReviewOnMarket).performClick();
        assertEquals("market://details?id=com.example.battery.free", shadowOf(share).getNextStartedActivity().getDataString());

        share.findViewById(R.id.mShareFacebook).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        // The Facebook dialog hands the link over as EXTRA_TEXT of an ACTION_SEND, not through a
        // chooser.
        assertEquals("https://www.facebook.com/examplebattery/", facebook.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(Intent.ACTION_VIEW, chosen(share, R.id.mShareTwitter).getAction());
        // For Google Plus the chosen intent is a store link to the Google Plus app.
        assertEquals("market://details?id=com.google.android.apps.plus", chosen(share, R.id.mShareGooglePlus).getDataString());
        assertEquals("mailto:", chosen(share, R.id.mShareEmail).getDataString());
        Intent generic = chosen(share, R.id.mShareGeneric);
        assertEquals(Intent.ACTION_SEND, generic.getAction());
        assertEquals("I use this app to see my battery's level and the time it has left:\nBattery\nhttp://i.example/abatterymail \n",
                generic.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The intent a share button puts in the app chooser. */
    private static Intent chosen(ShareActivity share, int button) {
        share.findViewById(button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the intent the chooser offers to the user.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
