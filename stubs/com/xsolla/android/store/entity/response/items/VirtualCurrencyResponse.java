// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.store.entity.response.items;

import java.math.BigDecimal;
import java.util.List;

public class VirtualCurrencyResponse {
    private final List<Item> items;

    public VirtualCurrencyResponse(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String sku;
        private final String[] fields;

        public Item(String sku, String[] fields) {
            this.sku = sku;
            this.fields = fields;
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return fields[0];
        }

        public String getDescription() {
            return fields[0];
        }

        public Price getPrice() {
            return new Price(fields);
        }

        @Override
        public String toString() {
            return "Item{" + sku + "}";
        }
    }

    public static class Price {
        private final String[] fields;

        Price(String[] fields) {
            this.fields = fields;
        }

        public BigDecimal getAmountDecimal() {
            return new BigDecimal(fields[1]).movePointLeft(2);
        }

        public String getCurrencyId() {
            return fields[2];
        }

        public String getCurrency() {
            return fields[3];
        }
    }
}
