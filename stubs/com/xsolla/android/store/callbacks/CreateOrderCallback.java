// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderResponse response);

    void onError(Throwable throwable, String errorMessage);
}
