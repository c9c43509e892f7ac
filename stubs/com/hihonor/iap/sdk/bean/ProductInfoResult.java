// Stand-in for Honor IAP (com.hihonor.iap): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoResult {
    private final List<ProductInfo> productInfos;

    public ProductInfoResult(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }
}
