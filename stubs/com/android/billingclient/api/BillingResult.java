// Stand-in for Google Play Billing (com.android.billingclient): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
