/*
 * Routes requests that carry a "tag_group" header to a host chosen for that group, and after
 * certain connection failures tells DomainUtils to move that group on to another domain. intercept
 * first rewrites the URL through rewriteRequestUrl and then proceeds. If proceeding throws,
 * handleFailure picks the rotation by tag and the exception is rethrown unchanged. Only scheme,
 * host and port are swapped, so path and query survive. The gcode group reads its host from app
 * metadata instead of DomainUtils.
 */
package com.wellevia.global.core.network;

import android.text.TextUtils;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.DomainUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class BuildBaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The tag is read from the original request; the rewritten copy loses the header, but this
        // local value is kept for handleFailure.
        String url_tag = request.header("tag_group");
        if (null != url_tag) {
            request = rewriteRequestUrl(request, url_tag);
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger2.logThrowable("---BuildBaseUrlInterceptor---", e);
            handleFailure(url_tag, e);
            // Rethrown so the caller still sees the failure; the rotation only changes which
            // domain later requests use.
            throw e;
        }
        return response;
    }

    private void handleFailure(String url_tag, Exception e) {
        // Only connection-level failures trigger rotation: timeouts, refused connections,
        // unresolved hosts and TLS errors. Other exceptions and untagged requests are ignored, and
        // the gcode group only logs.
        if (url_tag != null
                && (e instanceof SocketTimeoutException
                || e instanceof ConnectException
                || e instanceof ConnectTimeoutException
                || e instanceof UnknownHostException
                || e instanceof SSLException)) {
            switch (url_tag) {
                case "activity":
                    DomainUtils.getActivityNextDomain();
                    break;
                case "gcode":
                    Logger2.error("---BuildBaseUrlInterceptor---TAG_GROUP_GCODE url request failed");
                    break;
                case "user":
                    DomainUtils.getNextDomain();
                    break;
                default:
                    Logger2.error("---BuildBaseUrlInterceptor---未分组url_tag");
                    break;
            }
        }
    }

    private Request rewriteRequestUrl(Request request, String url_tag) {
        HttpUrl oldUrl = request.url();
        Logger2.info("---BuildBaseUrlInterceptor---getNewUrlRequest start: oldUrl:" + oldUrl.toString());
        HttpUrl httpUrl = null;

        if (url_tag.equals("user")) {
            httpUrl = HttpUrl.parse(DomainUtils.getCurrentDomain());
        }
        // With no activity domains configured, httpUrl stays null and the request goes out
        // unchanged, header included.
        if (url_tag.equals("activity") && DomainUtils.hasActivityDomains()) {
            httpUrl = HttpUrl.parse(DomainUtils.getActivityCurrentDomain());
        }
        if (url_tag.equals("gcode")) {
            httpUrl = HttpUrl.parse(getGcodeDomain());
        }

        // Also reached for an unknown tag or a domain string that does not parse.
        if (httpUrl == null) {
            Logger2.error("---BuildBaseUrlInterceptor---HttpUrl parse error:current url is:");
            return request;
        }

        // Example: a request for /v1/login?x=1 against a domain with scheme http, host h and port
        // 8080 keeps /v1/login?x=1 but now goes to http, h, 8080.
        HttpUrl newUrl = oldUrl.newBuilder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .build();
        Logger2.info("---BuildBaseUrlInterceptor---getNewUrlRequest start: newUrl:" + newUrl.toString());
        Request.Builder builder = request.newBuilder();
        // The routing header is only for this interceptor and is dropped before the request
        // leaves.
        builder.removeHeader("tag_group");
        builder.url(newUrl);
        return builder.build();
    }

    /**
     * The gift-code host comes from the SDK's config (gcode_domain), https://gmapi.example when
     * it is not set.
     */
    private static String getGcodeDomain() {
        try {
            // An exception while reading metadata falls through to the default host, the same as
            // an empty value.
            String domain = MetaDataReader.getString(BaseInitializer.getContext(), "gcode_domain");
            if (!TextUtils.isEmpty(domain)) {
                return domain;
            }
        } catch (Exception e) {
            Logger2.info("---BuildBaseUrlInterceptor---no gcode_domain, use the default host");
        }
        return "https://gmapi.example";
    }
}
