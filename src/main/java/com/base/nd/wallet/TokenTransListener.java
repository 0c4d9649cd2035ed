/*
 * Callback receiving a web3j JSON-RPC Response.Error.
 */
package com.base.nd.wallet;

import org.web3j.protocol.core.Response;

public interface TokenTransListener {
    void onError(Response.Error error);
}
