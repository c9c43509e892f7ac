// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hmf.tasks;

/** A finished task: listeners run at once. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
