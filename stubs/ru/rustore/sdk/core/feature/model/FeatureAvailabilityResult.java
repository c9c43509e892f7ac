// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.core.feature.model;

public abstract class FeatureAvailabilityResult {
    public static class Available extends FeatureAvailabilityResult {
    }

    public static class Unavailable extends FeatureAvailabilityResult {
    }
}
