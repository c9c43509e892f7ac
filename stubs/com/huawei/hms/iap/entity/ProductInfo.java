// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap.entity;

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
        // Returns the product name as the description here, unlike Huawei's separate description.
        return fields[0];
    }

    public long getMicrosPrice() {
        return Long.parseLong(fields[1]) * 10000L;
    }

    public String getCurrency() {
        return fields[2];
    }

    public String getPrice() {
        return fields[3];
    }
}
