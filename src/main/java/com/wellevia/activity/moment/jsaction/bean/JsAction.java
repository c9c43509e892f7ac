/*
 * Generic envelope that pairs an event type name with its payload, for events sent from native
 * code to the page.
 */
package com.wellevia.activity.moment.jsaction.bean;

/**
 * native 发给页面的事件 {"type":..., "data":...}，经 Gson 序列化后由 nativeToJs 发送
 */
public class JsAction<T> {
    private String type;
    private T data;

    public JsAction(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
