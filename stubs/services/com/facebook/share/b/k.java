/*
 * Stand-in for the Facebook share SDK's link content (the code names it com.facebook.share.b.k):
 * the Facebook SDK is a sign-in service that is not rebuilt here. It only holds the link.
 */
package com.facebook.share.b;

import android.net.Uri;

public final class k {

    /** The link that is shared. */
    public final Uri contentUrl;

    private k(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** The builder of the link content: a(Uri) sets the link, a() builds. */
    public static class a_2 {

        private Uri contentUrl;

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public k a() {
            return new k(contentUrl);
        }
    }
}
