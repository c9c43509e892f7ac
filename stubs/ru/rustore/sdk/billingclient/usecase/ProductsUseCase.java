// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStub;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

public class ProductsUseCase {
    public Task<List<Product>> getProducts(List<String> productIds) {
        List<Product> products = new ArrayList<>();
        for (String id : BillingStub.listed(productIds)) {
            products.add(new Product(id, BillingStub.product(id)));
        }
        return new Task<>(products, null);
    }
}
