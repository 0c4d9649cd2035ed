// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// A share posts for the signed-in account; with none it fails, and system property
// standin.facebook.share=cancel makes the person cancel it.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    /** Everything posted, oldest first. */
    public static final List<ShareContent> shared = new ArrayList<>();
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> type) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        FacebookCallback<Sharer.Result> cb = callback;
        String account = FacebookSdk.account();
        boolean cancel = "cancel".equals(System.getProperty("standin.facebook.share"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (account.isEmpty()) {
                cb.onError(new FacebookException("not signed in"));
            } else if (cancel) {
                cb.onCancel();
            } else {
                shared.add(content);
                cb.onSuccess(new Sharer.Result());
            }
        });
    }
}
