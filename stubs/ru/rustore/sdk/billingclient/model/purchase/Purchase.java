// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient.model.purchase;

public class Purchase {
    private final String purchaseId;
    private final String invoiceId;
    private final String productId;
    private final PurchaseState purchaseState;

    public Purchase(String purchaseId, String invoiceId, String productId, PurchaseState purchaseState) {
        this.purchaseId = purchaseId;
        this.invoiceId = invoiceId;
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getSubscriptionToken() {
        return null;
    }

    @Override
    public String toString() {
        return "Purchase{" + purchaseId + ", " + productId + ", " + purchaseState + "}";
    }
}
