package com.base.nd.wallet.dao;

import java.util.Map;

/**
 * An entry of the price service's coin list.
 */
public class CoinsList {
    public String id;
    public String symbol;
    public String name;
    public Map<String, String> platforms;
}
