// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String itemId, String purchaseId, String passThroughParam) {
        super(itemId, purchaseId, passThroughParam);
    }
}
