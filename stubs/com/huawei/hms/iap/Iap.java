// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
