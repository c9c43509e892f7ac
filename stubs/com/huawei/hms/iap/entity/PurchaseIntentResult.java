// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
