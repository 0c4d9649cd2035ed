// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// Login succeeds as the account FacebookSdk.account() names, and is cancelled when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String account = FacebookSdk.account();
        FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (account.isEmpty()) cb.onCancel();
            else cb.onSuccess(new LoginResult(new AccessToken(account)));
        });
    }
}
