// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient.model.product;

public class Product {
    private final String productId;
    private final String[] fields;

    public Product(String productId, String[] fields) {
        this.productId = productId;
        this.fields = fields;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return fields[0];
    }

    public String getDescription() {
        return fields[0];
    }

    /** In minor units. */
    public Integer getPrice() {
        return Integer.valueOf(fields[1]);
    }

    public String getCurrency() {
        return fields[2];
    }

    public String getPriceLabel() {
        return fields[3];
    }
}
