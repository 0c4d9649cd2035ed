/*
 * Empty marker object; any meaning it has comes from its type when posted.
 */
package com.base.nd.wallet.event;

public class LoadTotalEvent {

    public LoadTotalEvent() {
    }
}
