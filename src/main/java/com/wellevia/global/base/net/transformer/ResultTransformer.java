/*
 * Unwraps the server envelope into its payload, then applies NetTransformer's threading and
 * loading dialog. Downstream observers therefore receive either T or an ApiException.
 */
package com.wellevia.global.base.net.transformer;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.HttpCallback;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 解开 StandardBaseResult：code 为 0 时发出 result（为 null 时发出 HttpCallback.NO_DATA），否则以 ApiException 结束。
 * 线程切换与加载框同 NetTransformer。
 */
public class ResultTransformer<T> {
    private final Context context;

    public ResultTransformer(Context context) {
        this.context = context;
    }

    public ObservableTransformer<StandardBaseResult<T>, T> withLoading(final boolean showLoading) {
        return new ObservableTransformer<StandardBaseResult<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<StandardBaseResult<T>> upstream) {
                return upstream.flatMap(new Function<StandardBaseResult<T>, ObservableSource<T>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public ObservableSource<T> apply(StandardBaseResult<T> result) {
                        // Any non-zero code ends the stream without emitting an item. For example,
                        // code 1001 with message "expired" becomes ApiException(1001, "expired").
                        if (result.getCode() != 0) {
                            return Observable.error(new ApiException(result.getCode(), result.getMessage()));
                        }
                        T data = result.getResult();
                        // RxJava 2 rejects null items, so a missing result travels as the NO_DATA
                        // marker, and HttpCallback converts it back to null. The unchecked cast
                        // succeeds only through erasure, so an observer other than HttpCallback
                        // receives the raw marker object.
                        return Observable.just(data == null ? (T) HttpCallback.NO_DATA : data);
                    }
                }).compose(new NetTransformer(context).<T>transformer(showLoading));
            }
        };
    }
}
