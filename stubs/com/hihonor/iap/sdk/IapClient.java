// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class IapClient {
    public static final int ORDER_PRODUCT_NOT_EXIST = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    // Paid purchases not consumed yet (purchase JSON), and the order the pay screen is showing.
    static final List<String> owned = new ArrayList<>();
    static String orderProductId;
    static String orderPayload;

    /** Stand-in only: ends the shown order, owned and returned as purchase JSON when paid, else null. */
    public static String finishOrder() {
        if (orderProductId == null || !BillingStub.isPaid()) {
            return null;
        }
        String purchase = "{\"productId\":\"" + orderProductId + "\",\"purchaseToken\":\"" + BillingStub.nextId("honor-token")
                + "\",\"purchaseState\":0,\"developerPayload\":" + org.json.JSONObject.quote(orderPayload) + "}";
        orderProductId = null;
        synchronized (owned) {
            owned.add(purchase);
        }
        return purchase;
    }

    /**
     * Always succeeds here, whereas Honor IAP fails this check when the device or account cannot
     * pay.
     */
    public Task<IsEnvReadyResult> checkEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (String id : BillingStub.listed(req.getProductIds())) {
            infos.add(new ProductInfo(id, BillingStub.product(id)));
        }
        return new Task<>(new ProductInfoResult(infos), null);
    }

    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        if (BillingStub.product(req.getProductId()) == null) {
            return new Task<>(null, new ApiException(ORDER_PRODUCT_NOT_EXIST, "product not exist"));
        }
        orderProductId = req.getProductId();
        orderPayload = req.getDeveloperPayload();
        return new Task<>(new ProductOrderIntentResult(new Intent("com.hihonor.iap.action.PAY")), null);
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        synchronized (owned) {
            for (String purchase : owned) {
                if (purchase.contains("\"purchaseToken\":\"" + req.getPurchaseToken() + "\"")) {
                    owned.remove(purchase);
                    return new Task<>(new ConsumeResult(), null);
                }
            }
        }
        return new Task<>(null, new ApiException(ORDER_PRODUCT_NOT_OWNED, "product not owned"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request and copies this process's in-memory list, whereas Honor IAP gets the
        // account's owned purchases from its server, so they outlast the app process there.
        synchronized (owned) {
            return new Task<>(new OwnedPurchasesResult(new ArrayList<>(owned)), null);
        }
    }
}
