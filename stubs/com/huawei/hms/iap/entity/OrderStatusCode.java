// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap.entity;

public class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_PRODUCT_NOT_EXIST = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
}
