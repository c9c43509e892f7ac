// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.flexionmobile.sdk.billing;

public class FlexionError {
    private final int code;
    private final String message;

    public FlexionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
