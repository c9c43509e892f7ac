// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient.model.purchase;

public abstract class PaymentResult {
    final String purchaseId;

    PaymentResult(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public static class Success extends PaymentResult {
        private final String invoiceId;
        private final String subscriptionToken;

        public Success(String purchaseId, String invoiceId, String subscriptionToken) {
            super(purchaseId);
            this.invoiceId = invoiceId;
            this.subscriptionToken = subscriptionToken;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    public static class Cancelled extends PaymentResult {
        public Cancelled(String purchaseId) {
            super(purchaseId);
        }
    }

    public static class Failure extends PaymentResult {
        public Failure(String purchaseId) {
            super(purchaseId);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + purchaseId + "}";
    }
}
