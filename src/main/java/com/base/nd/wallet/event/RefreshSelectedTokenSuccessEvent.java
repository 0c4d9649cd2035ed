/*
 * Empty marker object with no fields; its type alone is the signal.
 */
package com.base.nd.wallet.event;

public class RefreshSelectedTokenSuccessEvent {

    public RefreshSelectedTokenSuccessEvent() {
    }
}
