/*
 * Serializable holder for a transaction's string fields, so it can be passed between components.
 */
package com.base.nd.wallet;

import java.io.Serializable;

public class SignTransferBean implements Serializable {
    public String from;
    public String to;
    public String data;
    public String gasPrice;
    public String gas;
    public String value;
}
