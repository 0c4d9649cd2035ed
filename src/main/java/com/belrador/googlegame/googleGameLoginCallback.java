package com.belrador.googlegame;

/**
 * Result of a Google Play Games sign-in.
 */
public interface googleGameLoginCallback {
    void onLoginSuccess(String Tokenid);

    void onLoginFail();
}
