// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package com.flexionmobile.sdk.billing;

public class Purchase {
    private final String itemId;
    private final String token;
    private final String developerPayload;

    public Purchase(String itemId, String token, String developerPayload) {
        this.itemId = itemId;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getItemId() {
        return itemId;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return "{\"itemId\":\"" + itemId + "\",\"token\":\"" + token + "\",\"developerPayload\":\"" + developerPayload + "\"}";
    }

    public String getSignature() {
        return "";
    }
}
