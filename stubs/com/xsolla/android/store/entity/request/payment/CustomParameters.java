// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.store.entity.request.payment;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomParameters {
    private final Map<String, Value> params;

    CustomParameters(Map<String, Value> params) {
        this.params = params;
    }

    public abstract static class Value {
        public static class String extends Value {
            private final java.lang.String value;

            public String(java.lang.String value) {
                this.value = value;
            }
        }
    }

    public static class Builder {
        private final Map<String, Value> params = new LinkedHashMap<>();

        public Builder addParam(String key, Value value) {
            params.put(key, value);
            return this;
        }

        public CustomParameters build() {
            return new CustomParameters(params);
        }
    }
}
