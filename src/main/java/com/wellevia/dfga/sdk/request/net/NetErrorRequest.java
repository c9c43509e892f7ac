/*
 * Builds a "NetError" log upload event for a failed request and sends it with no headers. The body
 * comes from the stored URL through UrlUtils. getTaskParam builds a JSON task whose url field
 * joins the first stored URL with the count argument and the network type, and it adds host, IP
 * and DNS details for that joined URL.
 */
package com.wellevia.dfga.sdk.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.queue.request.LogUploadEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.UrlUtils;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 网络请求错误上报 (NetError)
 *  task {
 *      "nem":"网络错误code/描述",
 *      "nec":"网络错误码",
 *      "hoa":"域名原始IP",
 *      "ipl":"访问过的ip列表",
 *      "dnl":"系统DNS列表",
 *      "url":""
 *  }
 */
public final class NetErrorRequest extends LogUploadEvent {

    private String url;
    // 网络错误代码
    private String errorCode;
    private String appKey;
    private String hostOrigin;

    public NetErrorRequest(Builder builder) {
        // Headers are passed as null, unlike the detail variant.
        super(builder.context, builder.timeout, "NetError", null, builder.requestType);
        this.appKey = builder.networkType;
        this.url = builder.baseUrl;
        this.hostOrigin = builder.hostOrigin;
        // The value given to setIpList ends up in this field and is sent as "nem". hostOrigin is
        // stored but not written to the task.
        this.errorCode = builder.ipList;
    }

    @Override
    protected String buildBody() {
        return UrlUtils.toRequestBody(url);
    }

    @Override
    protected String getTaskParam(int count) {
        JsonObject task = new JsonObject();
        task.addProperty("nem", errorCode);
        // nec is always the string "-1", and rcd, nlb and nlv carry the literal text "NULL", not
        // JSON null.
        task.addProperty("nec", String.valueOf(-1));
        task.addProperty("rcd", "NULL");
        task.addProperty("nlb", "NULL");
        task.addProperty("nlv", "NULL");
        // keep only the first of several comma-separated urls
        if (!TextUtils.isEmpty(url) && url.contains(",")) {
            // This overwrites the field, so getUrl and any later buildBody call see only the first
            // URL: "a/x,b/y" becomes "a/x". A URL without a comma is left as it is.
            url = url.split(",")[0];
        }
        // If formatUrl returns F, then count 2 and network type "wifi" give "F/2/wifi". The host
        // details below are looked up for this joined string, not for the stored URL.
        String url1 = UrlUtils.formatUrl(url) + "/" + count + "/" + appKey;
        task.addProperty("url", url1);
        Map<String, String> detail = StringUtils.getHostInfo(url1);
        task.addProperty("hoa", detail.get("hoa"));
        task.addProperty("ipl", detail.get("ipl"));
        task.addProperty("dnl", StringUtils.getDnsList());
        return task.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public static class Builder {
        private Context context;
        private int requestType;
        private String baseUrl;
        private String ipList;
        private String hostOrigin;
        private int timeout;
        private String networkType;

        /**
         * Stored as appKey and appended as the last path segment of the task url.
         */
        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setIpList(String ipList) {
            this.ipList = ipList;
            return this;
        }

        public Builder setHostOrigin(String hostOrigin) {
            this.hostOrigin = hostOrigin;
            return this;
        }

        public NetErrorRequest build() {
            return new NetErrorRequest(this);
        }
    }
}
