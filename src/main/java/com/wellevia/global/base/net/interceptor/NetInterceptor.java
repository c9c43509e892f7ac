/*
 * OkHttp interceptor that fails a request before sending it when the device reports no network.
 * Otherwise it logs the method and URL before the call and the status code after it.
 */
package com.wellevia.global.base.net.interceptor;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时直接失败（NetworkDisconnectedException），否则继续请求并输出调试日志。
 */
public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If BaseInitializer has no context yet, the connectivity check is skipped and the request
        // goes ahead.
        if (BaseInitializer.getContext() != null && !NetworkUtils.isNetworkAvailable(BaseInitializer.getContext())) {
            // Thrown as an IOException so that ApiException maps it to the network code -1.
            throw new NetworkDisconnectedException("network disconnected: " + request.url());
        }
        Logger2.debug("NetInterceptor request " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Logger2.debug("NetInterceptor response " + response.code() + " " + request.url());
        return response;
    }
}
