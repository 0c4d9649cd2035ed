// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public String title, description;
    public Uri url;

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.url = url;
            return this;
        }

        /**
         * Returns the one object this builder fills, so later setter calls change it, unlike the
         * SDK, whose build makes a new object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
