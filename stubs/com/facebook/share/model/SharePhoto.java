// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    public Bitmap bitmap;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
