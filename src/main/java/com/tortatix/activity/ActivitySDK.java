/*
 * Exposes the ActivityApi as a lazily created singleton whose calls all pass through a dynamic
 * proxy over ActivityApiImpl. Until init has finished, the proxy blocks every method except init
 * and sdkVersion, logging an error and returning null instead. release clears that state, so calls
 * after release are blocked again until the next init.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.log.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Api接口代理实现
 */
public class ActivitySDK implements ActivityApi {

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static ActivityApi instance = new ActivitySDK();
    }

    public static ActivityApi getInstance() {
        return ActivitySDK.SingletonHolder.instance;
    }

    private ActivityApi mProxy;
    private boolean mInit = false;


    public interface OnJsActionListener {
        void onJsAction(String data, ResultCallBack callBack);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    private ActivitySDK() {
        if (mProxy == null) {
            mProxy = getProxy(new ActivityApiImpl());
        }
    }

    /**
     * 代理所有接口调用,未初始化时拦截除 init 与 sdkVersion 之外的调用
     *
     * @param api 实现
     * @return proxy
     */
    private ActivityApi getProxy(final ActivityApi api) {
        return (ActivityApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ActivityApi.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                // Methods are matched by name alone, so any overload named init or sdkVersion also
                // passes.
                if(!mInit && !method.getName().equals("init") && !method.getName().equals("sdkVersion")){
                    LogUtil.error("please invoke ActivitySDK#init first!!!");
                    return null;
                }
                return method.invoke(api, args);
            }
        });
    }

    @Override
    public void init(ActivityConfig config) {
        Log.d("activitysdk", "init");
        mProxy.init(config);
        // The flag is set only after the implementation's init returns, so if that call throws,
        // later calls stay blocked.
        mInit = true;
    }

    @Override
    public void nativeToJs(String funcName, String data) {
        mProxy.nativeToJs(funcName, data);
    }

    @Override
    public void release() {
        mProxy.release();
        // release reaches the implementation only while initialised; the flag is cleared either
        // way.
        mInit = false;
    }

    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public void setUniWebView(WebView webView, WebViewClient webViewClient) {
        mProxy.setUniWebView(webView, webViewClient);
    }

    @Override
    public void showWMWebViewWithUrl(Activity activity, String url) {
        mProxy.showWMWebViewWithUrl(activity, url);
    }
}
