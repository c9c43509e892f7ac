// Stand-in for Huawei IAP (com.huawei.hms.iap, Huawei repo only): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private List<String> productIds;

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    /**
     * priceType is ignored in this stub, whereas the Huawei SDK request carries it.
     */
    public void setPriceType(int priceType) {
    }
}
