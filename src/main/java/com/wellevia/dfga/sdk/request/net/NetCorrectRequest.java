/*
 * Builds a "NetCorrect" log upload event from values collected in its Builder. getTaskParam turns
 * these values into a JSON task string holding the result code, the delay value, the URL and the
 * IP list that StringUtils derives from that URL. getUrl returns the same URL.
 */
package com.wellevia.dfga.sdk.request.net;

import android.content.Context;

import com.wellevia.dfga.sdk.event.queue.request.LogUploadEvent;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 *  NetCorrect
 *  task {
 *      "rcd":"",
 *      "ndl":"网络延迟时间",
 *      "url":"",
 *      "ipl":""
 *  }
 */
public final class NetCorrectRequest extends LogUploadEvent {

    private String url;
    // 网络状态码
    private String errorCode;
    private int retryCount;

    public NetCorrectRequest(Builder builder) {
        // Builder fields left unset reach the superclass as null or 0.
        super(builder.context, builder.timeout, "NetCorrect", builder.headers, builder.requestType);
        this.url = builder.url;
        this.errorCode = builder.resultCode;
        // The builder's delay value is kept in this field and sent as "ndl".
        this.retryCount = builder.delay;
    }

    @Override
    protected String getTaskParam(int count) {
        JsonObject task = new JsonObject();
        task.addProperty("rcd", errorCode);
        task.addProperty("ndl", retryCount);
        task.addProperty("url", url);
        // The IP list is looked up again from the URL each time the task is built.
        String ipList = StringUtils.getIpList(url);
        Logger.d("ipl:" + ipList);
        task.addProperty("ipl", ipList);
        return task.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    /**
     * Each setter returns this so calls can be chained before build(); an unset field keeps its
     * Java default.
     */
    public static class Builder {

        private Context context;
        private Map<String, String> headers;
        private int requestType;
        private String url;
        private String resultCode;
        private int timeout;
        private int delay;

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

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public NetCorrectRequest build() {
            return new NetCorrectRequest(this);
        }
    }
}
