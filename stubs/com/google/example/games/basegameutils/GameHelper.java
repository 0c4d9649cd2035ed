// Stand-in for Play Games' GameHelper (a sign-in service that can't be reached here): signs in as
// the account that system property standin.google.account names, and fails when none is set.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    private GameHelperListener listener;
    private GoogleApiClient client;

    public GameHelper(Activity activity, int clients) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
    }

    /**
     * Never connects here, even with connect-on-start set, unlike the real helper, which connects
     * on start.
     */
    public void onStart(Activity activity) {
    }

    public void beginUserInitiatedSignIn() {
        String account = System.getProperty("standin.google.account", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account.isEmpty()) {
                client = null;
                if (listener != null) listener.onSignInFailed();
            } else {
                client = new GoogleApiClient(account);
                if (listener != null) listener.onSignInSucceeded();
            }
        });
    }

    public boolean isSignedIn() {
        return client != null;
    }

    public void signOut() {
        client = null;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    /**
     * Ignored here, whereas the real helper finishes a sign-in resolution with this result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
