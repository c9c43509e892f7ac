// Stand-in for the Xsolla Android SDK (com.xsolla.android store/inventory/payments): products from stubs/billing-products.properties, payments unpaid unless BillingStub.setPaid(true).
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

import billing.BillingStub;

public class XPayments {
    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder();
    }

    public static class IntentBuilder {
        public IntentBuilder accessToken(AccessToken accessToken) {
            return this;
        }

        public IntentBuilder isSandbox(boolean isSandbox) {
            return this;
        }

        public IntentBuilder setRedirectUriScheme(String scheme) {
            return this;
        }

        public IntentBuilder setRedirectUriHost(String host) {
            return this;
        }

        public Intent build() {
            return new Intent("com.xsolla.android.payments.PAY");
        }
    }

    public static class Result {
        private final Status status;
        private final String invoiceId;

        Result(Status status, String invoiceId) {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        /** The payment screen's result: completed only when the purchase is paid. */
        public static Result fromResultIntent(Intent data) {
            return BillingStub.isPaid() ? new Result(Status.COMPLETED, BillingStub.nextId("xsolla-invoice")) : new Result(Status.CANCELLED, null);
        }

        public Status getStatus() {
            return status;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        @Override
        public String toString() {
            return "Result{" + status + ", " + invoiceId + "}";
        }
    }
}
