/*
 * Checks and splits page urls: scheme check, network state, a domain allow-list, reading query
 * parameters, and removing timestamp parameters. All parameter getters lead to parseUrlParams,
 * which parses the url again on every call, so repeated lookups on one url parse it each time.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParamUtils {

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 未配置安全域名时不限制；否则 url 的 host 须等于某个域名或是其子域名
     */
    public static boolean isSecurityDomain(String url, String[] domains) {
        if (domains == null || domains.length == 0) {
            return true;
        }
        // An empty url, or one whose parse yields no host, is rejected once a list is configured.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : domains) {
            // The suffix is matched with a leading dot: for domain b.c the hosts b.c and x.b.c
            // pass but xb.c does not. The comparison is case-sensitive, and blank list entries are
            // skipped.
            if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDomainAllowed(String url, String[] domains) {
        return isSecurityDomain(url, domains);
    }

    /**
     * url 查询参数（已解码），无参数时为空 map
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // Opaque uris such as mailto:x have no readable query; Android's getQueryParameterNames
        // throws UnsupportedOperationException for them.
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter gives the first decoded value, so for ?a=1&a=2 the map holds a ->
            // 1.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static Map<String, String> getUrlParams(String url) {
        return parseUrlParams(url);
    }

    public static Map<String, String> parseParams(String url) {
        return parseUrlParams(url);
    }

    public static String getUrlParam(String url, String key) {
        // null when the key is absent or the url has no query.
        return parseUrlParams(url).get(key);
    }

    public static String getQueryParam(String url, String key) {
        return getUrlParam(url, key);
    }

    /**
     * 去掉时间戳参数 t / timestamp，使同一页面的不同打开得到同一个 url
     */
    public static String normalizeUrl(String url) {
        // A url without '?' is returned as it is, without parsing.
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // clearQuery keeps scheme, authority, path and fragment. The query is rebuilt in
        // getQueryParameterNames order, keeping every value of a repeated name.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if ("t".equals(name) || "timestamp".equals(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                // appendQueryParameter encodes the decoded values again, so ?id=5&t=99 becomes
                // ?id=5, but the escaping of kept values may differ from the input.
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
}
