/*
 * Wraps one Retrofit that turns service interfaces into call proxies. All of them send through
 * HttpClient's shared OkHttpClient, decode JSON with Gson and return RxJava 2 types.
 */
package com.wellevia.global.core.api;

import com.wellevia.global.core.utils.DomainUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The base URL is the SDK's sdk_domain setting; requests tagged with a
 * group are moved to that group's current host by BuildBaseUrlInterceptor.
 */
public class RetrofitClient {

    private final Retrofit retrofit;

    private RetrofitClient() {
        // Read only once, when the singleton is first built; a later change to the domain does not
        // reach this Retrofit.
        String baseUrl = DomainUtils.getSdkDomain();
        // Retrofit only takes a base URL that ends with '/'.
        if (!baseUrl.endsWith("/")) {
            // For example, a domain ending in /v1 becomes /v1/, so relative endpoint paths resolve
            // under it.
            baseUrl = baseUrl + "/";
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call builds a new proxy over the same Retrofit; keeping one is up to the caller.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }
}
