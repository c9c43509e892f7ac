// Stand-in for Google Play Billing (com.android.billingclient): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String[] fields;

    SkuDetails(String sku, String[] fields) {
        this.sku = sku;
        this.fields = fields;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return fields[0];
    }

    /**
     * Gives the title, where the real class gives the product's own description.
     */
    public String getDescription() {
        return fields[0];
    }

    public long getPriceAmountMicros() {
        return Long.parseLong(fields[1]) * 10000L;
    }

    public String getPriceCurrencyCode() {
        return fields[2];
    }

    public String getPrice() {
        return fields[3];
    }
}
