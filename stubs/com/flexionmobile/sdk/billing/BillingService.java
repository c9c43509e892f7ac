// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.flexionmobile.sdk.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;

public class BillingService {
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_NOT_OWNED = 8;

    public interface ItemDetailsCallback {
        void onSuccess(List<Item> items);

        void onError(FlexionError error);
    }

    public interface BuyItemCallback {
        void onSuccess(Purchase purchase);

        void onUserCanceled();

        void onError(FlexionError error);
    }

    public interface PurchasesCallback {
        void onSuccess(List<Purchase> purchases);

        void onError(FlexionError error);
    }

    public interface ConsumeCallback {
        void onSuccess();

        void onError(FlexionError error);
    }

    // Paid purchases not consumed yet.
    private final List<Purchase> owned = new ArrayList<>();

    public void getItemDetails(List<String> itemIds, ItemDetailsCallback callback) {
        List<Item> items = new ArrayList<>();
        for (String id : BillingStub.listed(itemIds)) {
            items.add(new Item(id, BillingStub.product(id)));
        }
        callback.onSuccess(items);
    }

    public void buyItem(Activity activity, String itemId, String developerPayload, BuyItemCallback callback) {
        if (BillingStub.product(itemId) == null) {
            callback.onError(new FlexionError(ITEM_UNAVAILABLE, "item unavailable"));
        } else if (!BillingStub.isPaid()) {
            callback.onUserCanceled();
        } else {
            Purchase purchase = new Purchase(itemId, BillingStub.nextId("flexion-token"), developerPayload);
            synchronized (owned) {
                owned.add(purchase);
            }
            callback.onSuccess(purchase);
        }
    }

    public void getPurchases(PurchasesCallback callback) {
        synchronized (owned) {
            callback.onSuccess(new ArrayList<>(owned));
        }
    }

    public void consumePurchase(String token, ConsumeCallback callback) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getToken().equals(token)) {
                    owned.remove(purchase);
                    callback.onSuccess();
                    return;
                }
            }
        }
        callback.onError(new FlexionError(ITEM_NOT_OWNED, "item not owned"));
    }
}
