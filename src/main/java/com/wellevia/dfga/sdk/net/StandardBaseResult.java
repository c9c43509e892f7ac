/*
 * result defaults to -1, so a response that lacks the field never reads as success.
 */
package com.wellevia.dfga.sdk.net;

/**
 * 通用返回结构：result 为 0 表示成功，data 为数据
 */
public class StandardBaseResult<T> {
    private int result = -1;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
