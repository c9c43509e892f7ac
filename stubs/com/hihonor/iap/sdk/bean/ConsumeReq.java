// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
