/*
 * Builds one shared OkHttp client with NetInterceptor attached and hands out calls from it. The
 * nested holder class is loaded on the first getInstance call, so the JVM creates the single
 * instance once, without explicit locking.
 */
package com.wellevia.global.login.http;

import com.wellevia.global.base.net.interceptor.NetInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpManager {
    private OkHttpClient client;

    private static final class SingletonHolder {
        private static OkHttpManager INSTANCE = new OkHttpManager();
    }

    public static OkHttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpManager() {
        initClient();
    }

    private void initClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new NetInterceptor())
                .build();
    }

    /**
     * Every call made here goes through the same interceptor; the caller decides whether to
     * execute or enqueue it.
     */
    public Call newCall(Request request) {
        return client.newCall(request);
    }

}
