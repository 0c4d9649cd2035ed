package com.base.nd.wallet.dao;

import com.base.nd.util.APP;

/**
 * A token the wallet follows: its catalogue id (or contract address), contract, decimals, names,
 * network, whether it shows on the home, its picture and USD price. coin, the balance text, is
 * not stored.
 */
public class Token {
    private Long id;
    private String _id;
    private String address;
    private int decimals;
    private String name;
    private String symbol;
    private String net_type;
    private boolean selected;
    private String image;
    private String price;
    private String coin;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /** The balance's worth in USD; 0 while balance or price is unknown. */
    public double getTotal() {
        return coin == null || price == null ? 0 : APP.getDouble(coin) * APP.getDouble(price);
    }
}
