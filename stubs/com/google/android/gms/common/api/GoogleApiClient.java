// Stand-in for Google Play services' API client (sign-in services can't be reached here): it holds
// the account signed in.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    public final String account;

    public GoogleApiClient(String account) {
        this.account = account;
    }
}
