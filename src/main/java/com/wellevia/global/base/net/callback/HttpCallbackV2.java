/*
 * Observer of plain string results. It registers its subscription in NetworkClient under setTag(),
 * unregisters it on completion or error, and passes on only the error message.
 */
package com.wellevia.global.base.net.callback;

import com.wellevia.global.base.net.NetworkClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 字符串结果的回调，按 setTag() 登记到 NetworkClient。
 */
public abstract class HttpCallbackV2 implements Observer<String> {
    private Disposable disposable;

    protected abstract String setTag();

    protected abstract void onSuccess(String data);

    protected abstract void onError(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        NetworkClient.getInstance().add(setTag(), d);
    }

    @Override
    public void onNext(String s) {
        onSuccess(s);
    }

    @Override
    public void onError(Throwable e) {
        NetworkClient.getInstance().remove(setTag(), disposable);
        // String.valueOf turns a null exception message into the text "null" rather than passing
        // null.
        onError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        NetworkClient.getInstance().remove(setTag(), disposable);
    }
}
