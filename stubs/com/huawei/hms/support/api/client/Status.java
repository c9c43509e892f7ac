// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {
    private final Intent resolution;

    public Status(Intent resolution) {
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
