/*
 * Carries one long wallet id, set by the only constructor and changeable later through its setter.
 */
package com.base.nd.wallet.event;

public class DeleteWalletSuccessEvent {
    public long walletId;

    public long getWalletId() {
        return walletId;
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public DeleteWalletSuccessEvent(long walletId) {
        this.walletId = walletId;
    }
}
