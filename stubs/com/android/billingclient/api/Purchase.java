// Stand-in for Google Play Billing (com.android.billingclient): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String orderId;

    Purchase(String sku, String purchaseToken, String orderId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseState\":0}";
    }

    /**
     * Always empty, where Google Play signs the purchase JSON with the app's key.
     */
    public String getSignature() {
        return "";
    }
}
