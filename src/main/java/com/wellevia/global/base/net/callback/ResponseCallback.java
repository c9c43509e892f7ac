/*
 * Observer of third-party string responses that keeps NetworkClient bookkeeping keyed by tag(),
 * adding the subscription on subscribe and removing it on finish.
 */
package com.wellevia.global.base.net.callback;

import com.wellevia.global.base.net.NetworkClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 第三方接口的字符串响应回调，按 tag() 登记到 NetworkClient。
 */
public abstract class ResponseCallback implements Observer<String> {
    private Disposable disposable;

    protected abstract String tag();

    protected abstract void onFailure(String message);

    protected abstract void onSuccess(String data);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // tag() must return the same value here and in the removal calls, or the entry is never
        // removed.
        NetworkClient.getInstance().add(tag(), d);
    }

    @Override
    public void onNext(String s) {
        onSuccess(s);
    }

    @Override
    public void onError(Throwable e) {
        NetworkClient.getInstance().remove(tag(), disposable);
        // A failure without a message arrives as the text "null".
        onFailure(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        NetworkClient.getInstance().remove(tag(), disposable);
    }
}
