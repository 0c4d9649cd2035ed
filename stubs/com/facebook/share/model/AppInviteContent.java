// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
package com.facebook.share.model;

public class AppInviteContent {
    public String appLinkUrl, previewImageUrl;

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String url) {
            content.appLinkUrl = url;
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            content.previewImageUrl = url;
            return this;
        }

        public AppInviteContent build() {
            return content;
        }
    }
}
