// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.flexionmobile.sdk.billing;

public class Item {
    private final String id;
    private final String[] fields;

    public Item(String id, String[] fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return fields[0];
    }

    public String getDescription() {
        return fields[0];
    }

    /** In minor units. */
    public long getPriceAmount() {
        return Long.parseLong(fields[1]);
    }

    public String getCurrency() {
        return fields[2];
    }

    public String getPrice() {
        return fields[3];
    }
}
