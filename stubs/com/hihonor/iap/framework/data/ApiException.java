// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.framework.data;

public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
