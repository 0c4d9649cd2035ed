/*
 * Empty marker event; BrowserFragment reloads its page when one is posted.
 */
package com.base.nd.wallet.event;

public class NetWorkChangeMessage {
    public NetWorkChangeMessage() {
    }
}
