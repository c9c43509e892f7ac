// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.flexionmobile.sdk;

import android.app.Activity;

import com.flexionmobile.sdk.billing.BillingService;

public class Flexion {
    private static final BillingService SERVICE = new BillingService();

    public static BillingService createBillingService(Activity activity) {
        return SERVICE;
    }
}
