// Stand-in for Google Play Billing (com.android.billingclient): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    // Paid purchases not consumed yet, as the store keeps them.
    private static final List<Purchase> owned = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls back at once with OK and never disconnects. The real client binds to the Play Store
     * service asynchronously and may report failure or disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : BillingStub.listed(params.skus)) {
            list.add(new SkuDetails(sku, BillingStub.product(sku)));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    /**
     * There is no purchase screen: an unpaid call reports USER_CANCELED to the listener right
     * away, and a paid one reports a completed purchase. The real client shows Google Play's
     * purchase dialog and reports later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!BillingStub.isPaid()) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        Purchase purchase = new Purchase(params.skuDetails.getSku(), BillingStub.nextId("gp-token"), BillingStub.nextId("GPA"));
        synchronized (owned) {
            owned.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean found = false;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    found = owned.remove(purchase);
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE), params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases(); the real builder
         * throws IllegalArgumentException in those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
