/*
 * Pairs a purchase's receipt with its signature as plain strings. In the OneStore flow the receipt
 * is the purchase's original JSON.
 */
package com.wellevia.gateway.core.bean;

/**
 * A store purchase: the receipt and its signature, sent to the server for confirmation.
 */
public class PurchaseInfo {
    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    @Override
    public String toString() {
        // Prints the full receipt and signature into any log this string reaches.
        return "PurchaseInfo{receipt=" + receipt + ", receiptSignature=" + receiptSignature + "}";
    }
}
