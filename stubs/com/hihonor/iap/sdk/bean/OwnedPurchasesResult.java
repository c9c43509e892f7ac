// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final List<String> sigList = new ArrayList<>();

    public OwnedPurchasesResult(List<String> purchaseList) {
        this.purchaseList = purchaseList;
        for (int i = 0; i < purchaseList.size(); i++) {
            // Every signature here is an empty string, one for each purchase, whereas Honor IAP
            // returns a real signature for each purchase.
            sigList.add("");
        }
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSigList() {
        return sigList;
    }
}
