/*
 * Callback reporting whether inserting a wallet succeeded, with a message on failure.
 */
package com.base.nd.wallet;

public interface InsertWalletListener {
    void onInsertSuccess();

    void onInsertFail(String msg);
}
