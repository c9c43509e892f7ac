// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoReq {
    private List<String> productIds;

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public void setProductType(int productType) {
    }
}
