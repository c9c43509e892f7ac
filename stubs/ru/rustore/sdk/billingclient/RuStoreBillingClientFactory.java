// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.billingclient;

import android.content.Context;

public class RuStoreBillingClientFactory {
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme, Object themeProvider, Object externalPaymentLoggerFactory, Object reserved, boolean debugLogs) {
        return new RuStoreBillingClient();
    }
}
