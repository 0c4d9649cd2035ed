// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// No profile is cached by the stand-in, so callers ask the Graph API.
package com.facebook;

import android.net.Uri;

public class Profile {
    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public Uri getLinkUri() {
        return null;
    }
}
