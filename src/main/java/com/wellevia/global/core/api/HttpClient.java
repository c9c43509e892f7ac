/*
 * Builds one OkHttpClient on first use and gives every caller that same instance, so all requests
 * share its timeouts and interceptor chain. Each request gets a freshly encoded headerData header
 * first, then passes through BuildBaseUrlInterceptor, and each call is reported through
 * MetricsEventListener.FACTORY.
 */
package com.wellevia.global.core.api;

import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.network.BuildBaseUrlInterceptor;
import com.wellevia.global.core.network.MetricsEventListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The one OkHttpClient of the SDK: every request carries the device header (headerData), is
 * routed to its group's host by BuildBaseUrlInterceptor and is measured by MetricsEventListener.
 */
public class HttpClient {

    /**
     * The first call loads SingletonHolder, whose static initialiser runs build() exactly once;
     * the JVM's class-init lock keeps it single under concurrent first calls.
     */
    public static OkHttpClient getInstance() {
        return SingletonHolder.instance;
    }

    private static OkHttpClient build() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The header JSON is read and encoded on every request, so changes take
                        // effect on the next call. header() replaces any headerData already
                        // present, and interceptors run in the order added, so
                        // BuildBaseUrlInterceptor sees it.
                        return chain.proceed(chain.request().newBuilder()
                                .header("headerData", EncodeUtil.encode(Header.getHeaderJson())).build());
                    }
                })
                .addInterceptor(new BuildBaseUrlInterceptor())
                .eventListenerFactory(MetricsEventListener.FACTORY)
                .build();
    }

    private static class SingletonHolder {
        private static final OkHttpClient instance = build();
    }
}
