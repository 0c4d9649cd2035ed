// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// Invites can only be sent by a signed-in account; each is kept in sent.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    public static final List<AppInviteContent> sent = new ArrayList<>();

    public static boolean canShow() {
        return !FacebookSdk.account().isEmpty();
    }

    public static void show(Activity activity, AppInviteContent content) {
        sent.add(content);
    }
}
