/*
 * Carries one token id string; the no-argument constructor leaves it null.
 */
package com.base.nd.wallet.event;

public class AddTokenSuccessEvent {
    public String id;

    public AddTokenSuccessEvent() {
    }

    public AddTokenSuccessEvent(String id) {
        this.id = id;
    }
}
