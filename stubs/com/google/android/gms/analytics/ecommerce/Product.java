// Stand-in for Google Analytics' ecommerce product: the fields a purchase hit carries.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String id;
    private double price;
    private int quantity;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    @Override
    public String toString() {
        return id + " x" + quantity + " @" + price;
    }
}
