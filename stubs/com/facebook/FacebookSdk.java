// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// Signs in as the account that system property standin.facebook.account names (none: cancelled).
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FacebookSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void sdkInitialize(Context context) {
    }

    /** The signed-in account's id, or "" when none is set. */
    public static String account() {
        return System.getProperty("standin.facebook.account", "");
    }
}
