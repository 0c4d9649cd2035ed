package com.base.nd.wallet.dao;

import com.google.gson.JsonObject;

/**
 * A coin as the price service describes it: contract addresses by network, picture and USD price.
 */
public class CoinBean {
    public String id;
    public String symbol;
    public String name;
    public JsonObject platforms;
    public Image image;
    public MarketData market_data;

    public static class Image {
        public String small;
    }

    public static class MarketData {
        public CurrentPrice current_price;
    }

    public static class CurrentPrice {
        public double usd;
    }
}
