// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient;

import android.content.Intent;

import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public class RuStoreBillingClient {
    private final PurchasesUseCase purchases = new PurchasesUseCase();
    private final ProductsUseCase products = new ProductsUseCase();

    public PurchasesUseCase getPurchases() {
        return purchases;
    }

    public ProductsUseCase getProducts() {
        return products;
    }

    public void onNewIntent(Intent intent) {
    }
}
