// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
