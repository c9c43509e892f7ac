// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

/** A purchase as its JSON reads (Gson). */
public class PurchaseProductInfo {
    private String productId;
    private String purchaseToken;
    private int purchaseState;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
