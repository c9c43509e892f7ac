// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
