package com.base.nd.wallet.dao;

/**
 * A coin of the price service's catalogue; platforms is a JSON object of contract address by
 * network. address, the one on this wallet's network, is not stored.
 */
public class CoinsAll {
    public String id;
    public String symbol;
    public String name;
    public String platforms;
    public String address;

    public CoinsAll(String id, String symbol, String name, String platforms) {
        this.id = id;
        this.symbol = symbol;
        this.name = name;
        this.platforms = platforms;
    }

    public String getName() {
        return name;
    }
}
