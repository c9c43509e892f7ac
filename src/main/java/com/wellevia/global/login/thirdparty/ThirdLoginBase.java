/*
 * Template for a third-party login. login and bind store the callback and context, then call
 * checkConfig and initThird, followed by thirdLogin or thirdBind in that order. Nothing further
 * runs when checkConfig returns false. requestSecond lets subclasses run a blocking OkHttp call on
 * the io scheduler and receive the body on the main thread.
 */
package com.wellevia.global.login.thirdparty;

import android.content.Context;

import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.http.OkHttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ThirdLoginBase implements ThirdLoginPlatform {

    /**
     * Overwritten by every login or bind call, so a later call replaces the callback and context
     * of one still in progress.
     */
    protected LoginCallback mThirdLoginCallback;
    protected Context mContext;

    public void login(Context context, LoginCallback callback) {
        mThirdLoginCallback = callback;
        mContext = context;
        if (checkConfig()) {
            initThird();
            thirdLogin();
        }
    }

    /**
     * Same sequence as login, ending in thirdBind, which runs thirdLogin unless a subclass
     * overrides it.
     */
    public void bind(Context context, LoginCallback callback) {
        mThirdLoginCallback = callback;
        mContext = context;
        if (checkConfig()) {
            initThird();
            thirdBind();
        }
    }

    /**
     * 检查初始化配置
     *
     * @return 配置是否可用
     */
    protected abstract boolean checkConfig();

    /**
     * 第三方初始化
     */
    protected abstract void initThird();

    /**
     * 第三方登录，非绑定
     */
    protected abstract void thirdLogin();

    /**
     * 绑定操作，默认走登录流程，后续可以根据需要进行覆盖
     */
    protected void thirdBind() {
        thirdLogin();
    }

    /**
     * 在io线程发起http请求，并在主线程回调响应内容
     *
     * @param request  网络请求
     * @param observer 回调
     */
    protected void requestSecond(Request request, Observer observer) {
        // The observer gets the body through onNext and then onComplete, or gets onError for a
        // non-2xx status or a missing body. An IOException thrown by execute inside create also
        // reaches onError.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Response response = OkHttpManager.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }
                // string() reads the whole body into memory and closes it.
                String responseString = body.string();
                emitter.onNext(responseString);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException("response.isSuccessful is false"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

}
