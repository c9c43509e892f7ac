// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.inventory;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;

import billing.BillingStub;

public class XInventory {
    public static void init(int projectId, String accessToken) {
    }

    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        if (BillingStub.product(sku) == null) {
            callback.onError(null, "item not found " + sku);
            return;
        }
        callback.onSuccess();
    }
}
