// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public class IapUtil {
    /** The pay screen's result: null (nothing bought) unless the purchase is paid. */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Ignores data and ends the order held in IapClient's static fields, with an empty
        // signature, whereas Honor IAP parses the result and its signature from the intent.
        String purchase = IapClient.finishOrder();
        return purchase == null ? null : new PurchaseResultInfo(purchase, "");
    }
}
