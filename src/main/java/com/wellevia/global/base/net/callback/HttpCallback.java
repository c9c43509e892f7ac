/*
 * Observer that registers its subscription with NetworkClient under setTag() on subscribe and
 * removes it on completion or error. Every error passes through ApiException.handleException, so
 * subclasses always receive a numeric code and a message.
 */
package com.wellevia.global.base.net.callback;

import android.content.Context;

import com.wellevia.global.base.net.NetworkClient;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.base.utils.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 服务器请求回调：结果交给 onSuccess（无数据时为 null），错误转为 onError(code, msg)。
 * 请求按 setTag() 登记到 NetworkClient。
 */
public abstract class HttpCallback<T> implements Observer<T> {
    /** ResultTransformer 对无数据的回答发出的值，onNext 把它交给 onSuccess(null)；每个回答只发一次 onNext */
    public static final Object NO_DATA = new Object();
    /**
     * Kept from onSubscribe so that release removes the same entry that was added.
     */
    private Disposable disposable;

    public HttpCallback(Context context) {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onError(int code, String msg);

    /**
     * Called on subscribe and again on release. It must return the same tag both times, or the
     * entry stays in NetworkClient.
     */
    protected abstract String setTag();

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        NetworkClient.getInstance().add(setTag(), d);
    }

    @Override
    public void onNext(T t) {
        // An identity check against the NO_DATA marker turns an empty answer into null. For
        // example, code 0 with no result reaches onSuccess(null).
        onSuccess(t == NO_DATA ? null : t);
    }

    @Override
    public void onError(Throwable e) {
        release();
        ApiException ex = ApiException.handleException(e);
        Logger2.error("HttpCallback onError code=" + ex.getCode() + " msg=" + ex.getMessage());
        onError(ex.getCode(), ex.getMessage());
    }

    @Override
    public void onComplete() {
        release();
    }

    private void release() {
        NetworkClient.getInstance().remove(setTag(), disposable);
    }
}
