/*
 * Generic observer that keeps the same NetworkClient bookkeeping as the other callbacks, keyed by
 * getTag(). It reports errors as message text only.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.NetworkClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 通用结果回调，按 getTag() 登记到 NetworkClient。
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private Disposable disposable;

    protected abstract void onSuccess(T t);

    protected abstract void onError(String msg);

    /**
     * Must return the same value on subscribe and on finish so that the entry is removed.
     */
    protected abstract String getTag();

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        NetworkClient.getInstance().add(getTag(), d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        NetworkClient.getInstance().remove(getTag(), disposable);
        // The error is not mapped through ApiException, so subclasses get no error code.
        onError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        NetworkClient.getInstance().remove(getTag(), disposable);
    }
}
