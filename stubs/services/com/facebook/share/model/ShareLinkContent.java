/*
 * Stand-in for the Facebook share SDK's link content: the Facebook SDK is a sign-in service that
 * is not rebuilt here. It only holds the link.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** The link that is shared. */
    public Uri getContentUrl() {
        return contentUrl;
    }

    /** The builder of the link content. */
    public static class Builder {

        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
