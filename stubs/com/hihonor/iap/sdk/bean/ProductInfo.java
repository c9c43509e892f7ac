// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

public class ProductInfo {
    private final String productId;
    private final String[] fields;

    public ProductInfo(String productId, String[] fields) {
        this.productId = productId;
        this.fields = fields;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return fields[0];
    }

    public String getProductDesc() {
        // Returns the name again here, not a separate description as Honor IAP does.
        return fields[0];
    }

    public long getOriginalMicroPrice() {
        return Long.parseLong(fields[1]) * 10000L;
    }

    public String getCurrency() {
        return fields[2];
    }

    public String getPrice() {
        return fields[3];
    }

    @Override
    public String toString() {
        return "ProductInfo{" + productId + "}";
    }
}
