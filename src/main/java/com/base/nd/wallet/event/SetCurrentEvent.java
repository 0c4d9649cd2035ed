/*
 * Empty marker event; BrowserFragment reloads its page when one is posted.
 */
package com.base.nd.wallet.event;

public class SetCurrentEvent {

    public SetCurrentEvent() {
    }
}
