/*
 * Builds a transformer that runs the upstream request on the io scheduler and delivers results on
 * the main thread. It can show a loading dialog from subscription until the stream terminates or
 * is disposed. Each instance keeps one dialog reference, set on subscribe and cleared in
 * doFinally.
 */
package com.wellevia.global.base.net.transformer;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * io 线程请求、主线程回调；showLoading 时请求期间显示加载框。
 */
public class NetTransformer {
    private final Context context;
    /**
     * Non-null only while a stream composed with showLoading true is active.
     */
    private LoadingDialog loadingDialog;

    public NetTransformer(Context context) {
        this.context = context;
    }

    public <T> ObservableTransformer<T, T> transformer(final boolean showLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The subscribeOn nearest the source decides where the source subscribes, so the
                // request itself runs on io.
                return upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if (showLoading) {
                                    // doOnSubscribe runs on the thread chosen by the subscribeOn
                                    // below it, which is the main thread, so the dialog is created
                                    // on the UI thread.
                                    loadingDialog = DialogUtils.showLoadingDialog(context);
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                // doFinally runs once after complete, error or dispose, so the
                                // dialog is also dismissed when the caller cancels the request.
                                DialogUtils.dismissLoadingDialog(loadingDialog);
                                loadingDialog = null;
                            }
                        });
            }
        };
    }
}
