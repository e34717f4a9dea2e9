/*
 * Stand-in for the Facebook share dialog (the code names it com.facebook.share.c.c_2): the Facebook
 * SDK is a sign-in service that is not rebuilt here. It hands the shared link on to whichever app
 * takes plain text.
 */
package com.facebook.share.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.b.k;

public class c_2 {

    private final Activity activity;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** Whether the dialog can show content of this type: link content only. */
    public static boolean c(Class<?> contentType) {
        return k.class.isAssignableFrom(contentType);
    }

    /** Shows the content: the link goes out as plain text. */
    public void a(k content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.contentUrl));
        activity.startActivity(intent);
    }
}
