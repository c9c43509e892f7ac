// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;
    private final String purchaseProductInfoSig;

    public PurchaseResultInfo(String purchaseProductInfo, String purchaseProductInfoSig) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.purchaseProductInfoSig = purchaseProductInfoSig;
    }

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return purchaseProductInfoSig;
    }
}
