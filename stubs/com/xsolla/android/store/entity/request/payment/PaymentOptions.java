// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {
    private final boolean isSandbox;
    private final CustomParameters customParameters;

    public PaymentOptions(String currency, String locale, boolean isSandbox, Object settings, CustomParameters customParameters) {
        this.isSandbox = isSandbox;
        this.customParameters = customParameters;
    }
}
