/*
 * Adds the Honor purchase token, which consuming the purchase requires, to the gateway's purchase
 * info record.
 */
package com.wellevia.global.core.moudle.e.honor;

import com.wellevia.gateway.core.bean.PurchaseInfo;

class HonorPurchaseRecord extends PurchaseInfo
{
    private String purchaseToken;

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }
}
