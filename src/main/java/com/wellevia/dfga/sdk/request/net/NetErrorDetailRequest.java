/*
 * Builds a "NetError" log upload event carrying full error detail. The private constructor copies
 * Builder values into fields, so instances come only from Builder.build. getTaskParam writes those
 * fields, together with host information looked up from the URL and the system DNS list, into a
 * JSON task string.
 */
package com.wellevia.dfga.sdk.request.net;

import android.content.Context;

import com.wellevia.dfga.sdk.event.queue.request.LogUploadEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorDetailRequest extends LogUploadEvent {

    private String url;
    // 网络状态码
    private String errorCode;
    // 网络错误码
    private String networkErrorCode;
    private String networkLabel;
    private String networkVersion;

    private NetErrorDetailRequest(Builder builder) {
        // Uses the same "NetError" event name as NetErrorRequest but passes the caller's headers
        // through.
        super(builder.context, builder.timeout, "NetError", builder.headers, builder.requestType);
        this.url = builder.url;
        // Builder names and field names cross: the builder's resultCode fills errorCode and is
        // sent as "rcd", the builder's errorCode fills networkErrorCode ("nec"), errorLabel goes
        // to "nlb" and errorValue goes to "nlv".
        this.errorCode = builder.resultCode;
        this.networkErrorCode = builder.errorCode;
        this.networkLabel = builder.errorLabel;
        this.networkVersion = builder.errorValue;
    }

    @Override
    protected String getTaskParam(int count) {
        JsonObject task = new JsonObject();
        task.addProperty("url", url);
        task.addProperty("nec", networkErrorCode);
        task.addProperty("rcd", errorCode);
        task.addProperty("nlb", networkLabel);
        task.addProperty("nlv", networkVersion);
        // "hoa" and "ipl" are read from the map returned for the URL. Map.get returns null for a
        // key the map lacks, and Gson writes that as a JSON null.
        Map<String, String> detail = StringUtils.getHostInfo(url);
        task.addProperty("hoa", detail.get("hoa"));
        task.addProperty("ipl", detail.get("ipl"));
        // The DNS list does not depend on the URL; it is fetched on each call.
        task.addProperty("dnl", StringUtils.getDnsList());
        return task.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public static class Builder {

        private Context context;
        private Map<String, String> headers;
        private int requestType;
        private String url;
        private String resultCode;
        private int timeout;
        private String errorCode;
        private String errorLabel;
        private String errorValue;

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setResultCode(String resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorLabel(String errorLabel) {
            this.errorLabel = errorLabel;
            return this;
        }

        public Builder setErrorValue(String errorValue) {
            this.errorValue = errorValue;
            return this;
        }

        public NetErrorDetailRequest build() {
            return new NetErrorDetailRequest(this);
        }
    }
}
