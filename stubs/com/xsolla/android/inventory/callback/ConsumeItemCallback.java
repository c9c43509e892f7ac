// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.inventory.callback;

public interface ConsumeItemCallback {
    void onSuccess();

    void onError(Throwable throwable, String errorMessage);
}
