// Stand-in for the OneStore IAP service client (the OneStore SDK is not served): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.pay.ProductQueryCallback;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class OneStoreClient {
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public interface ConnectListener {
        void onConnected();

        void onConnectFailure(int code);
    }

    public interface PurchaseListener {
        void onPurchased(Purchase purchase);

        void onPurchaseFailure(int code);
    }

    public static class Purchase {
        private final String productId;
        private final String purchaseId;
        private final String purchaseToken;

        Purchase(String productId) {
            this.productId = productId;
            this.purchaseId = BillingStub.nextId("ONESTORE");
            this.purchaseToken = BillingStub.nextId("os-token");
        }

        public String getProductId() {
            return productId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getOriginalJson() {
            return "{\"orderId\":\"" + purchaseId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
        }

        public String getSignature() {
            return "";
        }
    }

    private static final OneStoreClient INSTANCE = new OneStoreClient();
    private final List<Purchase> owned = new ArrayList<>();

    public static OneStoreClient getInstance() {
        return INSTANCE;
    }

    public void connect(Context context, ConnectListener listener) {
        listener.onConnected();
    }

    public void queryProducts(Context context, List<String> productIds, ProductQueryCallback<List<Product>> callback) {
        List<Product> products = new ArrayList<>();
        for (String id : BillingStub.listed(productIds)) {
            String[] fields = BillingStub.product(id);
            Product product = new Product();
            product.setProductId(id);
            product.setTitle(fields[0]);
            product.setDesc(fields[0]);
            product.setPrice(fields[1]);
            product.setCurrency(fields[2]);
            product.setSymbolPrice(fields[3]);
            products.add(product);
        }
        callback.onSuccess(products);
    }

    public void launchPurchase(Context context, Product product, String orderJson, PurchaseListener listener) {
        if (!BillingStub.isPaid()) {
            listener.onPurchaseFailure(RESULT_USER_CANCELED);
            return;
        }
        Purchase purchase = new Purchase(product.getProductId());
        synchronized (owned) {
            owned.add(purchase);
        }
        listener.onPurchased(purchase);
    }

    public void queryPurchases(Context context, ProductQueryCallback<List<Purchase>> callback) {
        synchronized (owned) {
            callback.onSuccess(new ArrayList<>(owned));
        }
    }

    public void consume(Context context, String purchaseToken, ProductQueryCallback<String> callback) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(purchase);
                    callback.onSuccess(purchaseToken);
                    return;
                }
            }
        }
        callback.onFailure(RESULT_ITEM_NOT_OWNED, "item not owned");
    }
}
