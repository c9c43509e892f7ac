// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.store;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class XStore {
    private static String token;

    public static void init(int projectId, String accessToken) {
        token = accessToken;
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback) {
        getVirtualCurrency(callback, 50, 0);
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback, int limit, int offset) {
        if (token == null) {
            callback.onError(null, "no access token");
            return;
        }
        List<String> ids = BillingStub.allIds();
        List<VirtualCurrencyResponse.Item> items = new ArrayList<>();
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            items.add(new VirtualCurrencyResponse.Item(ids.get(i), BillingStub.product(ids.get(i))));
        }
        callback.onSuccess(new VirtualCurrencyResponse(items));
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String sku, PaymentOptions options) {
        if (token == null || BillingStub.product(sku) == null) {
            callback.onError(null, "cannot create order for " + sku);
            return;
        }
        callback.onSuccess(new CreateOrderResponse(BillingStub.nextId("xsolla-pay-token")));
    }
}
