// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
    private final String itemId;
    private final String[] fields;

    public ProductVo(String itemId, String[] fields) {
        this.itemId = itemId;
        this.fields = fields;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return fields[0];
    }

    public String getItemDesc() {
        // Returns the name as the description here.
        return fields[0];
    }

    public Double getItemPrice() {
        // fields[1] is in hundredths, so "199" gives 1.99.
        return Integer.parseInt(fields[1]) / 100.0;
    }

    public String getCurrencyCode() {
        return fields[2];
    }

    public String getItemPriceString() {
        return fields[3];
    }
}
