// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

public class PurchasesUseCase {
    // Purchases the store still lists: paid and not yet confirmed.
    private static final List<Purchase> purchases = new ArrayList<>();

    public Task<FeatureAvailabilityResult> checkPurchasesAvailability() {
        return new Task<FeatureAvailabilityResult>(new FeatureAvailabilityResult.Available(), null);
    }

    public Task<List<Purchase>> getPurchases() {
        synchronized (purchases) {
            return new Task<List<Purchase>>(new ArrayList<>(purchases), null);
        }
    }

    public Task<PaymentResult> purchaseProduct(String productId, String orderId) {
        if (BillingStub.product(productId) == null) {
            return new Task<>(null, new IllegalArgumentException("unknown product " + productId));
        }
        if (!BillingStub.isPaid()) {
            return new Task<PaymentResult>(new PaymentResult.Cancelled(null), null);
        }
        Purchase purchase = new Purchase(BillingStub.nextId("ru-purchase"), BillingStub.nextId("ru-invoice"), productId, PurchaseState.PAID);
        synchronized (purchases) {
            purchases.add(purchase);
        }
        return new Task<PaymentResult>(new PaymentResult.Success(purchase.getPurchaseId(), purchase.getInvoiceId(), null), null);
    }

    public Task<Boolean> confirmPurchase(String purchaseId) {
        return remove(purchaseId);
    }

    public Task<Boolean> deletePurchase(String purchaseId) {
        return remove(purchaseId);
    }

    private Task<Boolean> remove(String purchaseId) {
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseId().equals(purchaseId)) {
                    purchases.remove(purchase);
                    return new Task<>(true, null);
                }
            }
        }
        return new Task<>(null, new IllegalStateException("purchase not found " + purchaseId));
    }
}
