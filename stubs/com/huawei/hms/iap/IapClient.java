// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class IapClient {
    // Paid purchases not consumed yet (purchase JSON), and the order the pay screen is showing.
    private static final List<String> owned = new ArrayList<>();
    private static String orderProductId;
    private static String orderPayload;
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (String id : BillingStub.listed(req.getProductIds())) {
            infos.add(new ProductInfo(id, BillingStub.product(id)));
        }
        return new Task<>(new ProductInfoResult(infos), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (BillingStub.product(req.getProductId()) == null) {
            return new Task<>(null, new IapApiException(OrderStatusCode.ORDER_PRODUCT_NOT_EXIST, "product not exist"));
        }
        orderProductId = req.getProductId();
        orderPayload = req.getDeveloperPayload();
        return new Task<>(new PurchaseIntentResult(new Status(new Intent("com.huawei.hms.iap.PAY"))), null);
    }

    /** The pay screen's result: paid only when a test made purchases paid, else cancelled. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Ignores data and ends the order held in the static fields, whereas Huawei IAP reads the
        // pay screen's result from the intent it returns.
        if (orderProductId == null || !BillingStub.isPaid()) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
        }
        String purchase = "{\"productId\":\"" + orderProductId + "\",\"purchaseToken\":\"" + BillingStub.nextId("hw-token")
                + "\",\"developerPayload\":" + JSONObject.quote(orderPayload) + "}";
        orderProductId = null;
        synchronized (owned) {
            owned.add(purchase);
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchase);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request and copies this process's in-memory list, whereas Huawei IAP gets
        // owned purchases from its server, so there they outlast the app process.
        synchronized (owned) {
            return new Task<>(new OwnedPurchasesResult(new ArrayList<>(owned)), null);
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (owned) {
            for (String purchase : owned) {
                if (purchase.contains("\"purchaseToken\":\"" + req.getPurchaseToken() + "\"")) {
                    owned.remove(purchase);
                    return new Task<>(new ConsumeOwnedPurchaseResult(), null);
                }
            }
        }
        return new Task<>(null, new IapApiException(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned"));
    }
}
