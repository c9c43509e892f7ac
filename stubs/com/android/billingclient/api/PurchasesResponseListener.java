// Stand-in for Google Play Billing (com.android.billingclient): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
