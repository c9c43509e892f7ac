// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
