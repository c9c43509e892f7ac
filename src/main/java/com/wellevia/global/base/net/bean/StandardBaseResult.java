/*
 * Response envelope with a status code, a message and a typed payload. ResultTransformer treats
 * any code other than 0 as an error and uses message as its text.
 */
package com.wellevia.global.base.net.bean;

/**
 * 服务器统一返回：code 为 0 表示成功，result 为数据。
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
