/*
 * Carries a wallet id and name; the id stays -1 when the no-argument constructor is used.
 */
package com.base.nd.wallet.event;

public class ETHWalletEvent {
    public long id = -1;
    public String name;

    public ETHWalletEvent() {
    }

    public ETHWalletEvent(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
