/*
 * Generic reply envelope in which T is the type of the result payload; like the other models here,
 * it has getters only.
 */
package com.wellevia.activity.bean;

/**
 * 服务端通用返回结构 {"code":0,"message":"","result":{}}
 */
public class BaseHttpResponse<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
