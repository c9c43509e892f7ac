/*
 * Plain mutable holder for one store product's display data. Every field is a String, price
 * included, so no arithmetic, rounding or currency formatting happens here, and any field may be
 * null until its setter is called.
 */
package com.wellevia.gateway.core.bean;

/**
 * A store product as the SDK hands it to the game.
 */
public class Product {
    private String productId;
    private String desc;
    private String currency;
    //价格
    private String price;
    //带货币符号的价格
    private String symbolPrice;
    private String title;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // desc is left out, so two products that differ only in description print identically;
        // null fields print as the word null.
        return "Product{productId=" + productId + ", price=" + price + ", currency=" + currency + ", symbolPrice=" + symbolPrice + ", title=" + title + "}";
    }
}
