// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingStub;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_UNAVAILABLE = -1002;
    public static final String PRODUCT_TYPE_ITEM = "item";

    private static final IapHelper INSTANCE = new IapHelper();
    // Paid items not consumed yet.
    private final List<OwnedProductVo> owned = new ArrayList<>();

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** productIds: comma-separated. */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        // Answers at once on the caller's thread; ids are split on commas without trimming.
        ArrayList<ProductVo> products = new ArrayList<>();
        for (String id : BillingStub.listed(Arrays.asList(productIds.split(",")))) {
            products.add(new ProductVo(id, BillingStub.product(id)));
        }
        listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), products);
    }

    /**
     * No payment screen is shown: the product lookup and BillingStub.isPaid() decide the result
     * immediately.
     */
    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (BillingStub.product(itemId) == null) {
            listener.onPayment(new ErrorVo(IAP_ERROR_ITEM_UNAVAILABLE, "item unavailable"), null);
        } else if (!BillingStub.isPaid()) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "payment canceled"), null);
        } else {
            OwnedProductVo purchase = new OwnedProductVo(itemId, BillingStub.nextId("samsung-purchase"), passThroughParam);
            synchronized (owned) {
                owned.add(purchase);
            }
            listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), purchase);
        }
    }

    /**
     * productType is ignored; owned items live only in this process's memory.
     */
    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        synchronized (owned) {
            listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<>(owned));
        }
    }

    /** purchaseIds: comma-separated. */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        List<String> ids = Arrays.asList(purchaseIds.split(","));
        synchronized (owned) {
            for (PurchaseVo purchase : new ArrayList<>(owned)) {
                if (ids.contains(purchase.getPurchaseId())) {
                    owned.remove(purchase);
                    consumed.add(new ConsumeVo(purchase.getPurchaseId()));
                }
            }
        }
        // An empty result, including when no ids match, reports IAP_ERROR_ITEM_UNAVAILABLE.
        listener.onConsumePurchasedItems(consumed.isEmpty() ? new ErrorVo(IAP_ERROR_ITEM_UNAVAILABLE, "not owned") : new ErrorVo(IAP_ERROR_NONE, ""), consumed);
    }
}
