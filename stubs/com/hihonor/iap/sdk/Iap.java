// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
