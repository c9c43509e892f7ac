// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.payments.data;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
