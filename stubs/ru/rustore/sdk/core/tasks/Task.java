// Stand-in for the RuStore billing client (ru.rustore.sdk): products from stubs/billing-products.properties, purchases unpaid unless BillingStub.setPaid(true).
package ru.rustore.sdk.core.tasks;

/** A finished task: the listener runs at once with its result or its failure. */
public class Task<T> {
    private final T result;
    private final Throwable error;

    public Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(error);
        }
        return this;
    }
}
