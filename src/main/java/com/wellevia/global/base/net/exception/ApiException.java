/*
 * Turns any Throwable from a request into a single exception type with an int code. Server codes
 * pass through unchanged, and local failures map to the negative constants. The callbacks use
 * handleException to split an error into code and message.
 */
package com.wellevia.global.base.net.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求错误：服务器返回的错误码，或网络错误（-1）、数据解析错误（-2）、其他错误（-3）。
 */
public class ApiException extends Exception {
    public static final int CODE_NETWORK = -1;
    public static final int CODE_PARSE = -2;
    public static final int CODE_UNKNOWN = -3;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        // Server errors built by ResultTransformer are already ApiException instances, so they
        // keep their own code.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        // NetworkDisconnectedException extends IOException, so a missing connection also ends up
        // here. For example, an IOException with message "timeout" becomes ApiException(-1,
        // "network error: timeout").
        if (e instanceof HttpException || e instanceof IOException) {
            return new ApiException(CODE_NETWORK, "network error: " + e.getMessage());
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(CODE_PARSE, "parse error: " + e.getMessage());
        }
        // A null throwable yields "unknown error"; otherwise a null message becomes the text
        // "null".
        return new ApiException(CODE_UNKNOWN, e == null ? "unknown error" : String.valueOf(e.getMessage()));
    }
}
