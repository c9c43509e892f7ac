/*
 * Holds the response of a report call; code starts at -1, so a response without a code field never
 * reads as the success value 0.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 上报接口的返回，code 为 0 表示成功
 */
public class ApiResponse {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
