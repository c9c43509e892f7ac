// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * priceType is ignored in this stub, whereas the Huawei SDK request carries it.
     */
    public void setPriceType(int priceType) {
    }
}
